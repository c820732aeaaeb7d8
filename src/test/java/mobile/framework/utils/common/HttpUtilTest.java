package mobile.framework.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.UserResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests HttpUtil sends for GET, POST and POST_IMAGE, and how a reply other than 200 reaches the screen. */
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

	private static ParamsType request(String method, String path, Map<String, String> map) {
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
	public void getPostAndImageRequestsReachTheServer() throws Exception {
		Map<String, String> uid = new HashMap<String, String>();
		uid.put("uid", "1004");
		assertEquals("陈静", UserResponse.getObjectFromJson(run(request("GET", "account/getuser.aspx", uid))).UserName);
		assertEquals("token-1004", new JSONObject(run(request("POST", "getimtoken.aspx", uid))).getString("token"));

		ParamsType image = request("POST_IMAGE", "account/setavatar.aspx", null);
		image.setHttpEntity(MultipartEntityBuilder.create().addTextBody("uid", "1004")
				.addBinaryBody("avatar", new byte[] { 1, 2, 3 }, ContentType.create("image/jpeg"), "a.jpg").build());
		String avatar = new JSONObject(run(image)).getJSONObject("result").getString("msg");
		assertFalse(avatar.isEmpty());
		assertEquals(avatar, UserResponse.getObjectFromJson(run(request("GET", "account/getuser.aspx", uid))).Avatar);
	}

	@Test
	public void aReplyOtherThan200EndsAsSocketError() {
		String result = run(request("GET", "account/nosuchpath.aspx", new HashMap<String, String>()));
		assertEquals("socket_error", result);
		assertTrue(UserResponse.getObjectFromJson(result).HasError());
	}
}
