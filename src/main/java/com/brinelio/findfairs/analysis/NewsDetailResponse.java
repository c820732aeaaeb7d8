/*
 * Parses a news-detail response. The top-level Title and TitleIMG go on the returned instance.
 * Each element of "news" becomes a child NewsDetailResponse carrying body and img, gathered in
 * news.
 */
package com.brinelio.findfairs.analysis;

import mobile.framework.utils.utils.LogUtil;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailResponse extends ErrorResponse {

    public String img;
    public String body;
    public String title;
    public String titleImg;

    /**
     * Null when IsError returns true, and empty when the response has no "news" key.
     */
    public ArrayList<NewsDetailResponse> news = null;

    public static NewsDetailResponse parse(String response) {

        NewsDetailResponse res = new NewsDetailResponse();

        if (res.IsError(response))
            return res;

        JSONObject jsonItems;
        try {
            jsonItems = new JSONObject(response);
            res.news = new ArrayList<NewsDetailResponse>();
            res.title = jsonItems.optString("Title");
            res.titleImg = jsonItems.optString("TitleIMG");

            if (jsonItems.has("news")) {
                JSONArray jsonArray = jsonItems.optJSONArray("news");
                // If "news" is not an array, jsonArray is null and length() throws. The catch
                // below handles it, leaving title set and the list empty.
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    NewsDetailResponse item = new NewsDetailResponse();
                    JSONObject son = jsonArray.getJSONObject(i);
                    item.body = son.optString("body");
                    item.img = son.optString("img");

                    res.news.add(item);
                }
            }

        } catch (Exception e) {
            // Failures are only logged, and everything parsed before the failure is returned.
            LogUtil.e("ubai", "parse InboxResponse failed");
        }

        return res;
    }

}
