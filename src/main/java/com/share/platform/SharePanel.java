/*
 * Shows a pop-up share sheet and sends the panel's pending content to whichever app button is
 * tapped. The caller sets either an image path or link fields first. The last setter called
 * decides what the WeChat and Facebook buttons share, through shareVia and a fresh ShareDispatcher
 * for each tap. Those shares report through one listener, which shows a loading dialog on start
 * and hides it on the outcome. The LINE and WhatsApp buttons always send the image path, using the
 * application context and a listener that does nothing.
 */
package com.share.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.ShareChannel;
import com.share.ShareListener;
import com.hdl.log.DebugLog;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.BasePopWindow;
import com.landalia.widget.NormalDialog;
import com.p2p.core.common.ByteUtils;
import com.selrador.boqicamera.R;

public class SharePanel extends BasePopWindow implements View.OnClickListener {

    /**
     * Must be an Activity for WeChat and Facebook shares, because shareVia casts it.
     */
    private Context context;

    private TextView titleView;
    private LinearLayout wechatFriendButton;
    private LinearLayout wechatMomentsButton;
    private LinearLayout facebookButton;
    private LinearLayout lineButton;
    private LinearLayout whatsappButton;

    /**
     * Created lazily in showLoading and set back to null when hidden, so each share that starts
     * after an outcome gets a new dialog.
     */
    private NormalDialog loadingDialog;

    private String imagePath;
    /**
     * The link fields start empty, so a LINK share passes null only if setLinkContent was given
     * null.
     */
    private String linkTitle = "";
    private String linkUrl = "";
    private String linkDescription = "";
    /**
     * IMAGE by default, then set by whichever of setImagePath or setLinkContent ran last; the
     * other content fields are kept. For example, setLinkContent followed by setImagePath shares
     * the image, and the link fields go unused.
     */
    private ContentType contentType = ContentType.IMAGE;

    /* init share listener*/
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onError(Throwable e) {

            hideLoading();
            T.showShort(context, R.string.wechat_share_fail);
        }

        @Override
        public void onSuccess(Object result) {
            hideLoading();
            T.showShort(context, R.string.wechat_share_success);
        }

