/*
 * Opens an instant-messaging conversation with one target through the Rong IM kit and copies what
 * the user sends to the app's own server. onCreate makes sure the user is logged in, or sends them
 * to log in first. It reads the target and conversation type from the launch Intent's data URI and
 * passes them to the ConversationFragment in the layout. It also installs the image, camera and
 * business-card input plugins. MySendMessageListener copies each successfully sent text or image
 * to the server through sendMessage and sendImage, and CardProvider sends the user's own profile
 * as a text card. The connectiontype field is shared by IsConnection and
 * MyConnectionStatusListener, which records the latest connection state in it.
 */
package com.brinelio.findfairs.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.Rongyun.Token;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.StringUtils;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/***
 * 聊天窗口
 */
public class ChatWithHistoryActivity extends BaseActivity {
    /**
     * Target user id from the launch URI. It serves as the Rong conversation target and as the
     * friendid sent to the server.
     */
    private String mTargetId;
    private String mTargetIds;
    /**
     * Parsed from the last path segment of the launch URI.
     */
    private Conversation.ConversationType mConversationType;
    /**
     * Connection state code. MyConnectionStatusListener stores 1 for connected, 2 disconnected, 3
     * connecting, 4 network unavailable and 5 kicked offline. It starts at 2, and IsConnection
     * overwrites it with the value held by the application object.
     */
    private int connectiontype = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_talk_layout);
        // A logged-in user connects right away. Otherwise the login screen starts with request
        // code 188, and the connection waits for onActivityResult.
        if (UserInfo.getLoginState(this)) {
            IsConnection();
        } else {
            ViewUtils.startActivityForResult(this, LoginActivity.getIntent(this), 188);
		}
        Intent intent = getIntent();
        getIntentDate(intent);
        // The array order sets the plugin order in the input panel: gallery image, camera, then
        // the business card. The list is registered for the PRIVATE conversation type as a whole.
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
                new CardProvider(RongContext.getInstance()),
                  };

        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        if (RongIM.getInstance() != null) {
            // This listener routes outgoing messages to MySendMessageListener so they can be
            // copied to the server.
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reconnects only when the returned result code is 188, the same number used as the login
        // request code. Any other result leaves the chat unconnected.
        if (resultCode == 188) {
            IsConnection();
        }
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }

    private void IsConnection() {
        // Acts only when the code read from MyApplication is 2, 4 or 5, the numbers this class's
        // listener gives to disconnected, network unavailable and kicked offline. With no stored
        // token, Token fetches one. Otherwise the stored token is used to reconnect at once.
        connectiontype = MyApplication.getContext().getconnectiontype();
        if (connectiontype == 2 || connectiontype == 5 || connectiontype == 4) {
            if (StringUtils.isEmpty(PreferenceUtils.loadStringPreference(this, "UBAI_FINDFAIRS_TOKEN", ""))) {
                Token token = new Token(this);
                token.getDataToken();
            } else {
                reconnect(PreferenceUtils.loadStringPreference(this, "UBAI_FINDFAIRS_TOKEN", ""));
            }
        }

    }


    private void getIntentDate(Intent intent) {
        // The URI must carry targetId and title query parameters and end in a conversation type
        // name. For example, a path ending in "private" is upper-cased to PRIVATE. The title and
        // back button are set here, and then the fragment is pointed at the target.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        setTitle(intent.getData().getQueryParameter("title").toString());
        showLeftButton(R.drawable.common_back);
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.ENGLISH));
        enterFragment(mConversationType, mTargetId);
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath(mConversationType.getName().toLowerCase()).appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    /**
     * 重连并监听
     */
    private void reconnect(String token) {

        // Connects only from the app's main process, the one whose name equals the package name.
        // Calls from any other process do nothing.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // An incorrect token triggers a request for a fresh token through Token; the
                    // old token is not retried.
                    Token token = new Token(ChatWithHistoryActivity.this);
                    token.getDataToken();
                    Log.i("ubai", "ubai---1----2--1-1-");
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("ubai", "ubai---1----1--1-1-");
                    RongIM.getInstance().getRongIMClient();
                    // The status listener is installed only after a successful connect, so
                    // connectiontype tracks changes from then on.
                    RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i("ubai", "ubai---1----3--1-1-");
                }
            });
        }
    }

    /**
     * Records each Rong connection status as a numeric code in connectiontype. Statuses not listed
     * leave the code as it was.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            Log.i("ubai", "ubai----wwww---" + connectiontype);
            switch (connectionStatus) {
                case CONNECTED://连接成功。
                    connectiontype = 1;
                    Log.i("ubai", "ubai------1--1-1-");
                    break;
                case DISCONNECTED://断开连接。
                    connectiontype = 2;
                    Log.i("ubai", "ubai------2--1-1-");
                    break;
                case CONNECTING://连接中。
                    connectiontype = 3;
                    Log.i("ubai", "ubai------3--1-1-");
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    connectiontype = 4;
                    Log.i("ubai", "ubai------4--1-1-");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    connectiontype = 5;
                    Log.i("ubai", "ubai------5--1-1-");
                    break;
            }
        }
    }

    /**
     * 发送信息子类--记录日志
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {
        @Override
        public Message onSend(Message message) {
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // A non-null error code means the send failed, so nothing is copied to the server.
            // Both return paths give false.
            if (sentMessageErrorCode != null) {
                return false;
            }
            MessageContent messageContent = message.getContent();
            // Text goes to the server as text, and images as an upload of the local file. Voice
            // and rich-content messages are only logged, not copied.
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                sendMessage(textMessage.getContent());
                Log.d("ubai", "onSent-TextMessage:" + textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;
                Uri uri = imageMessage.getLocalUri();
                sendImage(uri);
                Log.d("ubai", "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                Log.d("ubai", "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) {//图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d("ubai", "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d("ubai", "onSent-其他消息，自己来判断处理");
            }
            return false;
        }
    }

    /**
     * 自定义插件
     */

    class CardProvider extends InputProvider.ExtendProvider {


        /**
         * Input-panel plugin that sends the user's own contact card into the chat.
         */
        public CardProvider(RongContext context) {
            super(context);


        }

        @Override
        public Drawable obtainPluginDrawable(Context context) {
            return context.getResources().getDrawable(R.drawable.common_card_icon);
        }

        @Override
        public CharSequence obtainPluginTitle(Context context) {
            return context.getString(R.string.chat_my_card);
        }

        /**
         * Builds a multi-line card from the cached UserResponse: name, company, email, phone, and
         * department names joined to job names with "-". The card goes to mTargetId as a private
         * text message. Only once Rong reports success is the same text copied to the server; send
         * errors are ignored.
         */
        @Override
        public void onPluginClick(View view) {
            UserResponse userResponse = AppConfig.getUserResponse();
            String edit_talk = getString(R.string.heard_name) + userResponse.UserName + "\n" + getString(R.string.heard_companyname) +
                    userResponse.CompanyName + "\n" + getString(R.string.heard_email) + userResponse.Email + "\n" + getString(R.string.heard_phone) + userResponse.Mobile + "\n" +
                    getString(R.string.heard_job) + TagInfo.toNameList(userResponse.DepartmentList) + "-" + TagInfo.toNameList(userResponse.JobList);

            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, TextMessage.obtain(edit_talk), null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    sendMessage(edit_talk);
                }

                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    /**
     * 发送对话
     */
    private void sendMessage(String str) {
        // Posts one chat line to the server as task 64. All spaces are removed, not only those at
        // the ends, so "see you later" arrives as "seeyoulater".
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("POST");
        paramsType.setHttpUrl("message/sendmessage.aspx");
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfo.getUserID(this));
        map.put("friendid", mTargetId);
        map.put("text", str.replace(" ", "").trim());
        paramsType.setMap(map);
        runBaseTask(paramsType, 64, this);
    }


    /**
     * 发送图片
     */
    private void sendImage(Uri uri) {
        // Uploads an image as a multipart POST (task 11) to the same endpoint used for text, with
        // an empty text field and the file in the "Img" part. If a non-empty URI cannot be
        // resolved to a file, the method returns before any request is made. An empty URI string
        // sends the text fields with no image.
        ParamsType paramsType = new ParamsType();
        paramsType.setHttpUrl("message/sendmessage.aspx");
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("POST_IMAGE");
        MultipartEntityBuilder build = MultipartEntityBuilder.create();

        try {
            build.addTextBody("uid", UserInfo.getUserID(this));
            build.addTextBody("friendid", mTargetId);
            build.addTextBody("text", "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (!TextUtils.isEmpty(uri.toString())) {
            File file = getFileByUri(uri);
            if (file == null) {
                return;
            }
            FileBody fileBody = new FileBody(file);
            build.addPart("Img", fileBody);
        }
        paramsType.setHttpEntity(build.build());
        runBaseTask(paramsType, 11, this);
    }

    /**
     * 根据uri获得对应的本地文件
     */
    public File getFileByUri(Uri uri) {
        // For a file URI, the decoded path is looked up in the MediaStore image table. The loop
        // keeps the id and path of the last matching row, and the content URI built from that id
        // is only printed. If no row matches, the decoded path itself is used. A content URI is
        // resolved through its DATA column. Any other scheme, or a content lookup that yields no
        // path, returns null.
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            if (path != null) {
                return new File(path);
            }
        } else {
            Log.i("ubai", "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

}
