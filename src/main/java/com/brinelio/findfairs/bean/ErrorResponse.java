/*
 * Holds one error state (code, message and a flag) filled by classifying a server reply string.
 * IsError updates these fields, and the getters and HasError then report the outcome of the last
 * call. getErrorResponseFromJson copies code and msg from a JSON object into this same instance.
 */
package com.brinelio.findfairs.bean;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class ErrorResponse implements Serializable
{

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = ErrorResponse.class.getSimpleName();
	public final static int SOCKET_ERROR_CODE = 1000;
	public final static int JSON_ERROR_CODE = 1001;
	private String ErrCode = "0";
	private String ErrMsg = "";
	private boolean hasError = false;
	public ErrorResponse getErrorResponseFromJson(JSONObject jsObj)
	{
		if (jsObj != null)
		{
			try
			{
				this.setErrCode(jsObj.optString("code"));
				this.setErrMsg(jsObj.optString("msg"));
			}
			catch (Exception e)
			{
				ErrCode = "-99";
				ErrMsg = "网络不给力！";
			}
		}
		return this;
	}

	/**
	 * Returns true for null, "socket_error", unparsable JSON, or a result object whose code is
	 * zero or less; {"result":{"code":"1"}} gives false, {"result":{"code":"0","msg":"x"}} gives
	 * true with ErrCode "0" and ErrMsg "x".
	 */
	public boolean IsError(String json)
	{
		// 1.网络连接出错
		if (json == null)
		{
			hasError = true;
			ErrCode = String.valueOf(SOCKET_ERROR_CODE);
			return hasError;
		}
		
		if(json.equals("socket_error")){

			this.hasError = true;
			this.ErrCode = String.valueOf(SOCKET_ERROR_CODE);
			this.ErrMsg = "";
			return hasError;
		}

		// 2.用于解析的是无效的JSON格式
		try
		{
		    JSONObject json_object = new JSONObject(json);
		    
			if (json_object.has("result")) {
				// 3.result不是json对象
				if (json_object.optJSONObject("result") == null && json_object.optJSONArray("result") != null) {
					hasError = false;
					
				} else {
					JSONObject resObject = json_object.optJSONObject("result");
					if (resObject.has("code")) {// code值>0 代表成功哦
						// A non-numeric code throws NumberFormatException, which the catch below
						// reports as JSON_ERROR_CODE.
						int code = Integer.parseInt(resObject.optString("code"));
						if (code > 0) {
							hasError = false;
						} else {
							hasError = true;
						}
						getErrorResponseFromJson(resObject);
					}
					// The message is copied even when there is no code; optString gives "" when
					// msg is missing.
					setErrMsg(resObject.optString("msg"));
				}
			} else {
				hasError = false;
			}
		}
		catch (Exception e)
		{
			Log.d("chu",e.toString());
			// 收到的返回不是有效的JSON格式
			hasError = true;
			ErrCode = String.valueOf(JSON_ERROR_CODE);
			ErrMsg = "不是有效的json格式！";
		}
		return hasError;
	}

	public String getErrCode()
	{
		return ErrCode;
	}

	public void setErrCode(String errCode)
	{
		ErrCode = errCode;
	}

	public String getErrMsg()
	{
		return ErrMsg;
	}

	public void setErrMsg(String errMsg)
	{
		ErrMsg = errMsg;
	}
	
	public boolean HasError()
	{
		return hasError;
	}
}
