/*
 * Computes a walking path between two exhibitors by running JavaScript route-finding inside a
 * WebView, then passes the resulting points to a listener. The constructor splits each exhibitor's
 * Coordinate into x and y, takes each PathNum, and then loads a generated page that includes
 * data.js and astar.js from the expo's cache folder. When the page finishes loading, showtitle is
 * called with both points, both PathNums and the floor. The script's FindPath result comes back
 * through the "android" bridge to showToast, which parses it and reports the points with the
 * start, the end and the second-navigation flag.
 */
package com.brinelio.findfairs.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinelio.findfairs.analysis.MapnewResponse;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;
import com.brinelio.findfairs.bean.MyApplication;

import java.util.ArrayList;

/** 处理两点导航得到路径点 */
public class MapFindPathData {
	WebView mwebview;
	Context mcontext;
	String x1, x1J, y1, x2, y2, y1J, expoid;
	int floor = 1;// 在哪一层
	int IsSecondNavi = 0;// 是否二次导航
	SearchExhibitorResponse.ExhibitorData start; //起点
	SearchExhibitorResponse.ExhibitorData end;//终点
	private MapFindPathDataListener mapfindpathdatalistener;

	public MapFindPathData(Context mcontext, WebView mwebview, int floor,
			SearchExhibitorResponse.ExhibitorData startData, SearchExhibitorResponse.ExhibitorData endData, int IsSecondNavi,
			String expoid) {
		this.mwebview = mwebview;
		this.mcontext = mcontext;
		this.start = startData;
		this.end = endData;
		this.IsSecondNavi = IsSecondNavi;

		// Coordinate must hold at least "x,y". For example, "120,45" gives x "120" and y "45";
		// without a comma, index 1 throws ArrayIndexOutOfBoundsException.
		String m1[] = startData.Coordinate.split(",");
		String m2[] = endData.Coordinate.split(",");
		x1 = m1[0];
		y1 = m1[1];
		// x1J and y1J hold the start and end PathNum, not coordinates, and they become the fifth
		// and sixth arguments of FindPath.
		x1J=startData.PathNum;//起点电梯
		x2 = m2[0];
		y2 = m2[1];
		y1J=endData.PathNum;//终点电梯
		this.floor = floor;// 在哪一层
		this.expoid = expoid;
		initview();
	}

	@SuppressLint("JavascriptInterface")
	private void initview() {
		mwebview.getSettings().setJavaScriptEnabled(true);
		// Exposes this object to page scripts as "android", which is how showtitle reaches
		// showToast.
		mwebview.addJavascriptInterface(this, "android");
		// Both paths are built under the app cache directory, per expo, and inserted unquoted into
		// the script src attributes.
		String datahtmltitle = MyApplication.getAppCacheDir()
				+ expoid + "/data/data.js";
		String astarhtmltitle = MyApplication.getAppCacheDir()
				+ expoid + "/data/astar.js";
		final String mHtml = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\">"
				+ "\n"
				+ "<head>"
				+ "\n"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
				+ "\n"
				+ "<script src="
				+ datahtmltitle
				+ " type=\"text/javascript\" charset=\"utf-8\" language=\"JavaScript\"></script>"
				+ "\n"
				+ "<script src="
				+ astarhtmltitle
				+ " type=\"text/javascript\" charset=\"utf-8\" language=\"JavaScript\"></script>"
				+ "\n"
				+ "<script type=\"text/javascript\">"
				+ "\n"
				+ "\n"
				+ "function showtitle(x1,y1,x2,y2,x1j,y1j,f) {"
				+ "\n"
				+ "\t\tvar a=FindPath(x1,y1,x2,y2,x1j,y1j,f);" + "\n"
				+ "\tandroid.showToast(a);" + "\n" + "}" + "\n" + "</script>"
				+ "\n" + "\n" + "</head>" + "\n" + "<body>" + "\n"
				+ "<input type=\"button\" value=\"Say hello\"" + "\n"
				+ "\tonClick=\"showtitle(11111,11111,11111,1111,true)\" />" + "\n"
				+ "</body>" + "\n" + "</html>";
		// A file base URL lets the generated page load the cached script files from local storage.
		mwebview.loadDataWithBaseURL("file:///sdcard/", mHtml, "text/html",
				"utf-8", "");
		// 页面加载完成后调用寻路脚本
		mwebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Values are inserted unquoted. For example, x1 "120", y1 "45" and floor 2 produce
				// showtitle(120,45,...,2), so each value must already be a valid JavaScript
				// literal.
				String findPathScript = "javascript:showtitle(" + x1 + "," + y1 + ","
						+ x2 + "," + y2 + "," + x1J + "," + y1J + "," + floor + ")";
				Log.i("ubai", "ubai-----11" + findPathScript+"//"+start.CompanyName);
				mwebview.loadUrl(findPathScript);// 调用j/s腳本
			}
		});
	}

	// 脚本回调，解析路径点并通知监听
	@JavascriptInterface
	public void showToast(String pathXY) {
		// Called by the page script on the WebView's JavaBridge thread, not the UI thread, so the
		// listener also runs on that thread.
		Log.i("ubai", "ubai------------pathXY: " + pathXY);
		MapnewResponse pathResponse = MapnewResponse
				.getresponseobject(pathXY);
		// The listener must be set before the page finishes loading, because this call uses it
		// directly.
		mapfindpathdatalistener.MapPathDataList(pathResponse.list, start, end,IsSecondNavi);
	}
	public void setMapFindPathListener(
			MapFindPathDataListener mapfindpathdatalistener) {
		this.mapfindpathdatalistener = mapfindpathdatalistener;
	}
	public interface MapFindPathDataListener {
		/**
		 * Receives the path points as double arrays, with the start, the end and the IsSecondNavi
		 * value unchanged from the constructor.
		 */
		void MapPathDataList(ArrayList<double[]> listxy,
				SearchExhibitorResponse.ExhibitorData data,SearchExhibitorResponse.ExhibitorData data2, int IsSecondNavi);
	}
}
