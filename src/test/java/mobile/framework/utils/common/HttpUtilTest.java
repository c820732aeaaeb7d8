package mobile.framework.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.UserResponse;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a reply other than 200 reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static ParamsType request(String method, String path, HashMap<String, String> map) {
		ParamsType type = new ParamsType();
		type.setApiLevel(4);
		type.setHttpMethod(method);
		type.setHttpUrl(path);
		type.setMap(map);
		return type;
	}

	/** Runs the request the way a screen's runBaseTask does and returns what onTaskFinished gets. */
	private static String run(ParamsType type) {
		final String[] result = { null };
		new ExecutorAsyncTask(new TaskListener() {
			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskUpdate(Integer[] values) {
			}

			@Override
			public void onTaskFinished(Object object, int taskID) {
				result[0] = object.toString();
			}
		}, 7).execute(type);
		TestServer.waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void aReplyOtherThan200EndsAsSocketError() {
		String result = run(request("GET", "account/nosuchpath.aspx", new HashMap<String, String>()));
		assertEquals("socket_error", result);
		assertTrue(UserResponse.getObjectFromJson(result).HasError());
	}
}
