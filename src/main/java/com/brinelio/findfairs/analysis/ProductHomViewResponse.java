/*
 * Parses a product detail JSON reply into one object holding product and company fields, booth
 * location fields, an IMG list of image and introduction pairs, and a productIMGList of image
 * strings. getObjectFromJson runs only when the inherited IsError check returns false. It reads
 * the flat fields before the two arrays, so a failure in an array keeps the flat fields already
 * set.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductHomViewResponse extends ErrorResponse 
{
	private static final String TAG = ProductHomViewResponse.class.getSimpleName();
	/**
	 * These empty-string initializers show only when parsing is skipped or fails before the
	 * assignment; optString also gives an empty string for a missing key.
	 */
	public String BoothID = "";//展位id
	public String ExpoID = "";//展会id
	public String CompanyLogo = "";//公司LOGO图标素材地址
	public String CompanyName;//公司名称
	/**
	 * Created before the JSON is parsed, so it is non-null whenever IsError returned false, even
	 * for text that is not valid JSON.
	 */
	public ArrayList<FairHomeInfoList> IMG;
	public String Price = "";//商品价格
	public String ProductDescription = "";//商品描述
	public String ProductID = "";//商品id
	public String ProductName;//商品名称
	public String Unit;//单位
	public int ProductEvaluate;
		
	public String BuildingType;//展馆id
	public String Coordinate;//展位坐标
	public boolean IsFavoritesProduct;//是否已被收藏
	public boolean IsEvaluateProduct;//是否已被点赞
	public String Level;//展馆层级
	public String PathNum;//寻径坐标
	public int MapType;//地图类型
	
	public String ExternalLink = "";
	public String HallNum;
	public String BoothNum;
	public ArrayList<String> productIMGList;

        
    public static ProductHomViewResponse getObjectFromJson(String json)
    {
        ProductHomViewResponse result = new ProductHomViewResponse();

        if (!result.IsError(json)) 
        {

            try
            {
            	result.IMG = new ArrayList<FairHomeInfoList>();
        		JSONObject responseJsonObj = new JSONObject(json);

                result.ProductDescription = responseJsonObj.optString("ProductDescription");
                result.ExternalLink = responseJsonObj.optString("ExternalLink");
                result.ProductID = responseJsonObj.optString("ProductID");
                result.BoothID = responseJsonObj.optString("BoothID");
                // Missing flags read as false.
                result.IsFavoritesProduct = responseJsonObj.optBoolean("IsFavoritesProduct");
                result.IsEvaluateProduct = responseJsonObj.optBoolean("IsEvaluateProduct");
                result.ExpoID = responseJsonObj.optString("ExpoID");
                result.CompanyLogo  = responseJsonObj.optString("CompanyLogo");
                result.CompanyName  = responseJsonObj.optString("CompanyName");
                result.Price  = responseJsonObj.optString("Price");
                result.ProductName  = responseJsonObj.optString("ProductName");
                result.Unit  = responseJsonObj.optString("Unit");
                result.ProductEvaluate = responseJsonObj.optInt("ProductEvaluate");
                result.Coordinate  = responseJsonObj.optString("Coordinate");
                result.Level  = responseJsonObj.optString("Level");
                result.BuildingType  = responseJsonObj.optString("BuildingType");
                result.PathNum = responseJsonObj.optString("PathNum");
                // MapType is read from the FindBoothDisplayMode key; a missing key gives 0.
                result.MapType = responseJsonObj.optInt("FindBoothDisplayMode");
                result.HallNum = responseJsonObj.optString("HallNum");
                result.BoothNum = responseJsonObj.optString("BoothNum");
                if(responseJsonObj.has("IMG"))
				{
					// getJSONArray throws if IMG is not an array, which skips creating
					// productIMGList, so productIMGList can be null while IMG is set.
					JSONArray array = responseJsonObj.getJSONArray("IMG");
					for(int i=0;i<array.length();i++)
					{
						FairHomeInfoList result2 = new FairHomeInfoList();
						JSONObject object = array.getJSONObject(i);
						result2.ProductIMG = object.optString("ProductIMG");
						result2.ProductIntroduction = object.optString("ProductIntroduction");
                		result.IMG.add(result2);
					}
				}
                
                // Created only after the IMG block succeeds, so it is null if anything earlier
                // threw.
                result.productIMGList = new ArrayList<String>();
				if(responseJsonObj.has("ProductImg"))
				{
					JSONArray array = responseJsonObj.getJSONArray("ProductImg");
					for(int i=0;i<array.length();i++)
					{
						// Each ProductImg element must be an object, and only its ProductIMG
						// string is kept, so an element without that key adds an empty string.
						result.productIMGList.add(array.getJSONObject(i).optString("ProductIMG"));
					}
				}
            }
            catch(Exception e)
            {
                LogUtil.e(TAG, "parse InboxResponse failed");
            }

        }
        return result;
    }
    
	/**
	 * One IMG element: its image string and its introduction text, both empty strings when missing
	 * from the reply.
	 */
	public static class FairHomeInfoList implements Serializable{
		public String ProductIMG;
		public String ProductIntroduction;
	}
    
}
