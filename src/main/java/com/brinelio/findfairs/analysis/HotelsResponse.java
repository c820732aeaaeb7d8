/*
 * Turns a hotel-list JSON response into a container HotelsResponse whose hotels list holds one
 * HotelsResponse per element of "result". Each item carries the name, address, price, job, phone,
 * fax and email strings, in local and English forms where both exist. The error check from
 * ErrorResponse runs first and cuts parsing short.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//附近酒店
public class HotelsResponse extends ErrorResponse {

    //        "Name":"xx大酒店",
    //        "EnName":"thexx",
    //        "Address":"中国 x大街x号",
    //        "Price":"HK$o",
    //        "Job":"api",
    //        "EnJob":"en",
    //        "Tel":"000-00000000",
    //        "Phone":"000000000",
    //        "Fax":"00000/00000/00000",
    //        "Email":"xxxx@xxxx"

    private static final long serialVersionUID = 1167258837921719311L;
    /**
     * The tag is taken from AdvertisementResponse, so log lines from this class appear under that
     * class's name.
     */
    private static final String TAG = AdvertisementResponse.class.getSimpleName();

    public String name;
    public String enName;
    public String address;
    public String price;
    public String job;
    public String enJob;
    public String tel;
    public String phone;
    public String fax;
    public String email;


    /**
     * Stays null when IsError returns true or the text is not valid JSON. It is empty when the
     * response has no "result" key.
     */
    public ArrayList<HotelsResponse> hotels = null;

    public static HotelsResponse parse(String response) {
        HotelsResponse mHotelResponse = new HotelsResponse();

        if (mHotelResponse.IsError(response))
            return mHotelResponse;
        final String arrayName = "result";
        JSONObject jsonItems = null;
        try {
            jsonItems = new JSONObject(response);
            mHotelResponse.hotels = new ArrayList<HotelsResponse>();

            if (jsonItems.has(arrayName)) {
                JSONArray jsonArray = jsonItems.optJSONArray(arrayName);
                // optString returns an empty string for a missing key, so an absent field becomes
                // "" on the item, never null.
                for (int i = 0; i < jsonArray.length(); i++) {

                    HotelsResponse item = new HotelsResponse();
                    item.name = jsonArray.getJSONObject(i).optString("Name");
                    item.enName = jsonArray.getJSONObject(i).optString("EnName");
                    item.address = jsonArray.getJSONObject(i).optString("Address");
                    item.price = jsonArray.getJSONObject(i).optString("Price");
                    item.job = jsonArray.getJSONObject(i).optString("Job");
                    item.enJob = jsonArray.getJSONObject(i).optString("EnJob");
                    item.tel = jsonArray.getJSONObject(i).optString("Tel");
                    item.phone = jsonArray.getJSONObject(i).optString("Phone");
                    item.fax = jsonArray.getJSONObject(i).optString("Fax");
                    item.email = jsonArray.getJSONObject(i).optString("Email");

                    mHotelResponse.hotels.add(item);
                }

            }

        } catch (Exception e) {
            // getJSONObject throws when an element is not an object. The items added before that
            // element are kept, and the partial list is returned.
            Log.e(TAG, "parse FairEvaluteResponse failed");
        }

        return mHotelResponse;
    }

}
