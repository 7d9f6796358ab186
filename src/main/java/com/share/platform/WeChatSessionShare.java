/*
 * Sends images and web links to a WeChat chat through the WeChat open SDK. getInstance keeps a
 * single instance but builds a new IWXAPI on every call and stores it in a static field. The share
 * methods therefore use whichever api the latest getInstance created. Each share builds a
 * WXMediaMessage with a thumbnail, wraps it in a SendMessageToWX request for the chat scene and
 * hands it to that api.
 */
package com.share.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.share.ShareListener;
import com.hdl.log.DebugLog;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * share to wechat friends list
 */

class WeChatSessionShare implements ShareTarget {

    private static WeChatSessionShare instance;
    private static IWXAPI api;

    private WeChatSessionShare() {
    }

    public static WeChatSessionShare getInstance() {
        synchronized (WeChatSessionShare.class) {
            if (instance == null) {
                instance = new WeChatSessionShare();
            }
        }
        api = WXAPIFactory.createWXAPI(MyApp.app, "YOUR_WECHAT_APP_ID");
        return instance;
    }

    /**
     * Sends an image to a WeChat chat. The full image goes by path and a thumbnail goes as
     * bytes. The listener hears only of a file that cannot be decoded, as an error.
     */
    @Override
    public void shareImage(String path, ShareListener listener) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            listener.onError(new Throwable("cannot decode " + path));
            return;
        }
        // The thumbnail is forced to 100 by 100 pixels whatever the source shape, so a 400 by 200
        // image is squeezed to a square.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // The full image goes by path and the thumbnail is already bytes, so the decoded bitmap is
        // not needed once the request is sent.
        bmp.recycle();
    }

    @Override
    public void shareLink(String webpageUrl, String title, String description, ShareListener listener) {
        DebugLog.logToFile("share.txt", "分享链接了");
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = title;
        msg.description = description;

        // A link always uses the launcher icon as its thumbnail.
        Bitmap thumbBmp = BitmapFactory.decodeResource(MyApp.app.getResources(), R.mipmap.ic_launcher);

        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag joins mThreeNum, the current time in milliseconds and the suffix
        // "_webpage". For example, 7 and 1000 give "7_1000_webpage". Image requests set no tag.
        req.transaction = NpcCommon.mThreeNum + "_" + System.currentTimeMillis() + "_webpage";
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        api.sendReq(req);
    }

    @Override
    public void shareText(String text, ShareListener listener) {

    }

}
