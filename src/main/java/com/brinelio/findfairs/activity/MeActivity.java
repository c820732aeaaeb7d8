/*
 * Shows the signed-in user's profile page and its account actions. On creation it wires click
 * handlers, shows the app version and cache size, and requests the user record as action 2; the
 * reply fills the views and is handed to UserInfo and OfflineStorage. Tapping the avatar opens a
 * camera-or-album sheet, and the chosen picture is shown at once and posted as a multipart upload
 * under action 11; onTaskFinished handles both replies. Other rows edit the profile (which
 * refetches on return), show a QR code of the user ID, open sub-screens, clear the cache through
 * DeleteTask, check for updates or log out. mPhotoFile carries the camera target from launch to
 * result, and mAvatarPath carries the uploaded path to the upload reply.
 */
package com.brinelio.findfairs.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.CommonChoiceDialog;
import com.brinelio.findfairs.dialog.CommonTitleChoiceDialog;
import com.brinelio.findfairs.dialog.ContactsWeDialog;
import com.brinelio.findfairs.dialog.QrCodeDialog;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.FileServer;
import com.brinelio.findfairs.utils.FileUtils;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.QRCodeUtil;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ActionSheetWindow;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.ToolUtil;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

//个人信息
public class MeActivity extends BaseActivity implements View.OnClickListener, ActionSheetWindow.OnActionSheetClickListener, TagAliasCallback, CommonChoiceDialog.CommitClickListener, CommonTitleChoiceDialog.CommitClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult acts on the camera, album and
     * edit-profile codes, and only when the result is RESULT_OK.
     */
    private static final int RESULT_LOAD_IMAGE_FROM_CAMERA = 800;
    private static final int RESULT_LOAD_IMAGE_FROM_ALBUM = 801;
    private static final int RESULT_LOAD_LOGIN_SUCCESS = 802;
    private static final int RESULT_EDIT_PROFILE = 803;
    /**
     * Kept in a field so onDestroy can dismiss a sheet that is still showing.
     */
    private ActionSheetWindow actionSheetWindow = null;

    /**
     * File the camera writes into; set in onActionSheetClick before the camera starts and read
     * back in onActivityResult.
     */
    private File mPhotoFile;

    private ImageView usrImg;
    private TextView usrName;
    private TextView usrPost;
    private TextView usrCompany;
    private TextView usrCompanyEn;
    private TextView usrEmail;
    private TextView usrPhone;
    private LinearLayout usrInfo;
    private RelativeLayout usrQrCode;
    private LinearLayout userChangePwd;
    private LinearLayout mcard;
    private LinearLayout mTrading;
    private LinearLayout mFavorite;
    private RelativeLayout me_clear_cache;
    private TextView me_cache_size;
    private RelativeLayout checkVersion;
    private TextView meVersion;
    private TextView me_contact_us;
    private RelativeLayout outLogin;

    private ImageLoader imageLoader;

    /**
     * Assigned on every action-2 reply, even an error one; the profile-edit row does nothing while
     * this is null.
     */
    private UserResponse userResponse;
    /**
     * Path of the image last sent by doUpdatePhoto; the action-11 reply passes it to
     * OfflineStorage.doDeletePhoto.
     */
    private String mAvatarPath;

    /**
     * setContentView must run before initView, because initView looks up every view by id in this
     * layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        setTitle(getString(R.string.me_home));
        showLeftButton(R.drawable.common_back);
        showRightButton(R.drawable.common_message_icon);
        initView();
    }

    /**
     * Back closes the page through ViewUtils rather than a bare finish().
     */
    public void doLeftButtonAction(View view) {
        super.doLeftButtonAction(view);
        ViewUtils.finish(this);
    }

    public void doRightButtonAction(View view) {
        super.doRightButtonAction(view);
        ViewUtils.startActivity(this, MessageActivity.class);
    }

    /**
     * Binds every view and click listener, fills the static texts, then starts the profile fetch,
     * so listeners exist before any data arrives.
     */
    private void initView() {
        imageLoader = ImageLoader.getInstance();

        usrImg = (ImageView) findViewById(R.id.usr_img);
        usrImg.setOnClickListener(this);
        usrName = (TextView) findViewById(R.id.usr_name);
        usrPost = (TextView) findViewById(R.id.usr_post);
        usrCompany = (TextView) findViewById(R.id.usr_company);
        usrCompanyEn = (TextView) findViewById(R.id.usr_company_en);
        usrEmail = (TextView) findViewById(R.id.usr_email);
        usrPhone = (TextView) findViewById(R.id.usr_phone);

        usrInfo = (LinearLayout) findViewById(R.id.user_info);
        usrInfo.setOnClickListener(this);
        usrQrCode = (RelativeLayout) findViewById(R.id.user_qr_code);
        usrQrCode.setOnClickListener(this);
        userChangePwd = (LinearLayout) findViewById(R.id.user_change_pwd);
        userChangePwd.setOnClickListener(this);

        mcard = (LinearLayout) findViewById(R.id.me_list_card);
        mcard.setOnClickListener(this);
        mTrading = (LinearLayout) findViewById(R.id.me_list_trading);
        mTrading.setOnClickListener(this);
        mFavorite = (LinearLayout) findViewById(R.id.me_list_favorite);
        mFavorite.setOnClickListener(this);

        outLogin = (RelativeLayout) findViewById(R.id.out_login);
        outLogin.setOnClickListener(this);

        checkVersion = (RelativeLayout) findViewById(R.id.check_update);
        checkVersion.setOnClickListener(this);
        meVersion = (TextView) findViewById(R.id.me_current_version);
        // The version text comes from a string resource and is formatted into the current_version
        // template, not read from the package.
        String versionName = getString(R.string.version_name);
        meVersion.setText(getString(R.string.current_version, versionName));

        // 联系我们
        me_contact_us = (TextView) findViewById(R.id.me_contact_us);
        me_contact_us.setOnClickListener(this);

        me_clear_cache = (RelativeLayout) findViewById(R.id.me_clear_cache);
        me_cache_size = (TextView) findViewById(R.id.me_cache_size);
        // Cache size is computed only here and again after DeleteTask finishes; files added in
        // between are not reflected until then.
        String filesize = FileUtils.getAutoFileOrFilesSize(MyApplication.getAppCacheDir());
        me_cache_size.setText(filesize);
        me_clear_cache.setOnClickListener(this);

        // Fetches the user whose ID UserInfo holds; the reply comes back to onTaskFinished as
        // action 2.
        getData(UserInfo.getUserID(this));

    }

    //获取个人数据
    private void getData(String userID) {

        // Builds a GET request at API level 4; runBaseTask sends it and routes the reply by the
        // action type.
        ParamsType type = new ParamsType();
        type.setApiLevel(4);
        type.setHttpMethod("GET");
        type.setHttpUrl("account/getuser.aspx");

        Map<String, String> map = new HashMap<String, String>();
        map.put("culture", AppConfig.CULTURE);
        // String concatenation turns a null ID into the text "null" rather than throwing.
        map.put("uid", userID + "");
        type.setMap(map);

        // Action type 2 is the key onTaskFinished switches on for this reply.
        runBaseTask(type, 2, this);

    }

    /**
     * The reply arrives as an Object and is turned into text with toString, so taskResult must be
     * non-null; action types other than 2 and 11 are ignored.
     */
    public void onTaskFinished(Object taskResult, int actionType) {
        super.onTaskFinished(taskResult, actionType);
        String result = taskResult.toString();
        switch (actionType) {
            case 2:
                // Parsed before the error check, so a failed fetch still replaces the stored
                // userResponse.
                userResponse = UserResponse.getObjectFromJson(result);
                if (!userResponse.HasError()) {
                    updateView(userResponse);
                    // On success the response is saved twice: into UserInfo's config and into
                    // offline storage under the key USER_RESPONSE.
                    UserInfo.setUserInfoConfig(this, userResponse);
                    OfflineStorage.saveSimpleOfflineData(userResponse, "USER_RESPONSE");
                } else {
                    showToast(this, getErrorStrOne(userResponse.getErrCode()));
                }
                break;
            case 11:
                // Runs before the reply is checked, so the uploaded file is passed for deletion
                // whether the upload succeeded or failed.
                OfflineStorage.doDeletePhoto(mAvatarPath);
                ErrorResponse errorResponse = new ErrorResponse();
                // ErrorResponse parses the raw reply itself; on error its code is mapped to a
                // message by getErrorStrTwo.
                if (!errorResponse.IsError(result)) {
                    Toast.makeText(this, getString(R.string.me_upload_img_success), Toast.LENGTH_LONG).show();
                } else {
                    showToast(this, getErrorStrTwo(errorResponse.getErrCode()));
                }
        }
    }

    /**
     * 更新个人中心页面所有信息
     *
     * @param userResponse
     */
    private void updateView(UserResponse userResponse) {

        // The post line is hidden when the department name list is exactly ","; otherwise it shows
        // department names, a hyphen, then job names.
        if (!TagInfo.toNameList(userResponse.DepartmentList).equals(",") && TagInfo.toNameList(userResponse.DepartmentList) != null) {
            usrPost.setVisibility(View.VISIBLE);
            usrPost.setText(TagInfo.toNameList(userResponse.DepartmentList) + "-" + TagInfo.toNameList(userResponse.JobList));
        } else {
            usrPost.setVisibility(View.GONE);
        }
        // Each text field below follows the same rule: shown with its value when non-empty, hidden
        // with GONE when null or empty.
        if (!"".equals(userResponse.UserName) && userResponse.UserName != null) {
            usrName.setVisibility(View.VISIBLE);
            usrName.setText(userResponse.UserName);
        } else {
            usrName.setVisibility(View.GONE);
        }
        // Company name wins; the English company name is shown only when the company name is null
        // or empty, so at most one of the two lines is visible.
        if (!"".equals(userResponse.CompanyName) && userResponse.CompanyName != null) {
            usrCompany.setVisibility(View.VISIBLE);
            usrCompanyEn.setVisibility(View.GONE);
            usrCompany.setText(userResponse.CompanyName);
        } else {
            usrCompany.setVisibility(View.GONE);
            if (!"".equals(userResponse.CompanyEnglishName) && userResponse.CompanyEnglishName != null) {
                usrCompanyEn.setVisibility(View.VISIBLE);
                usrCompanyEn.setText(userResponse.CompanyEnglishName);
            } else {
                usrCompanyEn.setVisibility(View.GONE);
            }
        }
        if (!"".equals(userResponse.Email) && userResponse.Email != null) {
            usrEmail.setVisibility(View.VISIBLE);
            usrEmail.setText(userResponse.Email);
        } else {
            usrEmail.setVisibility(View.GONE);
        }
        if (!"".equals(userResponse.Mobile) && userResponse.Mobile != null) {
            usrPhone.setVisibility(View.VISIBLE);
            usrPhone.setText(userResponse.Mobile);
        } else {
            usrPhone.setVisibility(View.GONE);
        }

        // Loads the avatar URL with round display options; the default avatar drawable is what
        // those options use when no image can be shown.
        imageLoader.displayImage(userResponse.Avatar, usrImg, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default), new AnimateFirstDisplayListener());

    }

    //根据类型status的错误代码显示错误信息
    private String getErrorStrOne(String status) {
        // status must be a decimal integer string, since parseInt throws NumberFormatException on
        // anything else.
        int i = Integer.parseInt(status);
        // Looks the code up in GetErrorStringByCode and falls back to the socket error string when
        // no message exists for it.
        return GetErrorStringByCode.showErrorString(this, i) != null ? GetErrorStringByCode.showErrorString(this, i) : getResources().getString(R.string.error_socket_error);
    }

    //根据类型status的错误代码显示错误信息
    private String getErrorStrTwo(String status) {
        // Same mapping as getErrorStrOne, used for the avatar upload reply.
        int i = Integer.parseInt(status);
        return GetErrorStringByCode.showErrorString(this, i) != null ? GetErrorStringByCode.showErrorString(this, i) : getResources().getString(R.string.error_socket_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE_FROM_ALBUM && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Asks the content resolver for the DATA column of the picked image, which holds
                // its file path; a null cursor gives the failure toast and no upload.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) {
                    showToast(this, getString(R.string.error_select_photo_failed));
                } else {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The gallery file's own path is what gets uploaded; no copy is made for album
                    // picks.
                    mAvatarPath = cursor.getString(columnIndex);
                    cursor.close();
                    // Decoded at full size with no sampling, unlike the camera branch.
                    Bitmap bitmap = BitmapFactory.decodeFile(mAvatarPath);
                    usrImg.setImageBitmap(bitmap);
                    doUpdatePhoto(mAvatarPath);
                }
            } else if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Android rounds inSampleSize down to a power of two, so 3 acts as 2: a 4000x3000
                // photo decodes at 2000x1500.
                op.inSampleSize = 3;
                op.inJustDecodeBounds = false;
                try {
                    // Reads the file the camera wrote to mPhotoFile, which must still be set from
                    // onActionSheetClick.
                    InputStream in = getContentResolver().openInputStream(Uri.fromFile(mPhotoFile));
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, op);
                    in.close();
                    usrImg.setImageBitmap(bitmap);

                    // The saved copy is named with a 14-digit timestamp plus .jpeg, so two photos
                    // taken in the same second get the same name.
                    String new_Name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String imgName = new_Name + ".jpeg";
                    // Creates the app cache directory if needed, since FileOutputStream fails when
                    // the parent directory is missing.
                    File out = new File(MyApplication.getAppCacheDir());
                    if (!out.exists()) {
                        out.mkdirs();
                    }
                    File outFile = new File(out, imgName);
                    mAvatarPath = outFile.getAbsolutePath();
                    FileOutputStream fos = new FileOutputStream(outFile);
                    // Re-encodes the downsampled bitmap as JPEG at quality 100; this smaller copy,
                    // not the camera original, is what gets uploaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    // The camera's original file is then deleted through its encoded path, leaving
                    // only the cache copy.
                    Uri uri = Uri.fromFile(mPhotoFile);
                    OfflineStorage.doDeletePhoto(uri
                            .getEncodedPath());

                    doUpdatePhoto(mAvatarPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == RESULT_EDIT_PROFILE) {
                // Returning from profile editing refetches the user so the page shows the saved
                // values.
                getData(UserInfo.getUserID(this));
            }
        }
    }

    @Override
    public void onActionSheetClick(int actionSheetItemNum, int actionsheetType) {

        // WINDOW_USER_IMG is the avatar sheet built in onClick; item 0 is the camera and item 1
        // the album, matching the order the items were added.
        if (actionsheetType == ActionSheetWindow.WINDOW_USER_IMG) {
            switch (actionSheetItemNum) {
                case 0:
                    // Item order matches onClick, which adds the camera entry first and the album
                    // entry second.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The file is created up front if missing; a failure to create it is ignored
                    // and the camera is still launched.
                    mPhotoFile = ToolUtil.preparePath();
                    if (!mPhotoFile.exists()) {
                        try {
                            mPhotoFile.createNewFile();
                        } catch (Exception e) {

                        }
                    }
                    // EXTRA_OUTPUT tells the camera to write the full image into mPhotoFile, which
                    // the camera branch of onActivityResult reads back.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                    try {
                        startActivityForResult(intent, RESULT_LOAD_IMAGE_FROM_CAMERA);
                    } catch (RuntimeException e) {
                        // 新系统不允许把 file:// 地址交给相机
                    }
                    break;

                case 1:
                    // ACTION_PICK on external image content returns a content Uri that the album
                    // branch of onActivityResult turns into a path.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE_FROM_ALBUM);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the uid and, when a path is given, the image file as one multipart POST; the reply
     * comes back as action 11.
     */
    private void doUpdatePhoto(String mAvatarPath) {

        ParamsType paramsType = new ParamsType();
        paramsType.setHttpUrl("account/setavatar.aspx");
        paramsType.setApiLevel(4);
        // POST_IMAGE is the method name runBaseTask receives for requests that carry an
        // HttpEntity.
        paramsType.setHttpMethod("POST_IMAGE");

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        try {
            // Any exception while adding the uid is printed and the request is still built and
            // sent.
            builder.addTextBody("uid", UserInfo.getUserID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With an empty or null path, only the uid part is posted.
        if (!TextUtils.isEmpty(mAvatarPath)) {
            builder.addPart("avatar", new FileBody(new File(mAvatarPath)));
        }
        paramsType.setHttpEntity(builder.build());

        runBaseTask(paramsType, 11, this);
    }

    /**
     * Every clickable view registered in initView is routed here by id.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.usr_img:
                // The avatar sheet opens only when UserInfo reports a logged-in state; otherwise
                // the tap does nothing.
                if (UserInfo.getLoginState(this)) {
                    List<String> items = new ArrayList<String>();
                    items.add(getResources().getString(R.string.me_camera));
                    items.add(getResources().getString(R.string.me_select_an_album_from_phone));
                    actionSheetWindow = new ActionSheetWindow(MeActivity.this, items, ActionSheetWindow.WINDOW_USER_IMG);
                    actionSheetWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The listener is attached after the sheet is shown; choices come back to
                    // onActionSheetClick with type WINDOW_USER_IMG.
                    actionSheetWindow.setOnActionSheetClickListener(this);
                }
                break;
            case R.id.user_info:
                // Editing needs the fetched record, so the row does nothing until the first
                // action-2 reply has arrived.
                if (userResponse != null) {
                    ViewUtils.startActivityForResult(this, EditProfileInfoActivity.getIntent(this, userResponse), RESULT_EDIT_PROFILE);
                }
                break;
            case R.id.user_change_pwd:
                ViewUtils.startActivity(this, ChangePwdActivity.class);
                break;
            case R.id.user_qr_code:
                String userID = UserInfo.getUserID(this);
                // The drawing cache is switched on only long enough to grab the avatar bitmap that
                // is passed to the QR builder with the user ID.
                usrImg.setDrawingCacheEnabled(true);
                Bitmap avatar = usrImg.getDrawingCache();
                QrCodeDialog qrCodeDialog = new QrCodeDialog(this, R.style.dialog,
                        QRCodeUtil.createQRImage(userID, BaseActivity.SCREEN_WIDTH, BaseActivity.SCREEN_WIDTH, avatar), QrCodeDialog.qrCode);
                qrCodeDialog.show();
                usrImg.setDrawingCacheEnabled(false);
                break;
            case R.id.me_list_card:
                ViewUtils.startActivity(this, CardActivity.class);
                break;
            case R.id.me_list_trading:
                ViewUtils.startActivity(this, TransactionRecordsActivity.class);
                break;
            case R.id.me_list_favorite:
                ViewUtils.startActivity(this, FavorActivity.class);
                break;
            case R.id.me_clear_cache:
                // "0B" is the text the cache-size label shows for an empty cache; then only a
                // toast is shown and no dialog opens.
                if (me_cache_size.getText().toString().equals("0B")) {
                    showToast(this, getString(R.string.me_not_cache));
                    return;
                }
                CommonTitleChoiceDialog titledialog = new CommonTitleChoiceDialog(this, R.style.dialog, CommonTitleChoiceDialog.BIGTITLETYPE);
                titledialog.setTitleTitle(getString(R.string.me_clear_cache));
                titledialog.setTitleMessage(getString(R.string.me_sure_clear_cache));
                titledialog.setCommitClickListener(this);
                titledialog.show();
                break;
            case R.id.check_update:
                // Triggers the Umeng update check for this activity.
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.me_contact_us:
                ContactsWeDialog dialog = new ContactsWeDialog(this, R.style.dialog);
                dialog.show();
                break;
            case R.id.out_login:
                final CommonChoiceDialog dialog1 = new CommonChoiceDialog(this, R.style.dialog);
                dialog1.setTitleMessage(getString(R.string.me_sure_outlog));
                dialog1.setCommitClickListener(this);
                dialog1.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A sheet still on screen is dismissed so it does not outlive the activity window.
        if (actionSheetWindow != null) {
            actionSheetWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void gotResult(int code, String alias, Set<String> set) {

    }

    @Override
    public void CommitClick() {
        ViewUtils.finish(this);
        // Clears the login flag and both the memory and disk copies of the cached user response.
        UserInfo.saveloginState(this, false);
        AppConfig.clearUserResponseCache();
        AppConfig.clearDiskUserResponseCache();
        //清除缓存图片
        FileServer server = new FileServer(this);
        File file = new File(MyApplication.getAppCacheDir());
        server.deleteAllFiles(file);

        // The user ID is reset to the text "0" rather than removed.
        UserInfo.setUserID(this, "0");
        AppConfig.sendMsgSwitchState(this, false);
        // An empty alias and an empty tag set clear this device's JPush registration; results go
        // to gotResult.
        JPushInterface.setAlias(this, "", this);
        JPushInterface.setTags(this, new LinkedHashSet<String>(), this);

        // Clears the stored token and disconnects the RongIM session.
        PreferenceUtils.savePreference(this, "UBAI_FINDFAIRS_TOKEN", "");
        RongIM.getInstance().disconnect();
        // Other components listening for this action can react to the logout.
        sendBroadcast(new Intent("com.brinelio.findfairs.userlogout"));
    }

    @Override
    public void CommitClick(int type) {
        if (ExistSDCard()) {
            new DeleteTask().execute();
        }
    }

    /**
     * 清除缓存文件
     */
    class DeleteTask extends AsyncTask<Void, Integer, Integer> {
        public DeleteTask() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work starts.
            showToast(MeActivity.this, getString(R.string.me_in_clear_cache));
        }


        @Override
        protected Integer doInBackground(Void... params) {
            // Uses the application context so the background work holds no reference to the
            // activity itself.
            FileServer fileServer = new FileServer(getApplicationContext());
            String filePath = MyApplication.getAppCacheDir();
            File f = new File(filePath);
            fileServer.deleteAllFiles(f);
            // The Integer result is unused; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            showToast(MeActivity.this, getString(R.string.me_clear_cache_success));
            // The label is cleared first, then set to the size measured after deletion.
            me_cache_size.setText("");
            String filesize = FileUtils.getAutoFileOrFilesSize(MyApplication.getAppCacheDir());
            me_cache_size.setText(filesize);
        }
    }


}
