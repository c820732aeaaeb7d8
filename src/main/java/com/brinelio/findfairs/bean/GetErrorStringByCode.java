/*
 * Turns an error code into a user-facing message and shows it as a short toast.
 */
package com.brinelio.findfairs.bean;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brinelio.findfairs.R;

public class GetErrorStringByCode {
	
	/**
	 * 解析错误代码，显示错误信息！
	 * @param context
	 * @param errorCode
	 */
	public static String showErrorString(Context context,int errorCode){
		Log.e("ubai", "Error------Class: " + context.getClass() + "-----errorCode: " + errorCode + "------->");
		String result = null;
		// Only SOCKET_ERROR_CODE is mapped; any other code is logged, returns null and shows
		// nothing.
		if (errorCode == ErrorResponse.SOCKET_ERROR_CODE) {
            // 网络不给力
			result = context.getString(R.string.error_socket_error);
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
		return result;
	}
	

}
