/*
 * Shows a fixed department and job tree, built from resource string arrays, in a TagPinnedListView
 * and returns the item the user taps. onCreate reads the multiple-selection flag and the caller's
 * TagInfo list, and setPinnedData copies the tree into group and child lists. setPinnedData also
 * marks the caller's tags as checked by GUID and records their positions. onSingleItemClick ends
 * the screen, passing back the tapped tag and its group position, and the back button just
 * finishes.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.TagPinnedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 部门/职位标签选择
 */
public class SelectSingleTagActivity extends BaseNoTitleActivity implements TagPinnedListView.OnSingleItemClickListener {
    /**
     * Result extras: the tapped TagInfo, and its group position as a decimal string.
     */
    public static final String INTENT_SINGLE_DATA_RESULT = "INTENT_SINGLE_DATA_RESULT";
    public static final String INTENT_SINGLE_DATA_RESULT_ONE = "INTENT_SINGLE_DATA_RESULT_ONE";
    private TagPinnedListView pinnedListView;
    private RelativeLayout select_single_back;
    private static final String INTENT_USER_DATA = "INTENT_USER_DATA";
    private static final String INTENT_ISMULTIABLE = "INTENT_ISMULTIABLE";
    /**
     * Keys of each map in the selected-position list handed to the list view.
     */
    public static final String MAP_GROUP_POSITION = "MAP_GROUP_POSITION";
    public static final String MAP_CHILD_POSITION = "MAP_CHILD_POSITION";
    //true:multiable false:single
    private boolean isMultiple = false;
    ArrayList<TagInfo> userList = null;
    private String[] itemsJob;
    private String[] guidsJob;
    private String[] itemsDepartment;
    private String[] guidsDepartment;
    private TextView select_title;
    private ArrayList<TagInfo> offlineData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_native_tag);
        select_single_back=(RelativeLayout) findViewById(R.id.select_single_back);
        select_single_back.setOnClickListener(this);
        // Defaults to single selection when the flag is absent; the value is passed to the list
        // view.
        isMultiple = getIntent().getBooleanExtra(INTENT_ISMULTIABLE, false);
        // Must be a list, not null, since setPinnedData calls addAll on it and reads each entry's
        // TagGUID.
        userList = (ArrayList<TagInfo>) getIntent().getSerializableExtra(INTENT_USER_DATA);
        initView();
    }

    private void initView(){
        pinnedListView=(TagPinnedListView) findViewById(R.id.list);
        select_title=(TextView) findViewById(R.id.select_title);
        select_title.setText(getString(R.string.select_tag_department));
        pinnedListView.setIsMultiableSelected(isMultiple);
        itemsJob = getResources().getStringArray(R.array.new_job);
        guidsJob = getResources().getStringArray(R.array.new_job_guid);
        itemsDepartment = getResources().getStringArray(R.array.new_department);
        guidsDepartment = getResources().getStringArray(R.array.new_department_guid);
        // The tree is built offline from four resource arrays, so no request is made.
        offlineData = TagInfo.buildDepartmentJobTree(guidsDepartment,itemsDepartment,guidsJob,itemsJob).dataList;
        setPinnedData(offlineData,userList);
        pinnedListView.initView();
        pinnedListView.setOnSingleItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.select_single_back){
            ViewUtils.finish(this);
        }
    }

    /**
     * Fills the list view. Each group and child is copied into a new TagInfo with only its GUID,
     * name and English name. state[i][j] is set when a caller tag has that child's GUID.
     */
    private void setPinnedData(ArrayList<TagInfo> offlineData,ArrayList<TagInfo> userList){
        ArrayList<ArrayList<TagInfo>> childData = new ArrayList<>();

        ArrayList<TagInfo> groupData=new ArrayList<>();

        ArrayList<TagInfo> selectedList = new ArrayList<>();

        ArrayList<HashMap<String,Integer>> selectedPosition = new ArrayList<>();

        // The list view also receives the caller's own tags as they were passed in, regardless of
        // whether they match the tree.
        selectedList.addAll(userList);

        // One row per group; each row's length is filled in below from that group's children.
        boolean[][] state = new boolean[offlineData.size()][];
        for (int i=0;i<offlineData.size();i++){
            TagInfo groupTagInfo = new TagInfo();
            groupTagInfo.TagName=offlineData.get(i).TagName;
            groupTagInfo.TagGUID=offlineData.get(i).TagGUID;
            groupTagInfo.TagEnglishName=offlineData.get(i).TagEnglishName;
            groupData.add(groupTagInfo);

            ArrayList<TagInfo> listOne=new ArrayList<>();

            ArrayList<TagInfo> children = offlineData.get(i).children;
            if(children!=null){
                state[i] = new boolean[children.size()];
                Arrays.fill(state[i],false);
                for (int j=0;j<children.size();j++ ){
                    TagInfo tagInfo = new TagInfo();
                    tagInfo.TagGUID = children.get(j).TagGUID;
                    tagInfo.TagName = children.get(j).TagName;
                    tagInfo.TagEnglishName = children.get(j).TagEnglishName;
                    listOne.add(tagInfo);
                    // Every caller tag is compared, so duplicate GUIDs in userList record the same
                    // position more than once.
                    for(int k = 0;k<userList.size();k++){
                        if(userList.get(k).TagGUID.equals(children.get(j).TagGUID)){
                            state[i][j] = true;
                            HashMap<String,Integer> map = new HashMap<>();
                            map.put(MAP_GROUP_POSITION,i);
                            map.put(MAP_CHILD_POSITION,j);
                            selectedPosition.add(map);
                        }
                    }
                }
            }else{
                // A group without children becomes its own single child at position 0: for
                // example, a caller GUID equal to group 2's gives state[2]={true} and position
                // {2,0}.
                state[i]=new boolean[1];
                Arrays.fill(state[i],false);
                for(int k = 0;k<userList.size();k++){
                    if(userList.get(k).TagGUID.equals(offlineData.get(i).TagGUID)){
                        state[i][0] = true;
                        HashMap<String,Integer> map = new HashMap<>();
                        map.put(MAP_GROUP_POSITION,i);
                        map.put(MAP_CHILD_POSITION,0);
                        selectedPosition.add(map);
                    }
                }
                // This adds the original group object itself, not a copy like the other children.
                listOne.add(offlineData.get(i));
            }
            childData.add(listOne);
        }

        pinnedListView.setGroupData(groupData);
        pinnedListView.setCheckedState(state);
        pinnedListView.setSelectedPosition(selectedPosition);
        pinnedListView.setUserResponseList(selectedList);
        pinnedListView.setChildData(childData);
    }

    public static Intent getIntent(Context context, boolean isMultiable, ArrayList<TagInfo> userList) {
        Intent intent = new Intent();
        intent.setClass(context, SelectSingleTagActivity.class);
        intent.putExtra(INTENT_ISMULTIABLE, isMultiable);
        intent.putExtra(INTENT_USER_DATA, userList);
        return intent;
    }

    @Override
    public void onSingleItemClick(TagInfo tagInfo,int groupPosition) {
        Intent intentBack = new Intent();
        intentBack.putExtra(INTENT_SINGLE_DATA_RESULT, tagInfo);
        // The position is sent as a String, so the receiver must read it with getStringExtra and
        // parse it.
        intentBack.putExtra(INTENT_SINGLE_DATA_RESULT_ONE, groupPosition+"");
        ViewUtils.finishForResult(this, intentBack);
    }

}
