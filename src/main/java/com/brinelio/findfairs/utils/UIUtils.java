/*
 * Reports whether the running Android release is at least a named API level, with one method per
 * level, and hides the soft keyboard for a text field.
 */
package com.brinelio.findfairs.utils;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtils {

	 public static boolean hasEclair() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	    }

	    public static boolean hasEclairMR1() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	    }

	    public static boolean hasHoneycomb() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	    }

	    public static boolean hasHoneycombMR1() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	    }


	    public static boolean hasGingerbread() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	    }

	   public static boolean hasFroyo() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	    }
	   
	   /**
	    * Asks the input method manager to close the keyboard bound to the field's window. A null
	    * field does nothing, and flag 0 hides the keyboard with no condition on how it was shown.
	    */
	   public static void hideSoftKeyboard(EditText editText, Context context) {//强制隐藏 键盘
		   if (editText != null) {  
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);    
            	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		    } 
	   	}
	}
