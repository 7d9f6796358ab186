/*
 * Maps a ShareChannel to one ShareTarget and forwards image, link and text requests to it. When no
 * case matches the channel, the forwarding methods do nothing, and shareText only logs.
 */
package com.share.platform;

import android.app.Activity;
import android.content.Context;

import com.share.ShareChannel;
import com.share.ShareListener;
import com.hdl.log.DebugLog;

/**
 * Chooses the ShareTarget for a channel once, at construction. The WeChat and Facebook channels
 * reuse singletons (Facebook's attached to the activity given as context), while LINE and WhatsApp
 * get new instances.
 */
public class ShareDispatcher {

    /**
     * Null for a channel with no case below; every forwarder checks it before calling.
     */
    private ShareTarget target;

    public ShareDispatcher(Context context, ShareChannel channel) {
        switch (channel) {
            case WEXIN:
                target = WeChatSessionShare.getInstance();
                break;
            case WEXIN_CIRCLE:
                target = WeChatTimelineShare.getInstance();
                break;
            case FACEBOOK:
                // The context must be an Activity here, or the cast throws ClassCastException. The
                // other channels accept any Context.
                target = FacebookShare.getInstance().attachActivity((Activity) context);
                break;

            case WHATSAPP:
                target = new WhatsAppShare();
                break;
            case LINE:
                DebugLog.log("");
                target = new LineShare();
                break;
            default:
                break;
        }
    }

    /**
     * With no target, the listener is never called, not even onStart.
     */
    public void shareImage(String path, ShareListener listener) {

            if (target != null) {
                target.shareImage(path, listener);
            }

    }

    public void shareLink(String url, String title, String description, ShareListener listener) {
        if (target != null) {
            target.shareLink(url, title, description, listener);
        }
    }

    public void shareText(String text, ShareListener listener) {
        DebugLog.log("分享文本了");
        if ( target!=null){
            target.shareText(text, listener);
        }else {
            DebugLog.log("空，不能分享" );
        }


    }

}
