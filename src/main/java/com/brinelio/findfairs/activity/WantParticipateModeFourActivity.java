/*
 * A form screen where the user submits a title and body as their work for an event. The event ID
 * comes in through the INTENT_EVENT_ID extra that getIntent sets. The right title-bar button runs
 * release, which checks both fields and POSTs them as task 25. On success it shows a toast and
 * closes with finishForResult; on failure it shows a message mapped from the server's error code.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;

/**
 * 参展表单四
 */
public class WantParticipateModeFourActivity extends BaseActivity {
    /**
     * Extra key shared by getIntent, which writes the event ID, and initView, which reads it back.
     */
    public static final String INTENT_EVENT_ID = "INTENT_EVENT_ID";//eventid
    private String eventID;
    private static final Charset Defalut_Charset = Charset.forName("UTF-8");
    private EditText editTitle,editContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_participate_mode_four);
        initView();
    }

    private void initView(){
        eventID = getIntent().getStringExtra(INTENT_EVENT_ID);
        initTitle(getStringText(R.string.events_my_works));
        editTitle = (EditText) findViewById(R.id.mode_four_edit_title);
        editContent = (EditText) findViewById(R.id.mode_four_edit_content);
        showRightTextview(R.string.events_release);
    }

    @Override
    public void doRightButtonAction(View v) {
        super.doRightButtonAction(v);
        release();
    }

    /**
     * 提交 前的非空判断
     */
    private void release(){
        // The title is checked first, so when both fields are empty only the title shows an error;
        // nothing is sent until both fields have text.
        if (StringUtils.isEmpty(editTitle.getText().toString())) {//标题不为空
            editTitle.setError(getString(R.string.events_title_not_null));
        } else if (StringUtils.isEmpty(editContent.getText().toString())) {//内容不为空
            editContent.setError(getString(R.string.events_content_not_null));
        } else {//发布
            ParamsType paramsType = new ParamsType();
            // The request goes to API level 2 as a POST with the user ID, the event ID from the
            // intent and the raw field texts.
            paramsType.setHttpUrl("event/uploadeventworks.aspx");
            paramsType.setApiLevel(2);
            paramsType.setHttpMethod("POST");
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", UserInfo.getUserID(this));
            map.put("eventid", eventID);
            map.put("title", editTitle.getText().toString());
            map.put("body", editContent.getText().toString());
            paramsType.setMap(map);
            runBaseTask(paramsType, 25, this);
        }
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        super.onTaskFinished(object, taskID);
        String result = object.toString();
        switch (taskID) {
            case 25://上传 作品
                ErrorResponse error1 = new ErrorResponse();
                if (!error1.IsError(result)) {
                    showToast(this, getStringText(R.string.events_upload_success));
                    // Closes this screen through ViewUtils.finishForResult once the upload
                    // succeeds.
                    ViewUtils.finishForResult(this);
                } else {
                    showToast(this, getErrorStrOne(error1.getErrCode()));
                }
                break;
            default:
                break;

        }
    }

    /**
     * 错误 信息
     *
     * @param code 错误信息代码
     * @return 转化后错误信息
     */
    private String getErrorStrOne(String code) {
        // An empty code maps to 0 and a non-numeric code throws NumberFormatException. When
        // GetErrorStringByCode returns null, the generic socket error text is shown.
        int codeInt;
        if (code.equals("")) {
            codeInt = 0;
        } else {
            codeInt = Integer.parseInt(code);
        }
        return GetErrorStringByCode.showErrorString(this, codeInt) != null ? GetErrorStringByCode.showErrorString(this, codeInt) : getString(R.string.error_socket_error);
    }
    /**
     * Callers must pass the event ID here, because initView reads it only from this extra.
     */
    public static Intent getIntent(Context context, String eventID) {
        Intent intent = new Intent();
        intent.setClass(context,WantParticipateModeFourActivity.class);
        intent.putExtra(INTENT_EVENT_ID,eventID);
        return intent;
    }
}
