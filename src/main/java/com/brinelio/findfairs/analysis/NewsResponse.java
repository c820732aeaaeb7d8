/*
 * Parses a news-list response into a container NewsResponse whose news list holds one item per
 * "news" element, each with an id, title and image. Error responses return at once with news still
 * null.
 */
package com.brinelio.findfairs.analysis;

import mobile.framework.utils.utils.LogUtil;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsResponse extends ErrorResponse {

    public int newsId;
    public String title;
    public String img;

    public ArrayList<NewsResponse> news = null;

    public static NewsResponse parse(String response) {

        NewsResponse res = new NewsResponse();

        if (res.IsError(response))
            return res;

        JSONObject jsonItems;
        try {
            jsonItems = new JSONObject(response);
            // Created before the key check, so a response without "news" gives an empty list.
            res.news = new ArrayList<NewsResponse>();

            if (jsonItems.has("news")) {
                JSONArray jsonArray = jsonItems.optJSONArray("news");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    NewsResponse item = new NewsResponse();
                    JSONObject son = jsonArray.getJSONObject(i);
                    // optInt gives 0 when "newsid" is missing or not numeric, so 0 can't tell a
                    // real id from an absent one.
                    item.newsId = son.optInt("newsid");
                    item.title = son.optString("title");
                    item.img = son.optString("img");
                    res.news.add(item);
                }
            }

        } catch (Exception e) {
            // Any exception is only logged, and the items added before it are returned.
            LogUtil.e("ubai", "parse InboxResponse failed");
        }

        return res;
    }

}
