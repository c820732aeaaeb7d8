/*
 * Parses a JSON reply into a list of ItemFairEvaluate entries from evaluatelist plus the
 * IsEvaluate flag, only when the inherited IsError check returns false.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductEvaluateResponse extends ErrorResponse 
{
	public ArrayList<ItemFairEvaluate> itemList = null;
	public boolean isEvaluate = false;
	
	public static ProductEvaluateResponse getObjectFromJson(String json)
	{
		ProductEvaluateResponse result = new ProductEvaluateResponse();		
		if (!result.IsError(json)) 
		{
			try {
				JSONObject responseJsonObj = new JSONObject(json);                            
				result.itemList = new ArrayList<ItemFairEvaluate>();

				if (responseJsonObj.has("evaluatelist")) 
				{
					JSONArray  jsArray = responseJsonObj.optJSONArray("evaluatelist");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) 
					{
						ItemFairEvaluate response = new ItemFairEvaluate();
						// The server keys differ from the field names: CreateTime becomes
						// DateTime, EvaluateText becomes Text, and EvaluateAverage, read as an
						// int, becomes Evaluate.
						response.DateTime = jsArray.getJSONObject(index).optLong("CreateTime");
						response.UserName = jsArray.getJSONObject(index).optString("UserName");
						response.Text = jsArray.getJSONObject(index).optString("EvaluateText");
						response.Evaluate = jsArray.getJSONObject(index).optInt("EvaluateAverage");
						result.itemList.add(response);
					}
				}
				
				// The flag is read after the list in the same try block, so a failure in
				// evaluatelist leaves isEvaluate false even when the key is present.
				if (responseJsonObj.has("IsEvaluate")){
					result.isEvaluate = responseJsonObj.optBoolean("IsEvaluate");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

}
