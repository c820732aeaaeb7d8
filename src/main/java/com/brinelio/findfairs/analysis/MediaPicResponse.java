/*
 * Parses a response string into a list of image strings from its "Img" array once IsError passes.
 * MediaListResponse is a separate holder for a link, picture and name, and this parser does not
 * fill it.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaPicResponse extends ErrorResponse {

    private static final long serialVersionUID = 1167258837921712311L;
    private static final String TAG = MediaPicResponse.class.getSimpleName();
    /**
     * Null after an error response or text that is not a JSON object, and empty when "Img" is
     * absent.
     */
    public ArrayList<String> imgUrl = null;

    public static MediaPicResponse getObjectFromJson(String res) {
        MediaPicResponse resultResponse = new MediaPicResponse();
        if (!resultResponse.IsError(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                resultResponse.imgUrl = new ArrayList<String>();
                if (jsonObject.has("Img")) {
                    JSONArray jsArray = jsonObject.optJSONArray("Img");
                    int size = jsArray.length();
                    for (int index = 0; index < size; index++) {
                        // getString turns a number element into its text. If an element cannot be
                        // read, the exception is logged and the earlier entries are kept.
                        resultResponse.imgUrl.add(jsArray.getString(index));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parse MediaPicResponse failed");
            }
        }
        return resultResponse;
    }

    public static class MediaListResponse extends ErrorResponse {

        public String MediaLink;
        public String MediaPic;
        public String MediaName;
    }

}
