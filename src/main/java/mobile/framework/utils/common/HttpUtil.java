/*
 * Sends one HTTP request per call through a lazily created shared DefaultHttpClient with a 5 s
 * connect and 30 s read timeout, holding a lock so that concurrent callers run one request at a
 * time. startHttpAction prefixes the API base URL to the caller's path, then sends a GET with a
 * query string built from the map, a POST with a URL-encoded form, or a "POST_IMAGE" POST carrying
 * the caller's entity. It returns the body text on status 200 and null on other statuses or on
 * exceptions, and stores the exception text in sLastError for getLastError.
 */
package mobile.framework.utils.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * <pre>
 * HTTP接続するためのツールクラスです。
 * </pre>
 * 
 */
public class HttpUtil {

	// 接続タイムアウト
	private static final int CONNECT_TIMEOUT = 5 * 1000;
	// 読み取りタイムアウト
	private static final int RECEIVE_TIMEOUT = 30 * 1000;

	// シングルトンインスタンス
	private static HttpUtil instance = null;

	// 最後のエラー通信データを保存
	private String sLastError = "";

	// HTTPリクエスト
	private DefaultHttpClient client = null;

	// 通信処理の排他用オブジェクト
	private Object syncObject = new Object();


	/**
	 * <pre>
	 * インスタンスの取得 
	 * </pre>
	 * @return インスタンス
	 */
	public static synchronized HttpUtil getInstance() {
		// getInstance is synchronized, so two threads cannot both create an instance.
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * <pre>
	 * HTTPリクエスト開始
	 * </pre>
	 * 
	 * @param paramsType
	 * @return 受信データ
	 */
	public String startHttpAction(ParamsType paramsType) {
		// The lock spans the whole request, so a second caller waits until the first caller's
		// response has been read.
		synchronized (syncObject) {
			if (instance.client == null) {
				instance.client = new DefaultHttpClient();
				instance.client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						CONNECT_TIMEOUT);
				instance.client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, RECEIVE_TIMEOUT);
			}

			// リクエストするURL
			String baseServerUrl = "";
			// Every API level, including 4, resolves to the same base URL.
			switch (paramsType.getApiLevel()) {
			case 4:

				baseServerUrl = ServerConfig.BASE_SERVERURL_API4;
				break;

			default:
				baseServerUrl = ServerConfig.BASE_SERVERURL_API4;
				break;
			}
			// HTTPリクエスト
			String returnValue = null;
			HttpRequestBase requestBase = null;

			// Cleared at the start of each call, so getLastError reports only the most recent
			// request and is empty if that request raised no exception.
			sLastError = "";

			// 通信開始

			try {

				HttpResponse resp = null;
				String url = "";
				// GET STYLE
				if (paramsType.getHttpMethod().equals("GET")) {

					if (paramsType.getMap() != null) {
						url = paramsType.getHttpUrl();

						String temp = url;

						temp = temp + "?";

						for (Map.Entry<String, String> m : paramsType.getMap()
								.entrySet()) {

							// Values are URL-encoded as UTF-8 but keys are not, and a null value
							// becomes "null". For path "item/list" and map {id=7} this builds
							// "item/list?id=7&", and the trailing character is then cut to give
							// "item/list?id=7"; an empty map gives "item/list".
							temp = temp + m.getKey() + "=" + URLEncoder.encode(String.valueOf(m.getValue()), "UTF-8") + "&";

						}

						// 末尾の「&」または「?」を除去
						url = temp.substring(0, temp.length() - 1);

						Log.i("dev", "Shop-------GET-------url: "
								+ baseServerUrl + url);

						requestBase = new HttpGet(baseServerUrl + url);

						setHttpGetHeader((HttpGet) requestBase);
						resp = client.execute(requestBase);

					} else {
						Log.i("dev", "getMap() is null");
					}

				}
				// POST STYLE
				else if (paramsType.getHttpMethod().equals("POST")) {

					if (paramsType.getMap() != null) {
						url = paramsType.getHttpUrl();
						requestBase = new HttpPost(baseServerUrl + url);

						setHttpPostHeader((HttpPost) requestBase);

						// パラメータ設定
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						for (Map.Entry<String, String> m : paramsType.getMap()
								.entrySet()) {
							// UrlEncodedFormEntity encodes both names and values as UTF-8.
							params.add(new BasicNameValuePair(m.getKey(), m
									.getValue()));

						}

						Log.i("dev", "Shop-------POST--------params: "
								+ baseServerUrl + params.toString());

						// HTTPリクエスト実行
						((HttpPost) requestBase)
								.setEntity(new UrlEncodedFormEntity(params,
										"UTF-8"));

						resp = client.execute(requestBase);

					} else {
						Log.i("dev", "getMap() is null");
					}
				}
				// Post Iamge STYLE
				else if (paramsType.getHttpMethod().equals("POST_IMAGE")) {

					url = paramsType.getHttpUrl();
					Log.d("dev", "Shop-------POST-IAMGE-------url: " + url);
					requestBase = new HttpPost(baseServerUrl + url);

					setHttpPostHeader((HttpPost) requestBase);

					// エンティティを設定して送信
					if (paramsType.getHttpEntity() != null) {
						((HttpPost) requestBase).setEntity(paramsType
								.getHttpEntity());

						// リクエスト送信
						InputStream inputStream = executeHttpPost((HttpPost) requestBase);
						// executeHttpPost yields null when the request throws or the response has
						// no entity; this branch then returns "" instead of null, and the status
						// code is never checked.
						if (inputStream == null) {
							Log.i("dev", "inputStream is null");
							return "";
						}
						// HTTPレスポンス変換
						returnValue = readFromInputStream(new InputStreamReader(
								inputStream)); // HTTPレスポンス保存

						// Returning here still runs the finally block, which aborts the POST after
						// its body has been read.
						return returnValue;
					} else {
						Log.i("dev", "httpEntity is null");
					}

				}

				// If the map was null or the method was not one of the three handled, resp is
				// still null here. The NullPointerException that follows is caught below, recorded
				// in sLastError, and the call returns null.
				Log.i("dev",
						"Shop----------code: "
								+ resp.getStatusLine().getStatusCode());

				// Only 200 counts as success, and the body is decoded as UTF-8.
				if (resp.getStatusLine().getStatusCode() == 200) {
					returnValue = EntityUtils.toString(resp.getEntity(),
							"UTF-8");
				} else {

					try {
						// Draining the body frees the shared client for the next request; the call
						// returns null whether or not draining succeeds.
						resp.getEntity().consumeContent();
						return null;
					} catch (Exception my_e) {
						Log.i("dev",
								"resp.getEntity().consumeContent(); fail");
						my_e.printStackTrace();
					}
					return null;
				}
			} catch (UnknownHostException e) {
				// Unknown host and connect timeout return null at once, recording the error text
				// without logging it.
				sLastError = e.toString();
				return null;
			} catch (ConnectTimeoutException e) {
				sLastError = e.toString();
				return null;
			} catch (Exception e) {
				// Other failures fall through to the final return, where returnValue is still
				// null.
				String errorStr = e.toString();
				sLastError = errorStr;
				Log.d("dev", "errorStr" + errorStr);
			} finally {

				// POSTリクエストのみ中断する
				if (requestBase instanceof HttpPost) {
					// Every POST is aborted after use, on both success and failure, which closes
					// its connection; GET requests are not aborted.
					try {
						requestBase.abort();
					} catch (Exception my_e) {
						Log.i("dev", "post.abort() fail");
						my_e.printStackTrace();
					}
				}
			}
			return returnValue;
		}
	}

	private void setHttpGetHeader(HttpGet httpGet) {

		httpGet.addHeader("Accept", "text/plain");
		httpGet.addHeader("Accept-Charset", "UTF-8,*;q=0.5");

	}

	private void setHttpPostHeader(HttpPost httpPost) {

		httpPost.addHeader("Accept", "text/plain");
		httpPost.addHeader("Accept-Charset", "UTF-8,*;q=0.5");

	}

	/**
	 * post
	 * 
	 * @param post
	 * @return InputStream
	 */
	private InputStream executeHttpPost(HttpPost post) {

		// Returns the response body stream for any status code. Exceptions are only printed and
		// leave sLastError untouched, and the stream stays open for the caller to read.
		InputStream inputStream = null;
		try {
			HttpResponse response = client.execute(post);

			LogUtil.log("shop", "post---value:" + response.getStatusLine());

			HttpEntity httpEntity = response.getEntity();

			if (httpEntity != null) {
				inputStream = httpEntity.getContent();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * readFromInputStream
	 * 
	 * @param inputStreamReader
	 * @return String
	 */
	public String readFromInputStream(InputStreamReader inputStreamReader) {

		// A "\n" is appended after every line, including the last, so "a\r\nb" becomes "a\nb\n"
		// and an empty stream gives "". On an IOException the text read so far is returned.
		String text = "";
		BufferedReader rd = new BufferedReader(inputStreamReader);
		try {
			String line = "";
			while ((line = rd.readLine()) != null) {
				text += line;
				text += "\n";
			}
			inputStreamReader.close();
			rd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * <pre>
	 * 最後のエラー通信データを取得
	 * </pre>
	 * @return　最後のエラー通信データ
	 */
	public String getLastError() {
		// This single instance is shared by all callers, so the value is only meaningful right
		// after one's own call.
		return sLastError;
	}

	

}
