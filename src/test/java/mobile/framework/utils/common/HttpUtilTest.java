/*
 * Sends one GET through the same ExecutorAsyncTask and TaskListener path a screen uses, with
 * TestServer as the server. It checks that a request for a path the server does not serve ends
 * with the listener getting the text socket_error, and that UserResponse reads that text as an
 * error.
 */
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

	/**
	 * TestServer runs once for the whole class and is stopped after the last test, so every
	 * request in the class has a server to reach.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void aReplyOtherThan200EndsAsSocketError() {
		ParamsType type = new ParamsType();
		type.setApiLevel(4);
		type.setHttpMethod("GET");
		// A path the server does not serve, so the reply is something other than 200.
		type.setHttpUrl("account/nosuchpath.aspx");
		type.setMap(new HashMap<String, String>());
		// run the way a screen's runBaseTask does, and keep what onTaskFinished gets
		final String[] finished = { null };
		// The one-element array lets the anonymous listener hand its result back to the test
		// method, since a local variable could not be assigned from inside the inner class.
		new ExecutorAsyncTask(new TaskListener() {
			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskUpdate(Integer[] values) {
			}

			@Override
			public void onTaskFinished(Object object, int taskID) {
				finished[0] = object.toString();
			}
		}, 7).execute(type);
		// The result arrives through the listener rather than as a return value, so the test waits
		// here until onTaskFinished has filled the array before reading it.
		TestServer.waitFor(() -> finished[0] != null);
		String result = finished[0];
		assertEquals("socket_error", result);
		assertTrue(UserResponse.getObjectFromJson(result).HasError());
	}
}
