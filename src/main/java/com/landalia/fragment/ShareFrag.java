/*
 * Shows a screen for sharing a device invite link, taken from the GetInviteCodeResult passed in
 * the fragment arguments. The link is rendered as text and as a QR code, and can be shared to
 * WeChat, LINE or WhatsApp, or copied to the clipboard. onCreateView reads the arguments and
 * creates the WeChat API handle before initUI runs, because initUI reads the link. onClick then
 * takes the link back from the on-screen text view for every share action.
 */
package com.landalia.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.ShareChannel;
import com.share.ShareListener;
import com.share.platform.ShareDispatcher;
import com.hdl.log.DebugLog;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.jwsd.libzxing.QRCodeManager;
import com.libhttp.entity.GetInviteCodeResult;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareFrag extends BaseFragment implements View.OnClickListener {

	/**
	 * Created in onCreateView and used only by shareWechat, so a WeChat share needs the view to
	 * have been created first.
	 */
	private IWXAPI api;
	ImageView iv_qrcode;
	ImageView iv_wechat;
	Button bt_copy;
	private TextView tx_link;
	private TextView tx_scan_code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires an arguments bundle holding both "contact" and "result"; without arguments this
		// throws, and a missing "result" fails in initUI when the link is read.
		contact=(Contact)getArguments().getSerializable("contact");
		result=(GetInviteCodeResult)getArguments().getSerializable("result");
		context=getActivity();
		View view = inflater.inflate(R.layout.fragment_share,container,false);
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		initUI(view);
		return view;
	}

	private Contact contact;
	private Context context ;
	private GetInviteCodeResult result;
	/**
	 * Wires the click listeners, fills the link and caption text, and draws the QR code. Views set
	 * to GONE keep their listeners but cannot be tapped.
	 */
	private void initUI(View view){
		iv_qrcode=(ImageView)view.findViewById(R.id.iv_qrcode);
		iv_wechat=(ImageView)view.findViewById(R.id.iv_wechat);
		ImageView iv_line = (ImageView)view.findViewById(R.id.iv_line);
		iv_line.setOnClickListener(this);
		ImageView iv_whatsapp = (ImageView)view.findViewById(R.id.iv_whatsapp);
		iv_whatsapp.setOnClickListener(this);

		// 条件满足时不显示 line 和 whatsapp
		if (ByteUtils.isChinaRegion(MyApp.app)) {
			iv_line.setVisibility(View.GONE);
			iv_whatsapp.setVisibility(View.GONE);
		}

		bt_copy=(Button)view.findViewById(R.id.bt_copy);
		tx_link=(TextView)view.findViewById(R.id.tx_link);
		tx_scan_code=(TextView)view.findViewById(R.id.tx_scan_code);

		iv_wechat.setOnClickListener(this);
		bt_copy.setOnClickListener(this);

		tx_link.setText(result.getShareLink());


		// The caption format gets the app name as its single argument.
		tx_scan_code.setText(String.format(getResources().getString(R.string.scan_code_share_device),getResources().getString(com.landalia.R.string.app_name)));

		// The QR bitmap is square, with width and height both set to the pixel value of 170 dp for
		// this screen.
		int size=Utils.dip2px(context,170);
		Bitmap bitmap = QRCodeManager.getInstance().createQRCode(result.getShareLink(),size, size);
		iv_qrcode.setImageBitmap(bitmap);
	}


	/**
	 * Sends the link to WeChat as a webpage message titled with share_title and using the launcher
	 * icon as its thumbnail.
	 */
	private void shareWechat(String link) {
		WXWebpageObject object=new WXWebpageObject();
		object.webpageUrl=link;
		WXMediaMessage message=new WXMediaMessage(object);
		message.title=getString(R.string.share_title);
		Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
		message.thumbData=Utils.bmpToByteArray(bitmap, true);
		SendMessageToWX.Req req =new SendMessageToWX.Req();
		req.message=message;
		api.sendReq(req);
	}


	@Override
	public void onClick(View v) {
		// All share actions read the link from tx_link and trim it, so they share exactly the text
		// initUI set from result.getShareLink().
		switch (v.getId()){
			case R.id.iv_wechat:
				StatTracker.recordEvent(context, "wx_share", "WeChat Share");
				// The install check runs before any request is built; if WeChat is missing, only a
				// short toast is shown.
				if(Utils.isWeixinAvilible(context)){
					shareWechat(tx_link.getText().toString().trim());
				}else{
					T.showShort(context,R.string.wechat_not_install);
				}
				break;
			case R.id.iv_line:
				if (Utils.isLineAvilible(MyApp.app)) {
					DebugLog.log("Line分享了");
					String content = tx_link.getText().toString().trim();
					// A new dispatcher is built on the application context for each click, so no
					// share state is kept between taps.
					ShareDispatcher dispatcher = new ShareDispatcher(MyApp.app, ShareChannel.LINE);
					dispatcher.shareText(content, new ShareListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onError(Throwable throwable) {

						}

						@Override
						public void onSuccess(Object result) {

						}

						@Override
						public void onCancel() {

						}
					});
				}else{
					// The "not installed" message is formatted with the LINE label passed in both
					// argument positions.
					T.showShort(getActivity(), String.format(getResources().getString(R.string.app_dont_install), getResources().getString(R.string.share_to_line), getResources().getString(R.string.share_to_line)));
				}
				break;
			case R.id.iv_whatsapp:
				if (Utils.isWhatsappAvilible(MyApp.app)) {
					String content = tx_link.getText().toString().trim();
					ShareDispatcher dispatcher = new ShareDispatcher(MyApp.app, ShareChannel.WHATSAPP);
					dispatcher.shareText(content, new ShareListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onError(Throwable throwable) {

						}

						@Override
						public void onSuccess(Object result) {

						}

						@Override
						public void onCancel() {

						}
					});
				}else{
					// Same message as the LINE branch, with the WhatsApp label passed in both
					// argument positions.
					T.showShort(getActivity(), String.format(getResources().getString(R.string.app_dont_install), getResources().getString(R.string.share_to_WhatsApp), getResources().getString(R.string.share_to_WhatsApp)));
				}
				break;
			case R.id.bt_copy:
				StatTracker.recordEvent(context, "link_share", "Link Share");
				Utils.setClipboard(tx_link.getText().toString().trim());
				// The button label stays on copy_success for as long as this view exists, because
				// nothing in the fragment sets it back.
				bt_copy.setText(getResources().getText(R.string.copy_success));
				T.showShort(context,R.string.copy_success);
				break;
		}
	}

}
