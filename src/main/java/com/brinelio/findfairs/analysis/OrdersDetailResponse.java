/*
 * Parses an order-detail JSON reply into one object holding flat order fields, a list of
 * certificate strings from CertificateList and a list of PosterInfo entries from FFExpoAd.
 * getObjectFromString fills these only when the inherited IsError check returns false. A failure
 * part way through keeps everything read before it.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersDetailResponse extends ErrorResponse {

	/** 
	 *  OrderNumber;//订单号 
	 */
	public String OrderNumber;
	public String ProductImg;
	public String ProductName;
	public String StartDate;
	public String ProductDescription;
	public long CreateWhen;
	public long PaymentDate;
	public String BuyCount;
	
	/**
	 * Holds only the Certificate string of each CertificateList element; null unless the JSON
	 * parsed.
	 */
	public ArrayList<String> itemList = null;
	/**
	 * PosterInfo entries built from FFExpoAd; null unless the JSON parsed, and empty when the key
	 * is absent.
	 */
	public ArrayList<PosterInfo> imgItemList = null;
	
	public int PaymentStatus;// 支付状态

    
	public static OrdersDetailResponse getObjectFromString(String result)
    {
		OrdersDetailResponse ordersDetailResponse = new OrdersDetailResponse();
        if (!ordersDetailResponse.IsError(result)) 
        {
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                // Both lists are created right after parsing succeeds, so callers can iterate them
                // whenever IsError returned false and the text was valid JSON.
                ordersDetailResponse.itemList = new  ArrayList<String>();
                ordersDetailResponse.imgItemList = new  ArrayList<PosterInfo>();
                ordersDetailResponse.OrderNumber = jsonObject.optString("OrderNumber");
                ordersDetailResponse.ProductImg = jsonObject.optString("ProductImg");
                ordersDetailResponse.ProductName = jsonObject.optString("ProductName");
                ordersDetailResponse.StartDate = jsonObject.optString("StartDate");
                ordersDetailResponse.ProductDescription = jsonObject.optString("ProductDescription");
                // The timestamps are read as longs, so a missing key gives 0 rather than null.
                ordersDetailResponse.CreateWhen = jsonObject.optLong("CreateWhen");
                ordersDetailResponse.PaymentDate = jsonObject.optLong("PaymentDate");
                // BuyCount is kept as a string, so a numeric value such as 3 arrives as "3".
                ordersDetailResponse.BuyCount = jsonObject.optString("BuyCount");
                ordersDetailResponse.PaymentStatus = jsonObject.optInt("PaymentStatus");
                
                if(jsonObject.has("CertificateList"))
    			{
    				// getJSONArray throws if the value is not an array, which aborts the rest of
    				// the parse, including the FFExpoAd block below.
    				JSONArray jsonArray = jsonObject.getJSONArray("CertificateList");
    				for(int i=0;i<jsonArray.length();++i)
    				{
    					String certificateType = jsonArray.getJSONObject(i).optString("Certificate");
    				
    					ordersDetailResponse.itemList.add(certificateType);
    				}
    			}
                
                if(jsonObject.has("FFExpoAd"))
    			{
    				JSONArray jsonArray_z = jsonObject.getJSONArray("FFExpoAd");
    				for(int i=0;i<jsonArray_z.length();++i)
    				{
    					PosterInfo posterInfo = new PosterInfo();
    					// Each element must be an object; a missing field defaults to 0 or an
    					// empty string.
    					posterInfo.ObjID =  jsonArray_z.getJSONObject(i).optInt("ObjID");
    					posterInfo.AdType =  jsonArray_z.getJSONObject(i).optInt("AdType");
    					posterInfo.Img =  jsonArray_z.getJSONObject(i).optString("Img");
    					posterInfo.AdName =  jsonArray_z.getJSONObject(i).optString("AdName");
    				
    					ordersDetailResponse.imgItemList.add(posterInfo);
    				}
    			}
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ordersDetailResponse;
    }
	
	/**
	 * Plain holder for one FFExpoAd entry, filled field by field in getObjectFromString.
	 */
	public static class PosterInfo{		
		public int ObjID;   
		public int AdType;   
		public String Img;    
		public String AdName;
	}
	
}
