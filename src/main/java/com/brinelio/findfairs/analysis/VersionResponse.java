/*
 * Reads the "Version" value of a server reply into version, but only when the inherited IsError
 * check reports no error. If that check fails or parsing throws, version stays null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

/**
 * 获取版本信息
 * 
 */
public class VersionResponse extends ErrorResponse {
    public String version;

    public static VersionResponse getObjectFromJson(String json) {
        VersionResponse resultResponse = new VersionResponse();
        if (!resultResponse.IsError(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                resultResponse.version = jsonObject.optString("Version");
            } catch (Exception e) {
                // 解析失败
                e.printStackTrace();
            }
        }

        return resultResponse;
    }

}
