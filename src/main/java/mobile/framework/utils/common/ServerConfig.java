/*
 * Builds the API base URL once at class load from the scheme, the server-host property and
 * "/api4/".
 */
package mobile.framework.utils.common;

public class ServerConfig {

	// /api4/サーバー接続先
	public static final String BASE_SERVERURL_API4 = FrameworkConfiguration
			.getScheme()
			+ FrameworkConfiguration.getProperty("findfairs.server", "www.shop.example") + "/api4/";

}