        @Override
        public void onCancel() {
            // Cancel only closes the loading dialog, with no toast.
            hideLoading();
        }
    };

    private View contentView;

    /**
     * Inflates the layout and wires the buttons at once, so hideFacebookButton and the content
     * setters can be called right after construction.
     */
    public SharePanel(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_share_panel, null);
        setContentView(contentView);
        initViews();

    }

    public void initViews() {
        titleView = contentView.findViewById(R.id.tv_sharepanel_title);
        wechatFriendButton = contentView.findViewById(R.id.ll_wechat_fri);
        lineButton = contentView.findViewById(R.id.ll_line);
        lineButton.setOnClickListener(this);
        whatsappButton = contentView.findViewById(R.id.ll_whatsapp);
        whatsappButton.setOnClickListener(this);
        if (ByteUtils.isChinaRegion(MyApp.app)) {//中国的话不介绍 LINE and  WhatsApp
            lineButton.setVisibility(View.GONE);
            whatsappButton.setVisibility(View.GONE);
        }
        wechatFriendButton.setOnClickListener(this);
        wechatMomentsButton = contentView.findViewById(R.id.ll_wechat_pyq);
        wechatMomentsButton.setOnClickListener(this);
        contentView.findViewById(R.id.tv_sharepanel_cancel).setOnClickListener(this);

        facebookButton = contentView.findViewById(R.id.ll_facebook);
        facebookButton.setOnClickListener(this);

        wechatFriendButton.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);

    }

    /**
     * Returns this so the call can be chained with the content setters before the panel is shown.
     */
    public SharePanel hideFacebookButton() {
        facebookButton.setVisibility(View.GONE);

        return this;
    }

    public SharePanel setImagePath(String imagePath) {
        this.contentType = ContentType.IMAGE;
        this.imagePath = imagePath;
        return this;
    }

    public SharePanel setLinkContent(String url, String title, String description) {
        this.contentType = ContentType.LINK;
        this.linkUrl = url;
        this.linkTitle = title;
        this.linkDescription = description;
        return this;
    }

    public void showLoading() {
        // Reuses the existing dialog if a second start arrives before an outcome.
        if (loadingDialog == null) {
            loadingDialog = new NormalDialog(context);
        }
        loadingDialog.setTitle(context.getResources().getString(R.string.login_ing));
        loadingDialog.showLoadingDialog();
        loadingDialog.setCanceledOnTouchOutside(false);

    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void shareToWeChatMoments() {
        if (Utils.isWeixinAvilible(context)) {
            shareVia(ShareChannel.WEXIN_CIRCLE);
        } else {
            T.showShort(context, R.string.wechat_not_install);
        }
    }

    /**
     * Builds a dispatcher for one tap and sends the content that matches contentType. An IMAGE
     * share with a null or empty path stops at a toast and never reaches the dispatcher. A LINK
     * share passes the link fields as they are.
     */
    private void shareVia(ShareChannel channel) {
        ShareDispatcher dispatcher = new ShareDispatcher((Activity) context, channel);
        switch (contentType) {
            case IMAGE:
                if (TextUtils.isEmpty(imagePath)) {
                    T.showShort(context, R.string.choose_one_at_least);
                    break;
                }
                dispatcher.shareImage(imagePath, shareListener);
                break;
            case LINK:
                dispatcher.shareLink(linkUrl, linkTitle, linkDescription, shareListener);
                break;
            default:
                break;
        }

    }

    /**
     * Without the WeChat app installed, only a toast is shown.
     */
    private void shareToWeChat() {
        if (Utils.isWeixinAvilible(context)) {
            shareVia(ShareChannel.WEXIN);
        } else {
            T.showShort(context, R.string.wechat_not_install);
        }
    }

    /**
     * Same check for the Facebook app.
     */
    private void shareToFacebook() {
        if (Utils.isFacebookAvilible(context)) {
            shareVia(ShareChannel.FACEBOOK);
        } else {
            T.showShort(context, R.string.facebook_not_install);
        }

    }

    /**
     * Each button id maps to one action. The cancel text only dismisses the panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat_fri:
                shareToWeChat();
                break;
            case R.id.ll_wechat_pyq:
                shareToWeChatMoments();
                break;
            case R.id.ll_facebook:
                shareToFacebook();
                break;
            case R.id.ll_line:
                DebugLog.log("分享到line");
                // LINE is checked and dispatched with the application context. This works because
                // the LINE channel does not cast its context.
                if (Utils.isLineAvilible(MyApp.app)) {
                    ShareDispatcher dispatcher = new ShareDispatcher(MyApp.app, ShareChannel.LINE);
                    // Sends the image path whatever contentType is. The listener ignores every
                    // event, so no loading dialog or result toast appears for this channel.
                    dispatcher.shareImage(this.imagePath, new ShareListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {

                    // Passes the LINE label as both format arguments of app_dont_install.
                    T.showShort(context, String.format(context.getResources().getString(R.string.app_dont_install), context.getResources().getString(R.string.share_to_line), context.getResources().getString(R.string.share_to_line)));
                }
                break;
            case R.id.ll_whatsapp:

                if (Utils.isWhatsappAvilible(MyApp.app)) {
                    ShareDispatcher dispatcher = new ShareDispatcher(MyApp.app, ShareChannel.WHATSAPP);
                    // As with LINE: the image path only, with a listener that ignores every event.
                    dispatcher.shareImage(this.imagePath, new ShareListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {

                    // Both format arguments are the WhatsApp label.
                    T.showShort(context, String.format(context.getResources().getString(R.string.app_dont_install), context.getResources().getString(R.string.share_to_WhatsApp), context.getResources().getString(R.string.share_to_WhatsApp)));

                }
                break;


            case R.id.tv_sharepanel_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Selects which pending content shareVia sends.
     */
    public enum ContentType {IMAGE, LINK}


}
