// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction). EMAIL and SMS are shared
// through the system's mail and messaging apps (ACTION_SENDTO with the text); WeChat can't be
// had here, so WEIXIN and WEIXIN_CIRCLE report an error to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Only WeChat takes a link apart from the text; it can't be had here.
     */
    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    /**
     * ACTION_SENDTO carries text only, so the picture is not sent.
     */
    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public void share() {
        if (platform == null) {
            return;
        }
        Intent intent;
        switch (platform) {
            case EMAIL:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                break;
            case SMS:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", text);
                break;
            default:
                if (listener != null) {
                    listener.onError(platform, new IllegalStateException("WeChat is not available"));
                }
                return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
