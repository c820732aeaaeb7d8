/*
 * Plain bean that carries one HTTP request's settings: API level, method name, relative URL, and
 * either a parameter map or an entity. The fields are independent of each other; per the class
 * note, httpMethod decides which payload is used.
 */
package mobile.framework.utils.common;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * <pre>
 * HTTPリクエストのパラメータ
 * apiLevel : APIバージョン
 * httpMethod : "GET" / "POST" / "POST_IMAGE"
 * httpUrl : ベースURLからの相対パス
 * map : リクエストパラメータ（GET / POST）
 * httpEntity : 送信エンティティ（POST_IMAGE）
 * </pre>
 */
public class ParamsType {

	private int apiLevel;
	private String httpMethod;
	private String httpUrl;
	/**
	 * Parameters for GET and POST.
	 */
	private Map<String, String> map;
	/**
	 * The class note ties this field to POST_IMAGE.
	 */
	private HttpEntity httpEntity;

	public int getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public Map<String, String> getMap() {
		return map;
	}

	/**
	 * The map is stored by reference, so later changes made through the caller's map show up here.
	 */
	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}
}
