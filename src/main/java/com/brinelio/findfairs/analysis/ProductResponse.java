/*
 * Parses a ProductList array from a JSON reply into productList, one ProductResponse per element,
 * with name, price, image, company and booth location fields. The outer object only holds the
 * list, and its own fields stay unset. getObjectFromResult parses only when the inherited IsError
 * check returns false, and it logs any failure through android.util.Log.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductResponse extends ErrorResponse{
	private static final String TAG = ProductResponse.class.getSimpleName();
	public String BoothProductID;//展位商品ID 
	public String IMG;//商品图片 
	public String Price;//价格
	public String ProductID;//商品ID
	public String ProductName;//商品名称
	public String CompanyName;//展商
	public String HallNum;//展馆号
	public String BoothNum;//展位号
	public String Coordinate;
	public String PathNum;
	public int BuildingType;
	public int Level;
	public int BoothID;
	
	/**
	 * Created before the JSON is parsed, so it is non-null whenever IsError returned false. It is
	 * empty when ProductList is absent or when the first element fails.
	 */
	public ArrayList<ProductResponse> productList = null;
	
	public static ProductResponse getObjectFromResult(String result)
    {
		ProductResponse recommendResponse = new ProductResponse();
        if (!recommendResponse.IsError(result)) 
        {
            try
            {
        		recommendResponse.productList = new  ArrayList<ProductResponse>();
        		JSONObject responseJsonObj = new JSONObject(result);
                if (responseJsonObj.has("ProductList")) 
                {
                	// A ProductList value that is not an array yields null here, and the length
                	// call then throws into the catch, leaving the list empty.
                	JSONArray  allArray = responseJsonObj.optJSONArray("ProductList");
                	int size = allArray.length();
                	for(int index = 0; index < size; index++)
                    {
                		ProductResponse resultResponse = new ProductResponse();
                		JSONObject responseJson = allArray.getJSONObject(index);
                		resultResponse.BoothProductID = responseJson.optString("BoothProductID");
                		resultResponse.IMG = responseJson.optString("IMG");
                		resultResponse.Price = responseJson.optString("Price");
                		resultResponse.ProductName = responseJson.optString("ProductName"); 
                		resultResponse.CompanyName = responseJson.optString("CompanyName"); 
                		resultResponse.HallNum = responseJson.optString("HallNum"); 
                		resultResponse.BoothNum = responseJson.optString("BoothNum"); 
                		resultResponse.Coordinate = responseJson.optString("Coordinate");
                		resultResponse.PathNum = responseJson.optString("PathNum");
                		// BoothID, Level and BuildingType are read as ints, while
                		// ProductHomViewResponse keeps similar fields as strings; a missing or
                		// non-numeric value becomes 0.
                		resultResponse.BoothID = responseJson.optInt("BoothID");
                		resultResponse.ProductID = responseJson.optString("ProductID");
                		resultResponse.Level = responseJson.optInt("Level");
                		resultResponse.BuildingType = responseJson.optInt("BuildingType");
                		// Entries are appended one by one, so an exception mid-array keeps the
                		// ones already added.
                		recommendResponse.productList.add(resultResponse);
                    }
                   
                }
            }
            catch(Exception e)
            {
            	Log.e(TAG,"parse FairEvaluteResponse failed");
            }
        }
        return recommendResponse;
    }
}
