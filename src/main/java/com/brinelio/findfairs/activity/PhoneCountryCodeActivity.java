/*
 * Lets the user pick a country or region dialling code and returns it to the caller. initViews
 * reads countrycode.txt from the app cache directory; if the read comes back empty, it first
 * copies every file under assets/tag there. It then parses the file and picks the Chinese or
 * English name-to-code map according to AppConfig.isCN. The map's names become SortModel entries
 * tagged with an initial letter, sorted with PinyinComparator and shown in the list. Tapping a row
 * looks the name up in the same map and finishes with the code under RESULT.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.PhoneCountryCodeAdapter;
import com.brinelio.findfairs.analysis.PhoneCountryCodeResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.utils.CharacterParser;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.PinyinComparator;
import com.brinelio.findfairs.utils.SortModel;
import com.brinelio.findfairs.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.utils.StringUtils;

/**
 * 国别区号列表
 */
public class PhoneCountryCodeActivity extends BaseActivity {
	
	/**
	 * Extra key under which the chosen code is returned to the caller.
	 */
	public static final String PHONECOUNTRYCODE_RESULT = "RESULT";
	
	private ListView phone_country_code_lv;
	private PhoneCountryCodeAdapter adapter = null;
	private CharacterParser characterParser = null;
	private Map<String, String> callRecords;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	public PhoneCountryCodeResponse phoneCountryCodeResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_country_code);
		initViews();
	}
	@Override
	public void doLeftButtonAction(View v) { // 标题左边按钮
		super.doLeftButtonAction(v);
		finish();
	}
	/* 
	* 将assets/tag中的文件复制到缓存目录
	*/

	private void doSave() {
	 // Any failure, including a missing asset folder, is only logged, so the later read may still
	 // come back empty.
	 try {
	 
	 //得到Assets中的所有文件
	 AssetManager am = getAssets();
	 String[] assetlist = am.list("tag");
	 
	 /*对assetlist中的遍历得到文件名*/
	 	String SAVE_PATH_XML = MyApplication.getAppCacheDir();
	 // Each asset is streamed in 5 KB chunks to a file of the same name in the cache directory.
	 // The nested finally blocks close the output and then the input even when a write fails.
	 for (String fileName : assetlist) {
	 
	 int len = -1;
	 String assetpath = "tag/" + fileName;
	 InputStream is = am.open(assetpath);
	 try {
	 FileOutputStream os = new FileOutputStream(SAVE_PATH_XML
	 + File.separator + fileName);
	 try {
	 byte[] b = new byte[5 * 1024];
	 while ((len = is.read(b)) != -1) {
	 os.write(b, 0, len);
	 }
	 os.flush();
	 } finally {
	 os.close();
	 }
	 } finally {
	 is.close();
	 }
	 }
	 
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	}
	@Override
	protected void initViews() {
		super.initViews();
		setTitle(getString(R.string.phone_country_code_and_area));
		showLeftButton(R.drawable.common_back);
		phone_country_code_lv=(ListView) findViewById(R.id.phone_country_code_lv);
		String resurt=OfflineStorage.readStringData(
				"countrycode.txt", MyApplication.getAppCacheDir());
		// The asset copy happens only when the cached file reads as empty, so later launches use
		// the cached copy directly.
		if(StringUtils.isEmpty(resurt))
		{
			showLoadingDialog();
			doSave();
			resurt= OfflineStorage.readStringData(
					"countrycode.txt", MyApplication.getAppCacheDir());
		}
		removeLoadingDialog();

		phoneCountryCodeResponse=PhoneCountryCodeResponse.getObjectFromJson(resurt);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		if (AppConfig.isCN()) {
			callRecords=phoneCountryCodeResponse.namelists;
		
		} else {
			callRecords=phoneCountryCodeResponse.namelists_en;
			
		}
		

		// The map's keys are the displayed names, and its values are the codes returned on click.
		List<String> constact = new ArrayList<String>();
		Iterator<String> i = callRecords.keySet().iterator();
		while (i.hasNext()) {
		String key = i.next();
		constact.add(key);
		}
		
		// Starting from an empty array lets toArray allocate a new one of the right size.
		String[] nameArray={};
		nameArray=constact.toArray(nameArray);	
		
		SourceDateList = filledData(nameArray);
		
		// Sorting must finish before the adapter is built, because click positions index
		// SourceDateList directly.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new PhoneCountryCodeAdapter(this, SourceDateList);
		phone_country_code_lv.setAdapter(adapter);
		
		phone_country_code_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String code = null;
				// The name is looked up in the map for the current language, the same one the list
				// was built from.
				if (AppConfig.isCN()) {
					//Map<String,String> 的方法，确定要取出的值
					code=phoneCountryCodeResponse.namelists.get(SourceDateList.get(position).getName());
				
				} else {
					code=phoneCountryCodeResponse.namelists_en.get(SourceDateList.get(position).getName());
				}
				Intent intent = new Intent();
				intent.putExtra(PHONECOUNTRYCODE_RESULT, code);
				ViewUtils.finishForResult(PhoneCountryCodeActivity.this,intent);
				
			}
		});
		
	}
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, PhoneCountryCodeActivity.class);
		return intent;
	}
	private List<SortModel> filledData(String [] date){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for(int i=0; i<date.length; i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			//汉字转换成拼音
			String pinyin = characterParser.getSpelling(date[i]);
			// Only the first character of the spelling decides the section letter. A spelling
			// starting with "c" gives "C", while one starting with a digit or symbol fails [A-Z]
			// and gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;
		
	}
	


}
