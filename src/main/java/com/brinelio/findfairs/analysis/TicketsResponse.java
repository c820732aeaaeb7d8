/*
 * Parses a ticket product response. Each element of the Product array becomes a TicketsResponse in
 * itemList, and each product's TimeAndSurplusCount array becomes ProductDateInfo entries in that
 * product's own dateInfos list. ProductDateInfo is Parcelable, so a date entry can be placed in an
 * Intent or Bundle.
 */
package com.brinelio.findfairs.analysis;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketsResponse extends ErrorResponse{
	public String BriefDescription;
	public String Price;
	public String TicketType;
	public String Name;
	public String Description;
	
	public String Img;
	
	public static class ProductDateInfo implements Parcelable{
		
		public String ProductID;
		
		public String Date;
		/**
		 * 当天剩余量
		 */
		public String SurplusCount;
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			// Written in the same order in which createFromParcel reads them back; a new field
			// must be added at the same position in both.
			parcel.writeString(ProductID);
			parcel.writeString(Date);
			parcel.writeString(SurplusCount);
		}

		public static final Parcelable.Creator<ProductDateInfo> CREATOR = new Parcelable.Creator<ProductDateInfo>() {
			@Override
			public ProductDateInfo createFromParcel(Parcel source) {
				ProductDateInfo app = new ProductDateInfo();
				app.ProductID = source.readString();
				app.Date =  source.readString();
				app.SurplusCount = source.readString();
				return app;
			}
			@Override
			public ProductDateInfo[] newArray(int size) {
				return new ProductDateInfo[size];
			}
		};
}

	/**
	 * Created eagerly on every instance, so itemList is empty rather than null when IsError flags
	 * the text or parsing fails.
	 */
	public ArrayList<TicketsResponse> itemList = new ArrayList<>();

	public ArrayList<ProductDateInfo> dateInfos = new ArrayList<>();
	
	

	public static TicketsResponse getObjectFromJson(String jsonString) {
		TicketsResponse ticketsResponse = new TicketsResponse();
		if (!ticketsResponse.IsError(jsonString)) {
			try {
				JSONObject responseJsonObj = new JSONObject(jsonString);
				if (responseJsonObj.has("Product")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("Product");
					int size = jsArray.length();
					for (int i = 0; i < size; i++) {
						TicketsResponse result = new TicketsResponse();
						JSONObject responseJson = jsArray.getJSONObject(i);

						result.Img = responseJson.optString("Img");
						result.Name = responseJson.optString("Name");
						result.Description = responseJson
								.optString("Description");
						result.Price = responseJson.optString("Price");
						result.TicketType = responseJson.optString("TicketType");
						result.BriefDescription = responseJson
								.optString("BriefDescription");
						
						// A product without TimeAndSurplusCount keeps an empty dateInfos. A bad
						// date entry jumps to the outer catch before this product is added, so
						// only the products already parsed remain in itemList.
						if(responseJson.has("TimeAndSurplusCount")){
							JSONArray tsArray = responseJson.optJSONArray("TimeAndSurplusCount");
							int ts = tsArray.length();
							for (int j = 0; j < ts; j++) {
								JSONObject responseJsontime = tsArray.getJSONObject(j);
								ProductDateInfo productDateInfo = new ProductDateInfo();
								productDateInfo.ProductID = responseJsontime.optString("ProductID");
								productDateInfo.Date =  responseJsontime.optString("Date");
								productDateInfo.SurplusCount = responseJsontime.optString("SurplusCount");
								result.dateInfos.add(productDateInfo);
							}
						}
						
						ticketsResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				LogUtil.e("chu", "parse ResultResponse failed");
			}
		}

		return ticketsResponse;
	}
}
