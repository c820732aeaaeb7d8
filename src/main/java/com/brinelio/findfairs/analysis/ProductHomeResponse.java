/*
 * Parses a product home JSON reply into one object and reuses the same class for the items of its
 * three lists: IMG, introductionlist and recommendedlist. Each list item sets only the fields its
 * array supplies, so its other fields keep their initializers. getObjectFromJson runs only when
 * the inherited IsError check returns false. It reads the flat fields first and then each array in
 * turn.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductHomeResponse extends ErrorResponse 
{
	private static final String TAG = ProductHomeResponse.class.getSimpleName();
    public String BoothID = "";//展位id
    public String Booth;
    public String CompanyLogo = "";//公司LOGO图标素材地址
    public String CompanyName = "";//公司名称
    public String Price = "";//商品价格
    public String ProductName = "";//商品名称
    public String Unit = "";//单位
    public String ExternalLink = "";//外链
    public String UserName = "";//用户名称
    
    public String Coordinate;
    public String PathNum;
	public String BuildingType = "";//展馆id
	public String Level = "";//展馆层级
 

    /**
     * BoothProductID, ProductIMG and ProductIntroduction are filled only on list items, never on
     * the top-level object.
     */
    public String BoothProductID;    
    public String ProductIMG;    
    public String ProductIntroduction;
    
    /**
     * Created before the JSON is parsed, so it is non-null whenever IsError returned false; each
     * of its items carries only ProductIMG.
     */
    public ArrayList<ProductHomeResponse> IMG;

        
    public static ProductHomeResponse getObjectFromJson(String json)
    {
        ProductHomeResponse result = new ProductHomeResponse();

        if (!result.IsError(json)) 
        {

            try
            {
            	result.IMG = new ArrayList<ProductHomeResponse>();
        		JSONObject responseJsonObj = new JSONObject(json);

                result.Booth = responseJsonObj.optString("Booth");
                result.BoothID = responseJsonObj.optString("BoothID");
                result.CompanyLogo  = responseJsonObj.optString("CompanyLogo");
                result.CompanyName  = responseJsonObj.optString("CompanyName");
                result.Price  = responseJsonObj.optString("Price");
                result.ProductName  = responseJsonObj.optString("ProductName");
                result.Unit  = responseJsonObj.optString("Unit");
                result.ExternalLink  = responseJsonObj.optString("ExternalLink");
                result.Coordinate  = responseJsonObj.optString("Coordinate");
                result.PathNum  = responseJsonObj.optString("PathNum");
                result.BuildingType  = responseJsonObj.optString("BuildingType");
                result.Level  = responseJsonObj.optString("Level");
                 
                if(responseJsonObj.has("IMG"))
				{
					JSONArray array = responseJsonObj.getJSONArray("IMG");
					for(int i=0;i<array.length();i++)
					{
						// A nested item keeps the class defaults, so its CompanyName, Price and
						// similar fields read as empty strings.
						ProductHomeResponse result2 = new ProductHomeResponse();
						result2.ProductIMG = array.getJSONObject(i).optString("ProductIMG");
                		result.IMG.add(result2);
					}
				}
                
                // Each later list is created just before its own block, so an exception in an
                // earlier block leaves the later lists null.
                result.introductionlist = new ArrayList<ProductHomeResponse>();
				if(responseJsonObj.has("Introduction"))
				{
					   JSONArray  jsonarray = responseJsonObj.getJSONArray("Introduction");
		                
		              	for(int i=0;i<jsonarray.length();++i)
		              	{
		              		ProductHomeResponse response = new ProductHomeResponse();
		              		response.ProductIMG  = jsonarray.getJSONObject(i).optString("ProductIMG");
		              		// Introduction items carry an image and its text; missing values
		              		// become empty strings.
		              		response.ProductIntroduction  = jsonarray.getJSONObject(i).optString("ProductIntroduction");
		              		
		              		result.introductionlist.add(response);
		              	}
				}
               
                result.recommendedlist = new ArrayList<ProductHomeResponse>();
				if(responseJsonObj.has("RecommendProduct"))
				{
					 JSONArray  jsonarray = responseJsonObj.getJSONArray("RecommendProduct");
				
					for(int i=0;i<jsonarray.length();++i)
					{
					    ProductHomeResponse response = new ProductHomeResponse();
		            	// Recommended items carry an image, a name and a BoothProductID; their
		            	// other fields keep their initializers.
		            	response.ProductIMG  = jsonarray.getJSONObject(i).optString("ProductIMG");
		            	response.ProductName  = jsonarray.getJSONObject(i).optString("ProductName");
		            	response.BoothProductID  = jsonarray.getJSONObject(i).optString("BoothProductID");
		            	
		            	result.recommendedlist.add(response);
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
     * Filled in getObjectFromJson, and null when IsError returned true.
     */
    public ArrayList<ProductHomeResponse> introductionlist;
    public ArrayList<ProductHomeResponse> recommendedlist;
	
}
