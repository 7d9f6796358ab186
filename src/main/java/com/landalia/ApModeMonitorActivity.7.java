package com.landalia;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.b_2;
import com.selrador.boqicamera.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener{

	private Context context;
	
	private Contact contact;
	MonitorTitleView titleView;
	boolean connectSenconde = false;
	boolean isRecording = false;
	boolean isMonitoring = false;
	boolean isSpeak = false;
	ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();

	RelativeLayout rl_control;
	ImageView  iv_l_speak,iv_defence_state,
	iv_p_speak,iv_auto_cruise;
	RelativeLayout rl_zoom;
	VerticalSeekBar seebar_zoom;

	RelativeP2PView layout_p2p;
	TextView title;

	NormalDialog dialog,loadDialog;
	SpeakVoiceState speakVoiceState;
	ImageView iv_p_garage_light;
	private View view_garage_light;
	BoundSelectView video_format;
	/** 控制方块 */
	MenuRecycleView control_list;
	MonitorLoadErrorView loadErrorView;
	private MenuItemView garageLight;
	private MenuItemView lampItem;
	private MenuItemView expulsionItem;
	private MonitorPanView PanFunction;
	private MonitorPanImConView PanDisplayControl;
	private RememberPontPopWindow prepointPop;
	public byte PrePointInfo = -1;
	private boolean isSupportPrepoint = false;
	private Dialog passworddialog;
	boolean isSupportFoucusZoom = false;
	private int screenOrientation;
	 SwitchPopwindow switchPop;
	int currentPosition = 0;
	 boolean isShowAlarmClose = false;
	ScreenShotDialog screenShotDialog;
	AlarmCloseVoice alarmClose;
	AlarmMessage alarmMessage;
	boolean isCallAnother = false;
	boolean isShowControl = true;
	boolean isSurpportOpenDoor = false;
	int connectType;
	boolean isRequestRecord = false;
	ArcAngleView arc_angle;
	/**设备所有的传感器信息 */
	private List<Sensor>sensors = new ArrayList<Sensor>();

	/**switch配对窗口状态*/
	private int SwitchPopState = 0;

	AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener()
	{

		@Override
		public void onclose(String contactId,int type)
		{
			showCloseVoiceDialog(contact,alarmClose);			
		}
	};

	MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
		
		@Override
		public void onClick(MenuItemView view) {
			controlType(view);
		}
	};
	/**
	 * The door command is sent only after the user confirms; cancel just closes the dialog.
	 */
	private void wiredLock() {
		final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
		dialog.setTitle(R.string.confirm_open_door);
		dialog.setTextYes(context.getResources().getString(R.string.confirm));
		dialog.setTextNo(context.getResources().getString(R.string.cancel));
		dialog.setOnNoClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnYesClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				b_2.a().d(contact.getRealContactID(), contact.getPassword(),"IPC1anerfa:unlock", contact.getDeviceIp());
				b_2.a();
				b_2.n(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void showSwitchPop(List<Sensor>sensors) {
		switchPop = new SwitchPopwindow(context,Utils.dip2px(context, 107),sensors);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}

	private void getAllSensorData() {
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getIpContactId(), contact.getPassword());
	}
	private void paserSensorData(byte[]paserData,byte netDeviceNum,int curStartIndex,byte localDeviceNum,int pwdNumLen ) {
		
		byte[] tmpNetData = new byte[21];
		
		// Network records are 21 bytes each and start at offset 14; local records start at
		// curStartIndex + 14. For example, netDeviceNum = 2 needs at least 2*21 + 14 = 56 bytes.
		// If either bound fails, nothing is parsed and sensors stays unchanged.
		if (netDeviceNum*21 + 14 <= paserData.length && curStartIndex + 14 + localDeviceNum*24 <= paserData.length) {
			//解析有线设备配置信息
			for (int i = 0; i < netDeviceNum; i++) {
				System.arraycopy(paserData, i*21+14, tmpNetData, 0,tmpNetData.length);
				new Sensor(0, tmpNetData, tmpNetData[0]);
			}
			//解析传感器配置信息
			if (paserData[3]==0) {
				byte[] tmpLocalData = new byte[24];
				for (int i = 0; i < localDeviceNum; i++) {
					System.arraycopy(paserData, curStartIndex+14+i*24, tmpLocalData, 0, 24);
					Sensor sensor = new Sensor(0, tmpLocalData, tmpLocalData[0]);
					// Only control sensors whose first four data bytes match no existing entry are
					// added, so parsing the same reply twice does not duplicate sensors.
					Sensor tmpSensor = getSensorByData(sensor.getSensorData(), 0);
					if (sensor.isControlSensor()) {
						if (tmpSensor == null) {
							sensors.add(sensor);
						}
					}
					
				}
			}else if(paserData[3]==1){
				byte[] buff = new byte[49];
				byte[] buff2 = new byte[24];
				for (int i = 0; i < localDeviceNum; i++) {
					System.arraycopy(paserData, curStartIndex+14+i*49, buff, 0, 49);
					System.arraycopy(buff, 0, buff2, 0, 24);
					Sensor sensor = new Sensor(0, buff2, buff2[0]);
					Sensor tmpSensor = getSensorByData(sensor.getSensorData(), 0);
					if (sensor.isControlSensor()) {
						if (tmpSensor == null) {
							sensors.add(sensor);
						}
					}
					
				}
			}
		}
		
		
	}
	/**
	 * 遍历传感器，获取遥控器控制的传感器的状态
	 * @param deviceID
	 */
	private void getLampState(byte deviceID) {
		// Only control sensors are queried, once per sensor, all with the same deviceID.
		for (Sensor sensor : sensors) {
			if (sensor.isControlSensor()) {
				getLampState(deviceID, sensor);
			}
		}
	}

	private void getLampState(byte deviceID, Sensor sensor) {
		if (sensor.isControlSensor()) {
			//获取当前状态
			FisheyeSetHandler.getInstance().sGetLampStatu(
					contact.getIpContactId(), contact.getPassword(),
					deviceID, sensor.getSensorData());
		}
	}
	
	/**
	 * Matches the 4 bytes at position in data against the first 4 bytes of each known sensor and
	 * returns the first match, or null. data needs at least position + 4 bytes and every sensor's
	 * data at least 4 bytes, or arraycopy throws IndexOutOfBoundsException.
	 */
	private Sensor getSensorByData(byte[] data,int position) {
		Sensor sensor = null;
		byte[] tmpNetData = new byte[4];
		byte[] tmpNetData1 = new byte[4];
		System.arraycopy(data, position, tmpNetData, 0, tmpNetData.length);
		for (Sensor sensor1 : sensors) {
			System.arraycopy(sensor1.getSensorData(), 0, tmpNetData1, 0, tmpNetData1.length);
			if (Arrays.equals(tmpNetData1, tmpNetData)) {
				sensor = sensor1;
				break;
			}
		}
		return sensor;
	}
	/**
	 * Returns -1 when the sensor is not in the list.
	 */
	private int getSensorPosition(Sensor sensor){
		return sensors.indexOf(sensor);
	}
	private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();
	/**
	 * Keeps the indexes whose flag is 1 and replaces any earlier result. For example, {0,1,0,1}
	 * gives [1,3].
	 */
	public void setLocation(int [] postion){
		preSetLocations.clear();
		for (int i = 0; i < postion.length; i++) {
			int a = postion[i];
			if (a==1) {
				preSetLocations.add(i);
			}
		}
	}
	/**
	 * A new popup is created only when none is showing, so popups never stack.
	 */
	private void showRememberPontPopWindow(){
		if (prepointPop==null || !prepointPop.isShowing()) {
			prepointPop = new RememberPontPopWindow(context, contact,PrePointInfo,connectType);
			prepointPop.setOnPopwindowListner(listner);
			prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		}
		
	}
	public void deletedPrepoint(int position,final int PrePoints){
		
		NormalDialog dialog = new NormalDialog(context,
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.sure_to_delete),
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			
			@Override
			public void onClick() {
				showLoadingDialog();
				Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 3, PrePoints);

			}
		});
		dialog.showDialog();
	}
	public void setPositionName(){
		
		DataManager.findPrepointByDevice(context, contact.contactId);
	}

	/**
	 * Only one loading dialog is shown at a time. After 10*1000 = 10 000 ms it times out and shows
	 * a toast.
	 */
	private void showLoadingDialog(){
		
		if (loadDialog==null||!loadDialog.isShowing()) {
			loadDialog = new NormalDialog(context);
			loadDialog.showLoadingDialog();
			loadDialog.setTimeOut(10*1000);
			loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				
				@Override
				public void onTimeOut() {
					T.showShort(context, R.string.other_was_checking);
				}
			});
		}
	}
	/**
	 * Does nothing when no loading dialog is showing.
	 */
	public void hindLoadingDialog(){
		if (loadDialog!=null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	/**
	 * The value is clamped to 0..10. A request is sent only if more than 4000 ms have passed since
	 * the stored time; otherwise the seek bar snaps back to the last accepted value. For example,
	 * after a send at t, a move at t + 3000 is refused. Both times are in milliseconds, and the
	 * last time is kept in shared preferences.
	 */
	private void setFocusZoom(int value){


	    long currentSeconds = System.currentTimeMillis();
	    long oldSeconds = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
	    if (value>10) {
	    	value=10;
		}
	    if (value<0) {
			value=0;
		}

	    if ((currentSeconds-oldSeconds)>4000) {
	    	
	    	b_2.a();
	    	b_2.q(contact.getRealContactID(), contact.getPassword(), value, contact.getDeviceIp());
	    	currentPosition = value;
	    	seebar_zoom.setProgress(value);
	    	SharedPreferencesManager.getInstance().putFocusZoomTime(context, currentSeconds);
	    }else {
	    	int current = currentPosition;
	    	seebar_zoom.setProgress(current);
		}
	
	}
	/**
	 * Alarm types 13 and 54 give state 2; every other type gives 0. The view is added only once,
	 * until hideAlarmCloseVoice clears both the flag and the reference.
	 */
	public  void showAlarmCloseVoice(int alarmType){
		int isAlarm = 0;
		if (alarmType==13) {
			isAlarm = 2;
		}
		
		if (alarmType==54) {
			isAlarm = 2;
		}
		if (!isShowAlarmClose && alarmClose==null) {
			alarmClose = new AlarmCloseVoice(context,contact.contactId);
			alarmClose.setcloseClickListener(clistener);

			// The margin is set only when the control list has items.
			if (!control_list.isEmpty()) {
				alarmClose.setMargin();
			}
			alarmClose.setState(isAlarm);
			layout_p2p.addView(alarmClose);
			isShowAlarmClose = true;
			
		}
	}
	/**
	 * Clearing the flag and the reference lets the next showAlarmCloseVoice create a new view.
	 */
	public void hideAlarmCloseVoice(){
		if (alarmClose!=null&& isShowAlarmClose) {
			layout_p2p.removeView(alarmClose);
			isShowAlarmClose = false;
			alarmClose = null;
		}
	}
	/**
	 * The view passed in is hidden directly; hideAlarmCloseVoice then removes whatever view is
	 * current.
	 */
	private void showCloseVoiceDialog(final Contact contact,final AlarmCloseVoice closeVoice){
		
		NormalDialog dialog = new NormalDialog(context,
				context.getResources().getString(R.string.mute_the_alarm),
				context.getResources().getString(R.string.confirm_close),
				context.getResources().getString(R.string.confirm),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			
			@Override
			public void onClick() {
				if (closeVoice!=null) {
					closeVoice.setVisibility(View.GONE);
				}
				hideAlarmCloseVoice();
				FisheyeSetHandler.getInstance().sKeepClientCmd(contact.getIpContactId(), contact.getPassword());
			}
		});
		dialog.showNormalDialog();
	}
	private void NewMessageDialog(String Title,
			String content, boolean status,final AlarmMessage alarmMessage) {

		// Any earlier dialog held in this field is dismissed first, so only one is left open.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(context);
		dialog.setContentStr(Title);
		dialog.setbtnStr1(R.string.check);
		dialog.setbtnStr2(R.string.cancel);

		dialog.setbtnStr3(R.string.clear_bundealarmid);
		dialog.showAlarmDialog(status,content);
		dialog.setOnAlarmClickListner(AlarmClickListner);
	}
	private void unbound(final String alarmId){
		dialog = new NormalDialog(context,
				context.getResources().getString(R.string.clear_bundealarmid),
				context.getResources().getString(R.string.clear_bundealarmid_tips),
				context.getResources().getString(R.string.confirm),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			
			@Override
			public void onClick() {
				// The contact is looked up in the in-memory list first, and in the database only
				// when an active user number is set. Permission-managed contacts with a non-zero
				// add type go through cancelReceivePush; all others use the device IP, or 0 when
				// the contact is unknown.
				Contact changedContact = FList.getInstance().isContact(alarmId);
				if (changedContact == null && !TextUtils.isEmpty(NpcCommon.mThreeNum)) {
					changedContact = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, String.valueOf(alarmId));
				}
				if (changedContact!=null && changedContact.isStartPermissionManage() && changedContact.getAddType()!=0) {
					cancelReceivePush(changedContact);
				}else{
					b_2.a();
					b_2.a(String.valueOf(alarmId), changedContact == null ? 0 : changedContact.getDeviceIp());
				}
				dialog.dismiss();
				showLoadingDialog();
			}
		});
		dialog.showDialog();
	}
	/**
	 * A known contact is switched to at once; an unknown ID first asks for the device password.
	 */
	private void seeMonitor(String contactId) {
		Contact c = FList.getInstance().isContact(contactId);
		if (c !=null) {
				contact = c;
				callAnotherDevice();
		}else {
			createPassDialog(contactId);
		}
		
		
	}
	private void createPassDialog(final String contactId){
		
		passworddialog = new MyInputPassDialog(context, Utils.getStringByResouceID(R.string.check),
				contactId, getResources().getString(R.string.input_device_pwd), listener);
		passworddialog.show();
	}
	/**
	 * Recording and talk are stopped and per-device flags are reset before the next device is set
	 * up, so no state from the previous device carries over.
	 */
	private void callAnotherDevice(){
		
		if (isRecording) {
			stopMonitorReocding();
		}
		if (isSpeak) {
			noSpeak();
		}
		layout_p2p.hideScreenshotImageView();
		if (screenShotDialog != null) {
			screenShotDialog.dismiss();
		}
		b_2.a().d();
		isMonitoring = false;
		connectSenconde = false;
		isSupportPrepoint = false;
		isSupportFoucusZoom = false;
		// Open-door support comes from the pending alarm's type, not from the contact.
		if (alarmMessage!=null && alarmMessage.getAlarmType() == 13) {
			isSurpportOpenDoor = true;
		}else {
			isSurpportOpenDoor = false;
		}
		
		isCallAnother = true;
		isRequestRecord = true;
		// These are nulled so initUIbyDeviceType builds fresh menu items; garageLight in
		// particular is only created while null.
		lampItem = null;
		garageLight = null;
		expulsionItem = null;
		if (!contact.isPanorama()) {
			pView.setPanorama(contact.getSubType());
			pView.setShakeHeadPermission(hasShakeHeadPermission());
			rl_zoom.setVisibility(View.GONE);
			title.setText(contact.contactId);
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
			// list and control_list are cleared first because initUIbyDeviceType only appends to
			// them.
			list.clear();
			control_list.clearDatas();
			initVideoFormat();
			hideAlarmCloseVoice();
			initUIbyDeviceType();

			// In orientation state 2 the control bar, format selector and title are hidden, and
			// isShowControl records that.
			if (screenOrientation==2) {
				rl_control.setVisibility(View.GONE);
				video_format.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				isShowControl = false;
			}
			
			hideTimeTextView();
			DismissDisplay();
			callDevice();
			getDeviceState();
			showOrHideSetByAddType();
			showSpearkUI();
		}else {
			toMoniterPanoma(contact);
		}
	}
	/**
	 * Talk is greyed out and the landscape talk button hidden only for add type 2 under permission
	 * management without permission 4.
	 */
	private void showSpearkUI(){
		if (contact.getAddType()==2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
			iv_p_speak.setEnabled(false);
			iv_p_speak.setAlpha(0.5f);
			iv_l_speak.setVisibility(View.GONE);
			if (speakVoiceState!=null) {
				speakVoiceState.setVisibility(View.GONE);
			}
		}else {
			iv_p_speak.setEnabled(true);
			iv_p_speak.setAlpha(1f);
			iv_l_speak.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Appends menu items to list and hands the whole list to control_list at the end, so callers
	 * must clear list beforehand. Door-capable contacts switch the talk buttons from touch
	 * handling to click handling.
	 */
	private void initUIbyDeviceType(){
		if (!contact.isSmartHomeContatct()) {
			if (contact.getAddType()==2) {
				if (!contact.isStartPermissionManage() || !contact.hasPermission(6)) {
					iv_defence_state.setVisibility(View.GONE);
				}
			}else {
				iv_defence_state.setVisibility(View.VISIBLE);
			}
			
		}else {
			MenuItemView item = new MenuItemView(context);
			item.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
			item.setFunType(1);
			item.setShowPosition(3);
			item.setOnClickMenuItemViewListener(itemViewListener);
			list.add(item);
			iv_defence_state.setVisibility(View.GONE);
		}
		if (contact.contactType == 5 || isSurpportOpenDoor) {
			iv_p_speak.setOnTouchListener(null);
			iv_l_speak.setOnTouchListener(null);
			iv_p_speak.setOnClickListener(this);
			iv_l_speak.setOnClickListener(this);
			
			if (contact.getAddType()!=2 || !contact.isStartPermissionManage() || contact.hasPermission(7)) {
				MenuItemView item = new MenuItemView(context);
				item.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
				item.setFunType(2);
				item.setShowPosition(4);
				item.setOnClickMenuItemViewListener(itemViewListener);
				list.add(item);
			}
			
		} else {
			iv_p_speak.setOnTouchListener(this);
			iv_l_speak.setOnTouchListener(this);
		}
		if (contact.isSupportFunction(8)) {
			// The garage light item is added only in orientation state 2, and only once while the
			// reference is set.
			if (screenOrientation==2 && garageLight==null) {
				garageLight = new MenuItemView(context);
				garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open, R.drawable.icon_l_garage_open,R.drawable.switch_loading);
				garageLight.setFunType(5);
				garageLight.setShowPosition(1);
				garageLight.setOnClickMenuItemViewListener(itemViewListener);
				list.add(garageLight);
			}
			
			//驱赶器
			expulsionItem = new MenuItemView(context);
			expulsionItem.buildDefualtType(R.drawable.icon_expulsion, R.drawable.icon_expulsion_p);
			expulsionItem.setFunType(6);
			expulsionItem.setShowPosition(2);
			expulsionItem.setOnClickMenuItemViewListener(itemViewListener);
			list.add(expulsionItem);
			
			view_garage_light.setVisibility(View.VISIBLE);
			iv_p_garage_light.setVisibility(View.VISIBLE);
		}else {
			view_garage_light.setVisibility(View.GONE);
			iv_p_garage_light.setVisibility(View.GONE);
			
		}
		if (contact.isPanorama()) {
			video_format.setVisibility(View.GONE);
			arc_angle.setVisibility(View.GONE);
		}else {
			video_format.setVisibility(View.VISIBLE);
			arc_angle.setVisibility(View.VISIBLE);
		    if (PanFunction!=null) {
		    	PanFunction.setVisibility(View.GONE);
		    }
		}
		if (contact.is180Panorama()) {
			iv_auto_cruise.setVisibility(View.VISIBLE);
		}else {
			iv_auto_cruise.setVisibility(View.GONE);
		}
		if (!contact.is360Panorama() && PanDisplayControl!=null) {
			PanDisplayControl.dissMiss();
		}
		control_list.setDatas(list);
	}
}
