/*
 * Parses a login reply string into a code, message, mobile and culture, and records whether the
 * parse counts as an error both per object and in the shared static flag. Unlike the other
 * parsers, it checks the text's shape itself instead of calling IsError. HasError is overridden to
 * report the per-object outcome.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class LoginResponse extends ErrorResponse{
	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = LoginResponse.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance and holds the outcome of the most recent parse.
	 */
	public static boolean hasError = false;
	/** Outcome of the parse that produced this object; HasError() reports this. */
	private boolean parseError = false;
	
	public int Code;
	public String Msg = "";
	public String Mobile = "";
	public String Culture = "";

	
	public static LoginResponse getObjectFromJson(String json){
		LoginResponse result = new LoginResponse();
		// Only text that starts and ends with matching braces or brackets is parsed, so something
		// like "OK" is an error. Text in brackets passes this check, but new JSONObject rejects
		// it, so it also ends as an error in the catch.
		if ((json.startsWith("{") && json.endsWith("}")) || (json.startsWith("[") && json.endsWith("]"))) {
			try {
				JSONObject object = new JSONObject(json);
				if (object.has("result")) {
					// A "result" that is an array rather than an object is treated as success,
					// with Code left at 0 and the strings left empty.
					if(object.optJSONObject("result") == null && object.optJSONArray("result") != null){
						result.parseError = false;
					}else{
						JSONObject resObject = object.optJSONObject("result");
						// Integer.parseInt throws when "code" is missing (optString gives "") or
						// not numeric, which lands in the catch as an error. A code greater than 0
						// counts as success, so 1 succeeds while 0 or -1 is an error.
						result.Code = Integer.parseInt(resObject.optString("code"));
						if(result.Code>0){
							result.parseError = false;
						}else{
							result.parseError = true;
						}
						
						result.Msg = resObject.optString("msg");
						result.Mobile = resObject.optString("mobile");
						result.Culture = resObject.optString("culture");
					}
				}else {
					result.parseError = false;
				}
			}catch (Exception e) {
				result.parseError = true;
			}
		}else{
			result.parseError = true;
		}
		// Overwritten on every call, so after two parses it reflects only the second.
		hasError = result.parseError;
		return result;
	}
	
	@Override
	public boolean HasError() {
		return parseError;
	}
}
