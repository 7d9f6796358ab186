/*
 * Turns each result the P2P core reports through SettingCallback into an Android broadcast on the
 * application context, so screens learn of device replies by registering for fixed action strings
 * instead of holding this object. Most methods build one Intent, copy their arguments into extras
 * and call MyApp.app.sendBroadcast; the ACK_ methods pass on a reply code, while the matching vRet
 * methods pass on returned data or a set result, often choosing a GET or a SET action from a
 * result code or option byte. Some methods also write shared state first or instead: defence
 * states, update info, device types, configs and permissions in the FList singleton, messages and
 * alarm records through DataManager, and system messages into SystemMesgCenterList and
 * preferences. The static MonitorDeviceID, set from outside through setMonitorID, decides how
 * alarms raised by custom commands are shown, and hasLength guards the byte-array callbacks before
 * they read fixed offsets.
 */
package com.landalia;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.hdl.log.DebugLog;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.Message;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.data.SystemMesgCenter;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.ContactConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.global.SystemMesgCenterList;
import com.landalia.utils.MusicManger;
import com.landalia.utils.Utils;
import com.p2p.core.P2PCore;
import com.p2p.core.callback.SettingCallback;
import com.p2p.core.common.ByteUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * 接口回调的接口所在设置类
 */

public class SettingListener implements SettingCallback{
	/**
	 * Static flag written only through setAlarm below; being static, a single value is shared by
	 * every instance and caller.
	 */
	private static boolean isAlarming = false;
	public static void setAlarm(boolean isAlarm){
		isAlarming = isAlarm;
	}
	/**
	 * Log tag used by most methods here; several callbacks log under their own tags instead, so
	 * filter on both when tracing.
	 */
	String TAG = "SDK";
	/**
	 * Id of the device being watched, shared by all instances and starting as the empty string.
	 * vRetCustomCmd and toAlarm compare it with the sender to choose between opening the alarm
	 * screen, only logging, or broadcasting MONITOR_NEWDEVICEALARMING.
	 */
	private static String MonitorDeviceID = "";
	/**
	 * Values are compared with equals against the decimal text of the sender's contact id, so
	 * passing "1234" matches an alarm from contact 1234; passing the empty string restores the
	 * open-the-alarm-screen routing.
	 */
	public static void setMonitorID(String id){
		MonitorDeviceID = id;
	}

	/**
	 * True only when data is non-null and holds at least length bytes; for example a 2-byte array
	 * passes hasLength(data, 2) but fails hasLength(data, 3). Callers test this before reading
	 * fixed offsets, so a short or missing payload is logged and dropped instead of throwing
	 * ArrayIndexOutOfBoundsException.
	 */
	private static boolean hasLength(byte[] data, int length) {
		return data != null && data.length >= length;
	}

    /**
	 * 检测密码结果返回
	 * @param result 密码检测的结果
	 * @param describe 设备的id
	 */
	@Override
	public void ACK_vRetCheckDevicePassword(int deviceId, int result, String describe) {
		// The deviceId extra carries the describe string, not the int deviceId argument, so
		// receivers read it with getStringExtra.
		Log.e(TAG, "ACK_vRetCheckDevicePassword:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_CHECK_PASSWORD");
		intent.putExtra("result", result);
		intent.putExtra("deviceId", describe);
		MyApp.app.sendBroadcast(intent);
	}
	
    /**
     * 获取设备的所有配置信息
     * @param result
     */
	@Override
	public void ACK_vRetGetNpcSettings(String deviceId,int iSrcID,int result) {
		// Only the result code is forwarded; deviceId and iSrcID are not put into the intent, so
		// receivers of ACK_RET_GET_NPC_SETTINGS cannot tell which device answered.
		Log.e(TAG, "ACK_vRetGetNpcSettings:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_NPC_SETTINGS");
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void ACK_vRetGetDefenceStates(String deviceId,int iSrcID,int result) {
		Log.e(TAG, "ACK_vRetGetDefenceStates:"+result);
		Log.e("defence", "contactId="+deviceId+"result="+result);
		// Three reserved codes also update the cached defence state in FList and announce it as
		// RET_GET_REMOTE_DEFENCE: 9998 stores 4, 9999 stores 3 and 9996 stores 5. Any other code
		// skips this and yields only the acknowledgement below.
		if(result==9998){
			FList.getInstance().setDefenceState(deviceId, 4);
			Intent intent = new Intent();
			intent.putExtra("state", 4);
			intent.putExtra("contactId", deviceId);
			intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
		else if (result == 9999) {
			
			FList.getInstance().setDefenceState(deviceId, 3);
			Intent intent = new Intent();
			intent.putExtra("state", 3);
			intent.putExtra("contactId", deviceId);
			intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
		else if (result==9996) {
			FList.getInstance().setDefenceState(deviceId, 5);
			Intent intent = new Intent();
			intent.putExtra("state", 5);
			intent.putExtra("contactId", deviceId);
			intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
		// Sent for every result, including the three codes above, so a result of 9999 produces two
		// broadcasts: RET_GET_REMOTE_DEFENCE with state 3, then ACK_GET_REMOTE_DEFENCE with result
		// 9999.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_REMOTE_DEFENCE");
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetGetDeviceTimeResult(String time) {
		// The time arrives as a string and is forwarded unparsed under "time".
		Log.e(TAG, "vRetGetDeviceTimeResult:"+time);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_TIME");
		intent.putExtra("time", time);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetDeviceTimeResult(int result) {
		// The set-time outcome goes out as RET_SET_TIME; ACK_vRetSetDeviceTime below reports its
		// reply code under the separate ACK_RET_SET_TIME action.
		Log.e(TAG, "vRetSetDeviceTimeResult:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SET_TIME");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * APP下发时间回调
	 * @param iSrcID
	 * @param result
	 */
	@Override
	public void ACK_vRetSetDeviceTime(int iSrcID, int result) {
		// iSrcID is dropped; only the code reaches receivers.
		Log.e(TAG, "ACK_vRetSetDeviceTime:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_TIME");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * APP获取设备时间回调
	 * @param iSrcID
	 * @param result
	 */
	@Override
	public void ACK_vRetGetDeviceTime(int iSrcID, int result) {
		Log.e(TAG, "ACK_vRetGetDeviceTime:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_TIME");
		MyApp.app.sendBroadcast(intent);

	}
	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int iSrcID, int result) {
		// Video format uses three callbacks: this ACK, vRetSetVideoFormatResult for a set, and
		// vRetGetVideoFormatResult carrying the format under "type".
		Log.e(TAG, "ACK_vRetSetNpcSettingsVideoFormat:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_VIDEO_FORMAT");
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetSetVideoFormatResult(int result) {
		Log.e(TAG, "vRetSetVideoFormatResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_VIDEO_FORMAT");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetGetVideoFormatResult(int type) {
		Log.e(TAG, "vRetGetVideoFormatResult:"+type);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_VIDEO_FORMAT");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int iSrcID, int result) {
		// Volume follows the same three-callback pattern; the value read back travels under
		// "value" rather than "result".
		Log.e(TAG, "ACK_vRetSetNpcSettingsVideoVolume:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_VIDEO_VOLUME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetSetVolumeResult(int result) {
		Log.e(TAG, "vRetSetVolumeResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_VIDEO_VOLUME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetGetVideoVolumeResult(int value) {
		Log.e(TAG, "vRetGetVideoVolumeResult:"+value);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_VIDEO_VOLUME");
		intent.putExtra("value", value);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * 设备密码设置返回
	 * @param iSrcID
	 * @param result
	 */
	@Override
	public void ACK_vRetSetDevicePassword(int iSrcID, int result) {
		// Password change replies: this ACK and vRetSetDevicePasswordResult, each with only the
		// result code.
		Log.e(TAG, "ACK_vRetSetDevicePassword:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetDevicePasswordResult(int result) {
		Log.e(TAG, "vRetSetDevicePasswordResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void ACK_vRetSetNpcSettingsNetType(int iSrcID, int result) {
		// Network type replies follow the ACK / set / get pattern, the get carrying "type".
		Log.e(TAG, "ACK_vRetSetNpcSettingsNetType:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_NET_TYPE");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	
	}

	@Override
	public void vRetSetNetTypeResult(int result) {
		Log.e(TAG, "vRetSetNetTypeResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_NET_TYPE");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetNetTypeResult(int type) {
		Log.e(TAG, "vRetGetNetTypeResult:"+type);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_NET_TYPE");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void ACK_vRetSetWifi(int iSrcID, int result) {
		// Wi-Fi set acknowledgement; the list or set outcome itself arrives through
		// vRetWifiResult.
		Log.e(TAG, "ACK_vRetSetWifi:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_WIFI");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetWifiList(int iSrcID, int result) {
		// This acknowledgement is broadcast as ACK_GET_SET_WIFI, so receivers must register
		// exactly that string rather than an ACK_RET_ name.
		Log.e(TAG, "ACK_vRetGetWifiList:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_GET_SET_WIFI");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetWifiResult(int iResult, int iCurrentId, int iCount,
			int[] iType, int[] iStrength, String[] names) {
		Log.e(TAG, "vRetWifiResult:"+iResult+":"+iCurrentId);
		// iResult 1 selects the list broadcast RET_GET_WIFI, carrying iCurrentId, iCount and the
		// three arrays as they are; any other value is sent as a set outcome under RET_SET_WIFI
		// with only the code under "result".
		if (iResult==1) {
			Intent intent = new Intent();
			intent.setAction("com.selrador.boqicamera.RET_GET_WIFI");
			intent.putExtra("iCurrentId", iCurrentId);
			intent.putExtra("iCount", iCount);
			intent.putExtra("iType", iType);
			intent.putExtra("iStrength", iStrength);
			intent.putExtra("names", names);
			MyApp.app.sendBroadcast(intent);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("result", iResult);
			intent.setAction("com.selrador.boqicamera.RET_SET_WIFI");
			MyApp.app.sendBroadcast(intent);
		}
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int iSrcID, int result) {
		// The source id is turned into a string, so 1234 arrives as "1234" and receivers read
		// "srcID" with getStringExtra.
		Log.e(TAG, "ACK_vRetSetAlarmBindId:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("srcID",String.valueOf(iSrcID));
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_BIND_ALARM_ID");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetAlarmBindId(int iSrcId, int result) {
		Log.e(TAG, "ACK_vRetGetAlarmBindId:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_BIND_ALARM_ID");
		intent.putExtra("srcID",String.valueOf(iSrcId));
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetBindAlarmIdResult(int srcId, int iResult, int max_count,
			String[] data) {  
		Log.e(TAG, "vRetBindAlarmIdResult:"+iResult);
		// iResult 1 selects RET_GET_BIND_ALARM_ID carrying the bound ids in data; other values go
		// out as RET_SET_BIND_ALARM_ID. Both branches include max_count and the stringified srcID,
		// so a set reply still gives receivers the capacity.
		if (iResult==1) {
			Intent intent = new Intent();
			intent.setAction("com.selrador.boqicamera.RET_GET_BIND_ALARM_ID");
			intent.putExtra("data", data);
			intent.putExtra("max_count", max_count);
			intent.putExtra("srcID",String.valueOf(srcId));
			MyApp.app.sendBroadcast(intent);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("result", iResult);
			intent.setAction("com.selrador.boqicamera.RET_SET_BIND_ALARM_ID");
			intent.putExtra("max_count", max_count);
			intent.putExtra("srcID",String.valueOf(srcId));
			MyApp.app.sendBroadcast(intent);
		}
	}
	@Override
	public void ACK_vRetSetAlarmEmail(int iSrcID, int result) {
		// Unlike most acknowledgements here, the alarm email ones write no log line.
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_ALARM_EMAIL");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetGetAlarmEmail(int iSrcId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_ALARM_EMAIL");
		MyApp.app.sendBroadcast(intent);
		
	}

	public void vRetAlarmEmailResult(int option, String email) {
		Log.e("option", "vRetAlarmEmailResult:"+option+":"+email);
		// Only bit 0 of option decides the outcome; for example option 3 has bit 0 set, so the
		// email and the full value 3 go out as RET_GET_ALARM_EMAIL.
		byte input = (byte)(option&1);
		byte output = (byte) (option<<1&1);
		Log.e("option", "option:"+input+"ooo-->"+output);
		// With bit 0 clear nothing is broadcast; vRetAlarmEmailResultWithSMTP below sends
		// RET_SET_ALARM_EMAIL in that case instead.
		if (input==1) {
			Intent intent = new Intent();
			intent.setAction("com.selrador.boqicamera.RET_GET_ALARM_EMAIL");
			intent.putExtra("email", email);
			intent.putExtra("result", option);
			MyApp.app.sendBroadcast(intent);
		}
		
	}
	@Override
	public void ACK_vRetSetNpcSettingsMotion(int iSrcID, int result) {
		// Motion detection replies: this ACK, then vRetGetMotionResult with "motionState" or
		// vRetSetMotionResult with "result".
		Log.e(TAG, "ACK_vRetSetNpcSettingsMotion:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_MOTION");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetGetMotionResult(int motionState) {
		Log.e(TAG, "vRetGetMotionResult:"+motionState);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_MOTION");
		intent.putExtra("motionState", motionState);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetMotionResult(int result) {
		Log.e(TAG, "vRetSetMotionResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_MOTION");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void ACK_vRetSetNpcSettingsBuzzer(int iSrcID, int result) {
		// Buzzer replies use the same trio, with the read value under "buzzerState".
		Log.e(TAG, "ACK_vRetSetNpcSettingsBuzzer:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_BUZZER");
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void vRetGetBuzzerResult(int buzzerState) {
		Log.e(TAG, "vRetGetBuzzerResult:"+buzzerState);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_BUZZER");
		intent.putExtra("buzzerState", buzzerState);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetBuzzerResult(int result) {
		Log.e(TAG, "vRetSetBuzzerResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_BUZZER");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	
	}
	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int iSrcID, int result) {
		// Record type replies; the get result carries the type under "type".
		Log.e(TAG, "ACK_vRetSetNpcSettingsRecordType:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_RECORD_TYPE");
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void vRetGetRecordTypeResult(int type) {
		Log.e(TAG, "vRetGetRecordTypeResult:"+type);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_RECORD_TYPE");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRecordTypeResult(int result) {
		Log.e(TAG, "vRetSetRecordTypeResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_RECORD_TYPE");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int iSrcID, int result) {
		// Record time replies; here "time" is an int, unlike RET_GET_TIME whose "time" is a
		// string.
		Log.e(TAG, "ACK_vRetSetNpcSettingsRecordTime:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_RECORD_TIME");
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void vRetGetRecordTimeResult(int time) {
		Log.e(TAG, "vRetGetRecordTimeResult:"+time);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_RECORD_TIME");
		intent.putExtra("time", time);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void vRetSetRecordTimeResult(int result) {
		Log.e(TAG, "vRetSetRecordTimeResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_RECORD_TIME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int iSrcID, int result) {
		// Record plan time replies; the get result delivers the plan as a string under "time".
		Log.e(TAG, "ACK_vRetSetNpcSettingsRecordPlanTime:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_RECORD_PLAN_TIME");
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void vRetGetRecordPlanTimeResult(String time) {
		Log.e(TAG, "vRetGetRecordPlanTimeResult:"+time);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_RECORD_PLAN_TIME");
		intent.putExtra("time", time);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRecordPlanTimeResult(int result) {
		Log.e(TAG, "vRetSetRecordPlanTimeResult:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_RECORD_PLAN_TIME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	@Override
	public void ACK_vRetSetDefenceArea(int iSrcID, int result) {
		// Defence area set acknowledgement; the area data or the per-item set result arrives later
		// through vRetDefenceAreaResult.
		Log.e(TAG, "ACK_vRetSetDefenceArea:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetClearDefenceAreaState(int iSrcID, int result) {
		// Clearing a defence area state yields this ACK and then vRetClearDefenceAreaState under
		// RET_CLEAR_DEFENCE_AREA.
		Log.e(TAG, "ACK_vRetClearDefenceAreaState:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_CLEAR_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetClearDefenceAreaState(int result) {
		Log.e(TAG, "vRetClearDefenceAreaState:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_CLEAR_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDefenceArea(int iSrcID, int result) {
		Log.e(TAG, "ACK_vRetGetDefenceArea:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetDefenceAreaResult(int result, ArrayList<int[]> data,
			int group, int data2) {
		Log.e(TAG, "vRetDefenceAreaResult:"+result);
		// result 1 selects the read path: the list of int arrays is put as a Serializable extra
		// under RET_GET_DEFENCE_AREA. Any other value is treated as the outcome of setting one
		// item, and group plus data2 (sent as "item") identify it under RET_SET_DEFENCE_AREA.
		if (result==1) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.selrador.boqicamera.RET_GET_DEFENCE_AREA");
			intent.putExtra("data", data);
			MyApp.app.sendBroadcast(intent);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.selrador.boqicamera.RET_SET_DEFENCE_AREA");
			intent.putExtra("group", group);
			intent.putExtra("item", data2);
			MyApp.app.sendBroadcast(intent);
		}
		
	}

	@Override
	public void ACK_vRetSetRemoteDefence(String contactId,int iSrcID, int result) {
		Log.e(TAG, "ACK_vRetSetRemoteDefence:"+result);
		Log.e("remote_defence", "ACK_vRetSetRemoteDefence--contactId="+contactId+"---result="+result);
		// 9997 sends no broadcast: if the id belongs to a known contact, a new P2P connection is
		// opened with its stored id and password; an unknown id is ignored.
		if(result==9997){
			
			Contact contact = FList.getInstance().isContact(contactId);
			if(contact != null){
			P2PCore.getInstance().connect(contact.contactId, contact.contactPassword);
			}
		}
		else if(result==9998){
			
			// 9998, 9999 and 9996 map to cached states 4, 3 and 5 as in ACK_vRetGetDefenceStates,
			// but no ACK broadcast follows here, so any other code leaves receivers without a
			// message.
			FList.getInstance().setDefenceState(contactId, 4);
			Intent intent = new Intent();
			intent.putExtra("state", 4);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
		else if(result==9999){
			
			FList.getInstance().setDefenceState(contactId, 3);
			Intent intent = new Intent();
			intent.putExtra("state", 3);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
		else if (result==9996) {
			FList.getInstance().setDefenceState(contactId, 5);
			Intent intent = new Intent();
			intent.putExtra("state", 5);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
	}

	@Override
	public void ACK_vRetSetRemoteRecord(int iSrcID, int result) {
		// Remote record acknowledgement; the state itself arrives through
		// vRetGetRemoteRecordResult or vRetSetRemoteRecordResult.
		Log.e(TAG, "ACK_vRetSetRemoteRecord:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_REMOTE_RECORD");
		MyApp.app.sendBroadcast(intent);
		
	}


	@Override
	public void vRetGetRemoteDefenceResult(String deviceId ,int state) {
		
		Log.e(TAG, "vRetGetRemoteDefenceResult:"+state+"contactId:"+deviceId);
		// The cache keeps only two values: state 1 is stored as 1 and every other state as 0,
		// overwriting any 3, 4 or 5 set by the acknowledgement handlers. The broadcast still
		// carries the raw state, so a state of 2 is cached as 0 yet sent as 2.
		if (state==1) {
			FList.getInstance().setDefenceState(deviceId, 1);
		}
		else {
			FList.getInstance().setDefenceState(deviceId, 0);
		}
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_DEFENCE");
		intent.putExtra("state", state);
		intent.putExtra("contactId", deviceId);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetRemoteRecordResult(int state) {
		Log.e(TAG, "vRetGetRemoteRecordResult:"+state);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_REMOTE_RECORD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetRemoteDefenceResult(String deviceId ,int state) {

		// Unlike the get result, the set result leaves the FList cache untouched; only the
		// broadcast reports it.
		Log.e(TAG, "vRetSetRemoteDefenceResult:"+state);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_REMOTE_DEFENCE");
		intent.putExtra("state", state);
		intent.putExtra("contactId", deviceId);
		MyApp.app.sendBroadcast(intent);
		
	}
	
	@Override
	public void vRetSetRemoteRecordResult(int state) {
		Log.e(TAG, "vRetSetRemoteRecordResult:"+state);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_REMOTE_RECORD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetSetInitPassword(int iSrcID, int result) {
		// Initial password replies: this ACK and vRetSetInitPasswordResult, each forwarding only
		// the code.
		Log.e(TAG, "ACK_vRetSetInitPassword:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_INIT_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetInitPasswordResult(int result) {
		Log.e(TAG, "vRetSetInitPasswordResult******:"+result);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_INIT_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetGetDeviceVersion(int iSrcID, int result) {
		// Version query acknowledgement; the versions themselves arrive through
		// vRetGetDeviceVersion.
		Log.e(TAG, "ACK_vRetGetDeviceVersion:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_DEVICE_INFO");
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetDeviceVersion(int result, String cur_version,
			int iUbootVersion, int iKernelVersion, int iRootfsVersion) {
		// iUbootVersion, iKernelVersion and iRootfsVersion travel as ints beside the string
		// cur_version, all with the result under RET_GET_DEVICE_INFO.
		Log.e(TAG, "vRetGetDeviceVersion:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("iUbootVersion", iUbootVersion);
		intent.putExtra("iKernelVersion", iKernelVersion);
		intent.putExtra("iRootfsVersion", iRootfsVersion);
		intent.setAction("com.selrador.boqicamera.RET_GET_DEVICE_INFO");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int iSrcID, int result) {
		// Update check acknowledgement; the versions arrive through vRetCheckDeviceUpdate.
		Log.e(TAG, "ACK_vRetCheckDeviceUpdate:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_CHECK_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetCheckDeviceUpdate(String deviceId ,int result, String cur_version,
			String upg_version) {
		Log.e("vRetCheckDeviceUpdate", "vRetCheckDeviceUpdate:"+result+"cur_version-->"+cur_version+"upg_version-->"+upg_version);
		// FList is updated before the broadcast is sent, so a receiver that reads the contact from
		// FList on RET_CHECK_DEVICE_UPDATE already sees the new result and versions.
		FList.getInstance().setUpdate(deviceId,result, cur_version, upg_version);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("upg_version", upg_version);
		intent.putExtra("contactId", deviceId);
		intent.setAction("com.selrador.boqicamera.RET_CHECK_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		
		}

	@Override
	public void ACK_vRetDoDeviceUpdate(int iSrcID, int result) {
		// Update start acknowledgement; progress and outcome arrive through vRetDoDeviceUpdate.
		Log.e(TAG, "ACK_vRetDoDeviceUpdate:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_DO_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetDoDeviceUpdate(String deviceId ,int result, int value) {
		// value travels beside result, and contactId lets receivers match the reply to one device.
		Log.e(TAG, "vRetDoDeviceUpdate:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.putExtra("contactId", deviceId);
		intent.setAction("com.selrador.boqicamera.RET_DO_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetCancelDeviceUpdate(int iSrcID, int result) {
		// Cancel-update replies: this ACK and vRetCancelDeviceUpdate, both forwarding only the
		// code.
		Log.e(TAG, "ACK_vRetCancelDeviceUpdate:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_CANCEL_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetCancelDeviceUpdate(int result) {
		Log.e(TAG, "vRetCancelDeviceUpdate:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_CANCEL_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetGetRecordFileList(int iSrcID, int result) {
		// Playback file list acknowledgement; the names arrive through vRetGetRecordFiles.
		Log.e(TAG, "ACK_vRetGetRecordFileList:"+result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_PLAYBACK_FILES");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetRecordFiles(String[] recordList, byte option0, byte option1) {
		//设备返回遍历录像列表
		Intent intent = new Intent();
		// The two option bytes are put as byte extras, so receivers must read them with
		// getByteExtra.
		intent.setAction("com.selrador.boqicamera.RET_GET_PLAYBACK_FILES");
		intent.putExtra("recordList", recordList);
		intent.putExtra("option0", option0);
		intent.putExtra("option1", option1);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetFriendStatus(int count, String[] sourceContactId,
			int[] types, int[] status,boolean isFriends) {  
		//远程返回好友列表信息及其好友当前在线状态信息
		Log.e(TAG, "vRetGetFriendStatus:"+count);
		// The status arrays are handed to FList as they are; count is passed through unchanged.
		FList.getInstance().frushContact(count, sourceContactId, types, status);	
	}
	
	
	@Override
	public void ACK_vRetMessage(int iMsgFlag, int result) {
		// The flag is turned into a string, so 42 arrives as "42" and receivers read msgFlag with
		// getStringExtra while result stays an int.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RECEIVE_MSG");
		intent.putExtra("msgFlag", iMsgFlag+"");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetMessage(String contactId, String message) {	
		
		// Messages whose sender is not a contact in FList are dropped without storing, counting or
		// notifying.
		Contact contact = FList.getInstance().isContact(contactId);
		if(contact!=null){
		    Message msg= new Message();
			// The local user number serves as both active user and recipient; msgTime is the local
			// receipt time in milliseconds, not a time supplied by the device.
			msg.activeUser = NpcCommon.mThreeNum;
			msg.fromId = contactId;
			msg.toId = NpcCommon.mThreeNum;
			msg.msg = message;
			msg.msgTime = String.valueOf(System.currentTimeMillis());
			msg.msgFlag = String.valueOf(-1);
			msg.msgState = String.valueOf(4);
		    // The unread counter is raised on the in-memory contact, the message is stored, and
		    // only then are the contact list refresh broadcast and the message sound triggered.
		    contact.messageCount += 1;
			DataManager.insertMessage(MyApp.app, msg);
		    Intent it = new Intent();
		    it.setAction("com.selrador.boqicamera.refresh.contants");
		    MyApp.app.sendBroadcast(it);
		    MusicManger.getInstance().playMsgMusic();
		}
		
	}

	@Override
	public void vRetSysMessage(String message) {
		//接收处理服务器返回过来的系统消息
		Intent intent = new Intent();
		// The message text is neither stored nor forwarded here; both broadcasts carry no extras.
		intent.setAction("com.landalia.REFRESH");
		MyApp.app.sendBroadcast(intent);
		//弹通知 。
		Intent it = new Intent();
		it.setAction("com.selrador.boqicamera.RECEIVE_SYS_MSG");
		MyApp.app.sendBroadcast(it);
	}

    /**
     * 用户设备发送的数据
     *
     * @param contactId
     * @param type
     * @param cmd
     */
    @Override
    public void vRetCustomCmd(int contactId, int type, byte[] cmd) {
        // Bytes are decoded with the platform default charset. Everything below runs in one try: a
        // text shorter than 11 characters makes substring throw, the empty catch absorbs it, and
        // such a command falls through to the generic USER_DEFINDE_MESSAGE broadcast at the end.
        String text = new String(cmd);

        try {
            String deviceId = String.valueOf(contactId);
            // Eleven characters is exactly the length of "anerfa:call", so the prefix test matches
            // any text starting with it; "anerfa:disconnect" is tested by full equality, and its
            // own prefix "anerfa:disc" could not match the call test anyway.
            String sub = text.substring(0, 11);
            // The disconnect command returns right after its broadcast, so it never reaches the
            // generic broadcast at the end.
            if (text.equals("anerfa:disconnect")) {
                Intent intentdisconnect = new Intent();
                intentdisconnect
                        .setAction("com.selrador.boqicamera.RET_CUSTOM_CMD_DISCONNECT");
                intentdisconnect.putExtra("contactId", deviceId);
                MyApp.app.sendBroadcast(intentdisconnect);
                return;
            } else if (sub.equals("anerfa:call")) {
                // Each call command is recorded as alarm type 13 with group and item -1 and the
                // local receipt time, before any suppression check, so it reaches the alarm
                // history even when no alert is shown.
                AlarmRecord alarmRecord = new AlarmRecord();
                alarmRecord.alarmTime = String.valueOf(System.currentTimeMillis());
                alarmRecord.deviceId = deviceId;
                alarmRecord.alarmType = 13;
                alarmRecord.activeUser = NpcCommon.mThreeNum;
                alarmRecord.group = -1;
                alarmRecord.item = -1;
                DataManager.insertAlarmRecord(P2PConnect.mContext,
                        alarmRecord);

                Intent intent = new Intent();
                intent.setAction("com.selrador.boqicamera.REFRESH_ALARM_RECORD");
                P2PConnect.mContext.sendBroadcast(intent);

                // Suppression window: with an interval of 10 seconds and an ignore time set 4000
                // ms ago, 4000 < 10000, so the method returns here and, as with disconnect, skips
                // the generic broadcast too.
                long faultTime = SharedPreferencesManager.getInstance().getIgnoreAlarmTime(MyApp.app);
                int timeInterval = SharedPreferencesManager.getInstance().getAlarmTimeInterval(MyApp.app);
                //在两次报警的间隔时间内不再弹出报警
                if (System.currentTimeMillis() - faultTime < timeInterval * 1000)
                    return;
                // No device is being watched, so AlarmWithPictrueActivity is started in a new task
                // with fixed picture-less extras, mainType 5 and the int contactId as alarm_id.
                if (MonitorDeviceID.equals("")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent
                            .setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
                    intent.putExtra("alarm_id", contactId);
                    intent.putExtra("alarm_type", alarmRecord.alarmType);
                    intent.putExtra("isSupport", false);
                    intent.putExtra("group", 0);
                    intent.putExtra("item", 0);
                    intent.putExtra("isSupportDelete", false);
                    intent.putExtra("time", String.valueOf(System.currentTimeMillis()));
                    intent.putExtra("imageCounts", 0);
                    intent.putExtra("picture", "");
                    intent.putExtra("hasPictrue", false);
                    intent.putExtra("alarmTime", String.valueOf(System.currentTimeMillis()));
                    intent.putExtra("sensorName", "");
                    intent.putExtra("mainType", 5);
                    intent.putExtra("subType", 0);
                    P2PConnect.mContext.startActivity(intent);
                } else if (MonitorDeviceID.equals(deviceId)) {
                    // The alarm comes from the device already being watched, so only a log line is
                    // written and no alert is raised.
                    Log.i("dxsalarmmessage", "正在监控此设备" + deviceId + "MonitorDeviceID-->" + MonitorDeviceID);
                } else {
                    Log.i("dxsalarmmessage", "正在监控但不是此设备" + deviceId + "MonitorDeviceID-->" + MonitorDeviceID);
                    // Another device is being watched: instead of opening a screen,
                    // MONITOR_NEWDEVICEALARMING carries an AlarmMessage for this device with type
                    // 13, the string device id and CustomCmdDoorAlarm set.
                    intent = new Intent();
                    intent.setAction("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING");
                    intent.putExtra("messagetype", 2);
                    intent.putExtra("alarmMessage", new AlarmMessage(deviceId, 13));
                    intent.putExtra("contactId", deviceId);
                    intent.putExtra("CustomCmdDoorAlarm", true);
                    intent.putExtra("alarm_type", 13);
                    MyApp.app.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {

        }
        // Reached by every command except disconnect and suppressed calls, including unrecognised
        // texts, call commands that raised or routed an alert, and commands whose handling threw;
        // receivers get the raw bytes under "Data" and the int sender under "fromwhichdevice".
        Intent it = new Intent();
        it.setAction("com.selrador.boqicamera.USER_DEFINDE_MESSAGE");
        it.putExtra("fromwhichdevice", contactId);
        it.putExtra("Data", cmd);
        MyApp.app.sendBroadcast(it);
    }

    /**
     * 自定义消息报警
     *
     * @param contactId
     * @param customMsg
     */
    public void toAlarm(int contactId, String customMsg) {
        // Same routing as the call branch of vRetCustomCmd but with alarm type 999, mainType 7 and
        // customMsg added. One difference: any non-empty MonitorDeviceID, even one equal to this
        // device, leads to the broadcast branch, whereas vRetCustomCmd only logs for the watched
        // device.
        if (MonitorDeviceID.equals("")) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is set; Android refuses such a start without it.
            intent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
            intent.putExtra("alarm_id", contactId);
            intent.putExtra("alarm_type", 999);
            intent.putExtra("isSupport", false);
            intent.putExtra("group", 0);
            intent.putExtra("item", 0);
            intent.putExtra("isSupportDelete", false);
            intent.putExtra("time", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("imageCounts", 0);
            intent.putExtra("picture", "");
            intent.putExtra("hasPictrue", false);
            intent.putExtra("alarmTime", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("sensorName", "");
            intent.putExtra("mainType", 7);
            intent.putExtra("subType", 0);
            intent.putExtra("customMsg", customMsg);
            MyApp.app.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.selrador.boqicamera.MONITOR_NEWDEVICEALARMING");
            intent.putExtra("messagetype", 2);
            // contactId becomes a string here, while the activity branch puts it as an int under
            // alarm_id, so receivers of each path read it differently.
            intent.putExtra("contactId", contactId + "");
            intent.putExtra("alarmMessage", new AlarmMessage(contactId + "", 999));
            intent.putExtra("CustomCmdDoorAlarm", true);
            intent.putExtra("customMsg", customMsg);
            intent.putExtra("alarm_type", 999);
            MyApp.app.sendBroadcast(intent);
        }
    }

    @Override
	public void ACK_vRetCustomCmd(int iSrcID, int result) {
		// The custom command acknowledgement is only logged; nothing is broadcast.
		Log.e("my", ""+result);
	}

	@Override
	public void vRetDeviceNotSupport(String deviceId) {
		Log.e("my", "vRetDeviceNotSupport");
		// Carries deviceId so receivers can match the reply to the device they asked.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_DEVICE_NOT_SUPPORT");
		intent.putExtra("deviceId", deviceId);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * 设置图像翻转的应答
	 * @param sourceContactId
	 * @param iSupport
	 */
	@Override
	public void ACK_vRetSetImageReverse(int sourceContactId, int iSupport) {
		// The iSupport value is forwarded under "result".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_VRET_SET_IMAGEREVERSE");
		intent.putExtra("result", iSupport);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * 用户设置发送翻转命令返回
	 * @param state
	 */
	@Override
	public void vRetSetImageReverse(int state) {
		
	}

	/**
	 * 返回当前翻转请求参数
	 * @param type
	 */
	@Override
	public void vRetGetImageReverseResult(int type) {
		// The current reverse setting goes out under "type"; the set result callback above
		// broadcasts nothing.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_IMAGE_REVERSE");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetInfraredSwitch(int sourceContactId, int iSupport) {
		// Infrared switch acknowledgement, iSupport forwarded under "result"; the state comes
		// through vRetGetInfraredSwitch.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_INFRARED_SWITCH");
		intent.putExtra("result", iSupport);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetInfraredSwitch(int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_INFRARED_SWITCH");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * This and the other empty set-result callbacks below (wired alarm input and output, automatic
	 * upgrade, time zone) drop their result, so the ACK broadcasts are all that receivers get for
	 * those sets.
	 */
	@Override
	public void vRetSetInfraredSwitch(int state) {
		
	}

	@Override
	public void ACK_vRetSetWiredAlarmInput(int iSrcID, int state) {
		// The set acknowledgements for wired alarm input, wired alarm output and automatic upgrade
		// are each broadcast under an ACK_RET_GET_ action name, with the reply in "state".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_WIRED_ALARM_INPUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetWiredAlarmOut(int iSrcID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_WIRED_ALARM_OUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}
	
	@Override
	public void ACK_vRetSetAutomaticUpgrade(int iSrcID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_AUTOMATIC_UPGRADE");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetWiredAlarmInput(int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_WIRED_ALARM_INPUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetGetWiredAlarmOut(int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_WIRED_ALARM_OUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetGetAutomaticUpgrade(int state) {
		Intent intent = new Intent();
		// Receivers must register this exact action string, which ends in UPGRAD rather than
		// UPGRADE.
		intent.setAction("com.selrador.boqicamera.RET_GET_AUTOMATIC_UPGRAD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetWiredAlarmInput(int state) {
		
	}

	@Override
	public void vRetSetWiredAlarmOut(int state) {
		
	}

	@Override
	public void vRetSetAutomaticUpgrade(int state) {
		
	}

	@Override
	public void ACK_VRetSetVisitorDevicePassword(int iSrcID, int iSupport) {
		// iSrcID travels as "msgId", unlike most acknowledgements here, which drop it.
		Log.i("dxssetting","state-->"+iSupport);
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("state", iSupport);

		intent.putExtra("msgId", iSrcID);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetVisitorDevicePassword(int state) {
		Intent intent = new Intent();
		// The set result goes out under "result", while its ACK above used "state".
		intent.setAction("com.selrador.boqicamera.RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("result", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetTimeZone(int iSrcID, int iSupport) {
		// Time zone replies: the ACK and the current zone both use "state", and the set result
		// callback broadcasts nothing.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_TIME_ZONE");
		intent.putExtra("state", iSupport);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetGetTimeZone(int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_TIME_ZONE");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetTimeZone(int state) {
		
	}

    /**
     * SD卡状态信息回调
     * @param total_capacity
     * @param remain_capacity
     * @param SDcardID
     * @param state
     */
	@Override
	public void vRetGetSdCard(int total_capacity, int remain_capacity, int SDcardID,
			int state) {
		
		// Capacities and the card id are passed on as ints without conversion.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_SD_CARD_CAPACITY");
		intent.putExtra("total_capacity", total_capacity);
		intent.putExtra("remain_capacity", remain_capacity);
		intent.putExtra("SDcardID", SDcardID);
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		Log.e("sdid", ""+SDcardID);
	}

    /**
     *  获取SD卡信息的应答
     * @param iSrcID
     * @param result
     */
	@Override
	public void ACK_vRetGetSDCard(int iSrcID, int result) {
		// SD card query acknowledgement; the capacities arrive through vRetGetSdCard.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_SD_CARD_CAPACITY");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetSdFormat(int iSrcID, int result) {
		// Format replies: this ACK and vRetSdFormat both forward under "result".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_SD_CARD_FORMAT");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSdFormat(int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_SD_CARD_FORMAT");
		intent.putExtra("result", state);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void VRetGetUsb(int total_capacity, int remain_capacity,
			int SDcardID, int state) {
		// The USB callback reuses the SD card extra names, including "SDcardID", under its own
		// RET_GET_USB_CAPACITY action.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_USB_CAPACITY");
		intent.putExtra("total_capacity", total_capacity);
		intent.putExtra("remain_capacity", remain_capacity);
		intent.putExtra("SDcardID", SDcardID);
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetGPIO(int iSrcID, int result) {
		// GPIO set acknowledgement; the set result with a broadcast comes through
		// vRetSetGPIO(String, int), while the int overload below sends nothing.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_GPIO");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
		
	}
	
	public void ACK_vRetSetGPIO1_0(int iSrcID, int result){
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_GPIO1_0");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
	}

	public void vRetSetGPIO(int state) {
		
	}

	@Override
	public void vRetGetAudioDeviceType(int type) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_AUDIO_DEVICE_TYPE");
		intent.putExtra("type", type);;
		MyApp.app.sendBroadcast(intent);
		
	}

	
	/**
	 * Pre-record replies: the ACK and the read value use "state", the set result uses "result".
	 */
	public void ACK_vRetSetPreRecord(int iSrcID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_PRE_RECORD");
		intent.putExtra("state", state);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetGetPreRecord(int state) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_PRE_RECORD");
		intent.putExtra("state", state);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetPreRecord(int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_PRE_RECORD");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void ACK_vRetGetSensorSwitchs(int iSrcID, int result) {
		// Sensor switch acknowledgements for get and set, each forwarding the code under "result".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_SENSOR_SWITCH");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void ACK_vRetSetSensorSwitchs(int iSrcID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_SENSOR_SWITCH");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void vRetGetSensorSwitchs(int result, ArrayList<int[]> data) {
		// The switch list, an ArrayList of int arrays, is put as a Serializable extra beside the
		// result.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		intent.putExtra("data", data);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetSensorSwitchs(int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_SENSOR_SWITCH");
		intent.putExtra("result", result);;
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRecvSetLAMPStatus(String deviceId, int result) {
		// The lamp set and get results include deviceId; the ACK between them does not.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.SET_LAMP_STATUS");
		intent.putExtra("result", result);
		intent.putExtra("deviceId", deviceId);
		MyApp.app.sendBroadcast(intent);		
	}

	@Override
	public void vACK_RecvSetLAMPStatus(int iSrcID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_SET_LAMP_STATUS");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRecvGetLAMPStatus(String deviceId, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.GET_LAMP_STATUS");
		intent.putExtra("result", result);
		intent.putExtra("deviceId", deviceId);
		MyApp.app.sendBroadcast(intent);
		
	}
	@Override
	public void vRetAlarmEmailResultWithSMTP(int option, String email,
			int smtpPort, byte encrypt, String[] SmptMessage, byte isSupport) {
		
		// Bit 0 of option chooses the path: option 3 gives the get broadcast, option 2 the set
		// broadcast. On the get path SmptMessage must hold at least 6 entries because index 5 is
		// sent as contactId; a null or shorter array is logged and dropped.
		if ((option &0x01)==1) {
			if (SmptMessage == null || SmptMessage.length < 6) {
				Log.e(TAG, "vRetAlarmEmailResultWithSMTP data error");
				return;
			}
			Intent intent = new Intent();
			intent.setAction("com.selrador.boqicamera.RET_GET_ALARM_EMAIL_WITHSMTP");
			intent.putExtra("contactId", SmptMessage[5]);
			intent.putExtra("result", option);
			intent.putExtra("email", email);
			intent.putExtra("smtpport", smtpPort);
			intent.putExtra("SmptMessage", SmptMessage);
			// encrypt and isSupport are widened from byte to int so receivers use getIntExtra; a
			// negative byte stays negative, so (byte) 0xFF arrives as -1.
			intent.putExtra("encrypt", (int) encrypt);
			intent.putExtra("isSupport", (int) isSupport);
			MyApp.app.sendBroadcast(intent);
		}
		else {
			// The set path forwards only option and email, with no SMTP details.
			Intent intent = new Intent();
			intent.putExtra("result", option);
			intent.putExtra("email", email);
			intent.setAction("com.selrador.boqicamera.RET_SET_ALARM_EMAIL");
			MyApp.app.sendBroadcast(intent);	
		}
		
	}

	@Override
	public void vRetPresetMotorPos(byte[] data) {
		// Logging happens before the length check, so a null array is logged as "null" by
		// Arrays.toString.
		Log.e("dxsprepoint",Arrays.toString(data));
		if (!hasLength(data, 3)) {
			Log.e(TAG, "vRetPresetMotorPos data error");
			return;
		}
		Intent intent = new Intent();
		// Byte 2 selects the action: 0 to 4 map to the five RET_*_PRESETMOTOROS actions. Any other
		// value leaves the intent with no action, and it is still broadcast with the whole array
		// under "result".
		if(data[2] == 0){
		intent.setAction("com.selrador.boqicamera.RET_TOSEE_PRESETMOTOROS");
		}else if (data[2] == 1) {
			intent.setAction("com.selrador.boqicamera.RET_SET_PRESETMOTOROS");
		}else if (data[2] == 2) {
			intent.setAction("com.selrador.boqicamera.RET_GET_PRESETMOTOROS");
		}else if (data[2] == 3) {
			intent.setAction("com.selrador.boqicamera.RET_DELETE_PRESETMOTOROS");
		}else if (data[2] == 4) {
			intent.setAction("com.selrador.boqicamera.RET_GET_IS_PRESETMOTOROS");
		}
		intent.putExtra("result", data);
		MyApp.app.sendBroadcast(intent);
	}

	public void vRetDefenceSwitchStatus(int result) {
		
	}

	public void vRetDefenceSwitchStatusResult(byte[] bt) {
		
	}

	@Override
	public void vRetAlarmPresetMotorPos(byte[] data) {
		// The raw bytes go out unparsed under "result".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.P2P_SET_ALARM_PRESET_MOTOR_POS");
		intent.putExtra("result", data);
		MyApp.app.sendBroadcast(intent);	
	}

	@Override
	public void vRetIpConfig(byte[] bt) {
		
	}

	@Override
	public void vRetNPCVistorPwd(int visitorPWD) {
		// The visitor password is forwarded as the int the device reported.
		Intent intent=new Intent();
		intent.putExtra("visitorpwd", visitorPWD);
		intent.setAction("com.selrador.boqicamera.RET_GET_VISTOR_PASSWORD");
		MyApp.app.sendBroadcast(intent);
		
	}

	/**
	 * The alarm center callbacks that follow broadcast nothing.
	 */
	@Override
	public void ACK_vRetGetAlarmCenter(int deviceId, int state) {
		
	}

	@Override
	public void ACK_vRetSetAlarmCenter(int deviceId, int state) {
		
	}

	@Override
	public void vRetGetAlarmCenter(int deviceId, int form,
			String address, int port, String authenticationCode) {
		
	}

	@Override
	public void vRetSetAlarmCenter(int state) {
		
	}

	public void vRetDeviceNotSupportAlarmCenter() {
		
	}

	@Override
	public void vRetDeleteDeviceAlarmID(String deviceId, int state, int deviceIndex) {
		// state is sent as "deleteResult" and deviceIndex as "resultType".
		Intent intent=new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("deleteResult", state);
		intent.putExtra("resultType", deviceIndex);
		intent.setAction("com.selrador.boqicamera.DELETE_BINDALARM_ID");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetDeviceLanguege(int result, int languegecount,
			int curlanguege, int[] languges) {
		// result 1 selects RET_GET_LANGUEGE with the count, the current language and the supported
		// list; any other value is a set outcome sent alone under RET_SET_LANGUEGE.
		if (result==1) {
			Intent intent=new Intent();
			intent.putExtra("languegecount", languegecount);
			intent.putExtra("curlanguege", curlanguege);
			intent.putExtra("langueges", languges);
			intent.setAction("com.selrador.boqicamera.RET_GET_LANGUEGE");
			MyApp.app.sendBroadcast(intent);
		}else {
			Intent intent=new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.selrador.boqicamera.RET_SET_LANGUEGE");
			MyApp.app.sendBroadcast(intent);
		}
		
	}

	@Override
	public void vRetFocusZoom(String deviceId, int result) {
		// The same line is logged under two tags before the broadcast.
		Log.e(TAG, "vRetFocusZoom:"+result);
		Log.e("vRetFocusZoom", "vRetFocusZoom:"+result);
		Intent intent=new Intent();
		intent.putExtra("result", result);
		intent.putExtra("deviceId", deviceId);
		intent.setAction("com.selrador.boqicamera.RET_GET_FOCUS_ZOOM");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetAllarmImage(int deviceId, String filename,
			int state) {
		// state is forwarded as "errorCode", the int device id as an int and filename as given.
		Intent intent=new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("filename", filename);
		intent.putExtra("errorCode", state);
		intent.setAction("com.selrador.boqicamera.RET_GET_ALLARMIMAGE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetFishEyeData(int iSrcID, byte[] option, int state) {
		// Three bytes are needed because option[1] selects the action and option[2] is sent as
		// "boption"; the full array also goes out under "data".
		if (!hasLength(option, 3)) {
			Log.e(TAG, "vRetFishEyeData data error");
			return;
		}
		Intent intent= new Intent();
		intent.putExtra("iSrcID", iSrcID);
		intent.putExtra("boption", option[2]);
		intent.putExtra("data", option);
		Log.e("vRetFishEyeData", "iSrcID-->"+iSrcID+"--data-->"+Arrays.toString(option));
		// Only the listed codes set an action; any other code, for example 3, leaves the intent
		// without one and it is still broadcast.
		switch (option[1]) {
		case 2:
			intent.setAction("com.selrador.boqicamera.RET_SET_IPC_WORKMODE");
			break;
		case 4:
			intent.setAction("com.selrador.boqicamera.RET_SET_SENSER_WORKMODE");
			break;
		case 6:
			intent.setAction("com.selrador.boqicamera.RET_SET_SCHEDULE_WORKMODE");
			break;	
		case 8:
			intent.setAction("com.selrador.boqicamera.RET_DELETE_SCHEDULE");
			break;	
		case 10:
			intent.setAction("com.selrador.boqicamera.RET_GET_CURRENT_WORKMODE");
			break;
		case 12:
			intent.setAction("com.selrador.boqicamera.RET_GET_SENSOR_WORKMODE");
			break;
		case 14:
			intent.setAction("com.selrador.boqicamera.RET_GET_SCHEDULE_WORKMODE");
			break;	
		case 16:
			intent.setAction("com.selrador.boqicamera.RET_SET_ALLSENSER_SWITCH");
			break;	
		case 18:
			intent.setAction("com.selrador.boqicamera.RET_GET_ALLSENSER_SWITCH");
			break;	
		case 20:
			intent.setAction("com.selrador.boqicamera.RET_SET_LOWVOL_TIMEINTERVAL");
			break;	
		case 22:
			intent.setAction("com.selrador.boqicamera.RET_GET_LOWVOL_TIMEINTERVAL");
			break;	
		case 24:
			intent.setAction("com.selrador.boqicamera.RET_DELETE_ONE_CONTROLER");
			break;	
		case 26:
			intent.setAction("com.selrador.boqicamera.RET_DELETE_ONE_SENSOR");
			break;	
		case 28:
			intent.setAction("com.selrador.boqicamera.RET_CHANGE_CONTROLER_NAME");
			break;	
		case 30:
			intent.setAction("com.selrador.boqicamera.RET_CHANGE_SENSOR_NAME");
			break;	
		case 32:
			intent.setAction("com.selrador.boqicamera.RET_INTO_LEARN_STATE");
			break;	
		case 34:
			intent.setAction("com.selrador.boqicamera.RET_TURN_SENSOR");
			break;	
		case 36:
			intent.setAction("com.selrador.boqicamera.RET_SHARE_TO_MEMBER");
			break;	
		case 37:
			intent.setAction("com.selrador.boqicamera.RET_GOT_SHARE");
			break;	
		case 39:
			intent.setAction("com.selrador.boqicamera.RET_DEV_RECV_MEMBER_FEEDBACK");
			break;	
		case 41:
			intent.setAction("com.selrador.boqicamera.RET_ADMIN_DELETE_ONE_MEMBER");
			break;	
		case 43:
			intent.setAction("com.selrador.boqicamera.RET_DELETE_DEV");
			break;	
		case 45:
			intent.setAction("com.selrador.boqicamera.RET_GET_MEMBER_LIST");
			break;	
		case 47:
			intent.setAction("com.selrador.boqicamera.RET_SET_ONE_SPECIAL_ALARM");
			break;	
		case 49:
			intent.setAction("com.selrador.boqicamera.RET_GET_ALL_SPECIAL_ALARM");
			break;	
		case 51:
			intent.setAction("com.selrador.boqicamera.RET_GET_LAMPSTATE");
			break;	
		case 53:
			intent.setAction("com.selrador.boqicamera.RET_KEEP_CLIENT");
			break;	
		case 61:  //设置补光灯参数应答
			intent.setAction("com.selrador.boqicamera.SET_LED_LIGHT");
			break;
		case 63:
			intent.setAction("com.selrador.boqicamera.RET_LED_LIGHT");
			break;
        case 65:  //预制点应答
			intent.setAction("com.selrador.boqicamera.RET_SET_SENSOR_PREPOINT");
			break;
		default:
			break;
		}
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_VRetGetNvrIpcList(int iSrcID, int state) {
		// The NVR IPC list acknowledgement is logged after it is sent.
		Intent intent= new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_NVR_IPC_LIST");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		Log.e("ACK_VRetGetNvrIpcList", "state="+state);
	}

	@Override
	public void vRetGetNvrIpcList(String contactId, String[] data, int len) {
		// len goes out as "number" beside the id strings in data.
		Intent intent= new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_NVR_IPC_LIST");
		intent.putExtra("contactId", contactId);
		intent.putExtra("data", data);
		intent.putExtra("number", len);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetWifiMode(String deviceId, int state) {
		// AP mode set result and AP mode support both key the device as "id" rather than
		// "contactId".
		Intent intent=new Intent();
		intent.putExtra("id", deviceId);
		intent.putExtra("result", state);
		intent.setAction("com.selrador.boqicamera.RET_SET_AP_MODE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetAPModeSurpport(String deviceId, int state) {
		Intent intent=new Intent();
		intent.putExtra("id", deviceId);
		intent.putExtra("result", state);
		intent.setAction("com.selrador.boqicamera.RET_AP_MODESURPPORT");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetDeviceType(String contactId, int mainType, int subType) {
		// The types are cached in FList before the broadcast, so receivers reading the contact
		// already see them.
		FList.getInstance().setDeviceType(contactId, mainType, subType);
		
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.RET_DEVICE_TYPE");
		intent.putExtra("id", contactId);
		intent.putExtra("mainType", mainType);
		intent.putExtra("subType", subType);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetGetNvrInfo(String deviceId, int iSrcID, int state) {
		// The NVR info acknowledgement includes deviceId alongside state.
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_NVRINFO");
		intent.putExtra("state", state);
		intent.putExtra("deviceId", deviceId);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetNVRInfo(int iSrcID, byte[] data, int len) {
		// data[1] is sent separately as "boption" so receivers can branch without unpacking the
		// array; two bytes are the minimum for that read.
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetNVRInfo data error");
			return;
		}
		Intent intent=new Intent();
		intent.putExtra("iSrcID", iSrcID);
		intent.putExtra("boption", data[1]);
		intent.putExtra("data", data);
		intent.setAction("com.selrador.boqicamera.RET_GET_NVRINFO");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetFocusZoom(String deviceId, int result, int value) {
		// Focus zoom position: the get and set results share the same three extras under different
		// actions.
		Intent intent=new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.setAction("com.selrador.boqicamera.RET_GET_FOCUS_ZOOM_POSITION");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetFocusZoom(String deviceId, int result, int value) {
	
		Intent intent=new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.setAction("com.selrador.boqicamera.RET_SET_FOCUS_ZOOM_POSITION");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetGPIO(String deviceId, int result) {
		// The set GPIO result drops deviceId; only result is broadcast.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_GPIO");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetGPIO(String deviceId, int status, int len) {
		
	}

	@Override
	public void vRetGetDefenceWorkGroup(String contactId, byte[] data) {
		// Same two-byte guard and "boption" convention as vRetNVRInfo; the device id string goes
		// out under "iSrcID".
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetGetDefenceWorkGroup data error");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("iSrcID", contactId);
		intent.putExtra("data", data);
		intent.putExtra("boption", data[1]);
		intent.setAction("com.selrador.boqicamera.RET_GET_DEFENCE_WORK_GROUP");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetDefenceWorkGroup(String contactId, byte[] data) {
		// Mirrors the get variant above, differing only in the action string.
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetSetDefenceWorkGroup data error");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("iSrcID", contactId);
		intent.putExtra("data", data);
		intent.putExtra("boption", data[1]);
		intent.setAction("com.selrador.boqicamera.RET_SET_DEFENCE_WORK_GROUP");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetFTPConfigInfo(String contactId, byte[] data) {
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetFTPConfigInfo data error");
			return;
		}
		// data[1] of 1 or 107 selects the get broadcast; any other value, for example 2, is sent
		// as a set reply. Both carry the full array.
		if (data[1]==1 || data[1]==107) {
			Intent intent = new Intent();
			intent.putExtra("iSrcID", contactId);
			intent.putExtra("data", data);
			intent.setAction("com.selrador.boqicamera.RET_GET_FTP_CONFIG_INFO");
			MyApp.app.sendBroadcast(intent);
		}else {
			Intent intent = new Intent();
			intent.putExtra("iSrcID", contactId);
			intent.putExtra("data", data);
			intent.setAction("com.selrador.boqicamera.RET_SET_FTP_CONFIG_INFO");
			MyApp.app.sendBroadcast(intent);
		}
		
	}

	@Override
	public void vRetGetDefenceSwitch(int switchOption) {
		// The get result uses "value", the set result below uses "result".
		Intent intent = new Intent();
		intent.putExtra("value", switchOption);
		intent.setAction("com.selrador.boqicamera.RET_GET_DEFENCE_SWITCH");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetDefenceSwitch(int switchOption) {
		Intent intent = new Intent();
		intent.putExtra("result", switchOption);
		intent.setAction("com.selrador.boqicamera.RET_SET_DEFENCE_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetDefenceAreaName(String contactId, byte[] data) {
		// data[1] picks the action, so two bytes are the minimum.
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetDefenceAreaName data error");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("iSrcID", contactId);
		intent.putExtra("data", data);
		// Codes 3, 5, 7 and 9 map to fixed actions. Code 17 also sets isNew to 1 and reuses
		// RET_GET_IS_PRESETMOTOROS, the action vRetPresetMotorPos sends for byte 2 equal to 4, so
		// receivers can tell the two sources apart by isNew. Any other code is broadcast without
		// an action.
		switch (data[1]) {
		case 3:
			intent.setAction("com.selrador.boqicamera.RET_GET_DEFENCE_AREA_NAME");
			break;
		case 5:
			intent.setAction("com.selrador.boqicamera.RET_SET_DEFENCE_AREA_NAME");
			break;
		case 7:
			intent.setAction("com.selrador.boqicamera.RET_SETTING_LIGHT_CONTROL");
			break;
		case 9:
			intent.setAction("com.selrador.boqicamera.RET_GET_LIGHT_CONTROL_SETTING");
			break;
		case 17:  //是否支持预制点
			intent.putExtra("isNew", 1);
			intent.setAction("com.selrador.boqicamera.RET_GET_IS_PRESETMOTOROS");
			break;
		case 16:   
			// This case reads data[2], so it needs a third byte beyond the guard above; 0 selects
			// the set broadcast, any other value the get broadcast.
			if (data.length < 3) {
				Log.e(TAG, "vRetDefenceAreaName data error");
				return;
			}
			if (data[2] == 0) {
				intent.setAction("com.selrador.boqicamera.RET_SET_VIDEO_COLOR_SWITCH");
			}else {
				intent.setAction("com.selrador.boqicamera.RET_GET_VIDEO_COLOR_SWITCH");
			}
	
			break;
	
		default:
			break;
		}
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_OpenDoor(int iSrcID, int result) {
		// The door-open acknowledgement goes out under "state".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_OPEN_DOOR");
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * 获取GPIO的当前存储数据回调
	 * @param data
	 */
	@Override
	public void vRetGPIOStatus(String contactId, byte[] data) {
		// Ten bytes are required because the highest index read is 9: option sits at 1, a short at
		// 2, an int at 4 and single bytes at 8 and 9.
		if (!hasLength(data, 10)) {
			Log.e(TAG, "vRetGPIOStatus data error");
			return;
		}
		boolean[] isUp = new boolean[8];
		int option = data[1];
		int len = ByteUtils.readShort(data, 2);
		int size = ByteUtils.readInt(data,4);
		byte byte1 = data[8];
		byte byte2 = data[9];
		// The levels come from the byte at index 8 alone: each 0 entry from getByteBinnery becomes
		// false and any other value true, filling isUp from index 0.
		int[] arry = Utils.getByteBinnery(byte1,true);
		Log.i("dxsgpio",Arrays.toString(arry));
		for (int i = 0;i<arry.length;i++){
			if(arry[i] == 0){
			isUp[i] = false;
			}else {
			isUp[i] = true;
			}
		}
		// Only the boolean array is broadcast; contactId is not included.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.GET_GPIO");
		intent.putExtra("Level",isUp);
		MyApp.app.sendBroadcast(intent);
	}

    /**
     * 远程设置GPIO的回调
     *
     * @param contactId
     * @param state
     */
	@Override
	public void vRecvSetGPIOStatus(String contactId, byte[] state) {
		// The raw GPIO set payload is forwarded under "data".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.SET_GPIO_STATUS");
		intent.putExtra("data", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetFTPInfo(int iSrcID, int result) {
		// The FTP info acknowledgement uses "state".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_FTP_INFO");
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetPIRLightControl(int result) {
		// The PIR light result goes out as RET_SETPIRLIGHT, while its acknowledgements use the
		// mixed-case ACK_GET_PIRLight and ACK_SET_PIRLight; receivers must match these strings
		// exactly.
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SETPIRLIGHT");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetPIRLight(int iSrcID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_PIRLight");
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetPIRLight(int iSrcID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_SET_PIRLight");
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetFishInfo(String sourceContactId, byte[] data) {
		// Raw fish info bytes go out with the sender id as "iSrcID".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GETFISHINFO");
		intent.putExtra("iSrcID", sourceContactId);
		intent.putExtra("data", data);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDefenceWorkGroup(int iSrcID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_GET_DEFENCE_WORK_GROUP");
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetGetPresetPos(int contactId, int result) {
		// The preset position acknowledgement uses "state".
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_PRESET_POS");
		intent.putExtra("state",result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetSetKeepClient(String contactId, int mesg_id, int result) {
		// The keep-client acknowledgement includes deviceId; mesg_id is not forwarded.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_KEEP_CLIENT");
		intent.putExtra("state", result);
		intent.putExtra("deviceId", contactId);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * 获取自动快照开关状态
	 * @param data
	 */
	@Override
	public void vRetGetAutoSnapshotSwitch(int data) {
		// Auto snapshot: the get result uses "value", the set result below uses "result".
		Intent intent=new Intent();
		intent.putExtra("value", data);
		intent.setAction("com.selrador.boqicamera.RET_GET_AUTO_SNAPSHOT_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetAutoSnapshotSwitch(int state) {
		Intent intent=new Intent();
		intent.putExtra("result", state);
		intent.setAction("com.selrador.boqicamera.RET_SET_AUTO_SNAPSHOT_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetGetLed(String contactId, int iSrcID, int data) {
		// LED acknowledgements include contactId and put data under "state".
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_LIGHT");
		intent.putExtra("contactId", contactId);
		intent.putExtra("state", data);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetSetLed(String contactId, int iSrcID, int data) {

		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_LIGHT");
		intent.putExtra("contactId", contactId);
		intent.putExtra("state", data);
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRecvGetPrepointSurpporte(String contactId,
			int surpportPrepoint) {
		// Preset point support goes out under "result" with deviceId.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.GET_PREPOINT_SURPPORTE");
		intent.putExtra("result", surpportPrepoint);
		intent.putExtra("deviceId", contactId);
		MyApp.app.sendBroadcast(intent);
		
	}

    /**
     * 设置移动侦测灵敏度应答
     * @param iSrcID
     * @param result
     */
	@Override
	public void ACK_vRetSetNpcSettingsMotionSens(int iSrcID, int result) {
		Intent intent = new Intent();
		// This action string keeps the method's mixed-case name rather than the ACK_RET_ style
		// used elsewhere.
		intent.setAction("com.selrador.boqicamera.ACK_vRetSetNpcSettingsMotionSens");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

    /**
     * 获取移动侦测灵敏度
     * @param value
     */
	@Override
	public void vRetGetMotionSensResult(int value) {
		// Motion sensitivity: the read value under "value", the set result below under "result".
		Intent intent = new Intent();
		intent.putExtra("value", value);
		intent.setAction("com.selrador.boqicamera.RET_GET_MOTION_SENS");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetMotionSensResult(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SET_MOTION_SENS");
		MyApp.app.sendBroadcast(intent);
	}

    /**
     * 获取码流应答
     * @param deviceId
     * @param data
     */
	@Override
	public void vRetVideoQuality(String deviceId, byte[] data) { //码流
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetVideoQuality data error");
			return;
		}
		// Byte 1 is the state; the quality is read as an int from offset 2 and stays 0 if
		// bytesToInt throws. State 1 sends RET_GET_VIDEO_QUALITY with the quality; any other state
		// sends RET_SET_VIDEO_QUALITY without it.
		int state = data[1];
			int quality = 0;
			try {
			quality = ByteUtils.bytesToInt(data, 2);
		} catch (Exception e) {
		}
		Intent intent = new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", state);
		if (state==1) {
			intent.putExtra("quality", quality);
			intent.setAction("com.selrador.boqicamera.RET_GET_VIDEO_QUALITY");
		}else {
			intent.setAction("com.selrador.boqicamera.RET_SET_VIDEO_QUALITY");
		}
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetVideoQuality(int iSrcID, int result) {
		// Video quality acknowledgements for get and set, each forwarding the code.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_VIDEO_QUALITY");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}
	
	@Override
	public void ACK_vRetSetVideoQuality(int iSrcID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_VIDEO_QUALITY");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetIndexFriendStatus(int index, String[] id, int[] status,
			int[] quality, int[] faceId, int[] version, int[] upgradeChanel,
			byte friends, long[] enableDefence) {
		// All arrays go straight to FList's indexed overload; nothing is broadcast from here.
		FList.getInstance().frushContact(index, id, status, quality, faceId, version, upgradeChanel, friends, enableDefence);	
	}

	@Override
	public void vRetGetIRLEDResult(int state) {
		
	}

	@Override
	public void vRetSetIRLEDResult(String deviceId ,int result) {
		
	}
	
	/**
	 * 返回设备的WiFi设置状态
	 * @param deviceId
	 * @param data  data[1]为option，从data[2]起为是否已设置
	 */
	@Override
	public void vRetGetApIsWifiSetting(String deviceId, byte[] data) {
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetGetApIsWifiSetting data error");
			return;
		}
		// Same layout as vRetVideoQuality: byte 1 is the option, widened to int for the extra, and
		// the flag is an int read from offset 2 that stays 0 if the read throws.
		byte value = data[1];
		int isWifiSetting = 0;
		try {
			isWifiSetting = ByteUtils.bytesToInt(data, 2);
		} catch (Exception e) {
		}
		
		Intent intent=new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("option", (int) value);
		intent.putExtra("isSetting", isWifiSetting);
		intent.setAction("com.selrador.boqicamera.RET_GET_AP_IS_WIFI_SETTING");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetApIsWifiSetting(String deviceId, int srcId,
			int result) {

		// The acknowledgement for that query carries contactId and result.
		Intent intent=new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_AP_IS_WIFI_SETTING");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetApStaWifiInfo(String deviceId, byte[] data) {
		if (!hasLength(data, 2)) {
			Log.e(TAG, "vRetSetApStaWifiInfo data error");
			return;
		}
		// Only the option byte is forwarded; bytes beyond index 1 are not.
		byte option = data[1];
		Intent intent=new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("option", (int) option);
		intent.setAction("com.selrador.boqicamera.RET_SET_AP_STA_WIFI_INFO");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetLEDResult(String deviceId,int result) {
		
	}

	@Override
	public void vRetSetLEDResult(String deviceId ,int result) {
		
	}

	@Override
	public void vRetSetApStart(String deviceId, int result) {
		// The AP start result and its acknowledgement further down both carry contactId.
		Intent intent = new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_AP_START");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetLockInfo(String deviceId, byte[] bt) {
		
	}

	@Override
	public void vRetGroupMessage(String groupId, int msgId, int time,
			byte[] data, int length, int deviceType) {
		
	}

	@Override
	public void vRetGroupMessageAck(String groupId, int msgId, int result) {
		
	}

	@Override
	public void vRetOfflineGroupMessage(String groupId, int msgId, int time,
			byte[] data, int length, int deviceType) {
		
	}

	public void vRetGroupMessageOver() {
		
	}

	@Override
	public void vRetLoginAnother(int result) {
		// The result argument is not put into the intent; RET_LOGIN_ANOTHER carries no extras.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_LOGIN_ANOTHER");
		MyApp.app.sendBroadcast(intent);
		
	}

	/**
     * AP模式，APP设置路由器的账号和密码回调
     * @param deviceId(id号码) iSrcID(MessageID) result(返回状态)
     */
	@Override
	public void ACK_vRetSetApStaWifiInfo(String deviceId, int iSrcID,
			int result) {
		// The AP station Wi-Fi acknowledgement carries contactId and result.
		Intent intent=new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_AP_STA_WIFI_INFO");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetLockInfo(String deviceId, int iSrcId, int state) {
		
	}

	@Override
	public void ACK_vRetGetLockInfo(String deviceId, int iSrcId, int state) {
		
	}

	@Override
	public void ACK_vRetSetLEDStatus(String deviceId, int iSrcId, int state) {
		
	}

	@Override
	public void ACK_vRetSetApStart(String deviceId, int iSrcID, int result) {
		Intent intent = new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.ACK_RET_AP_START");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetDefenceFrag(String deviceId, int defencePowerStatus) {
		// The defence power status is stored on the contact only; unknown ids are ignored and
		// nothing is broadcast.
		Contact contact = FList.getInstance().isContact(deviceId);
		if (contact != null) {
			contact.setDefenceFlag(defencePowerStatus);
		}
	}

	@Override
	public void ACK_vResult(String deviceId, int result) {
		// The permission result is applied through FList; no broadcast follows.
		FList.getInstance().modifyDevicePermision(deviceId, result);
		
	}

	@Override
	public void vRetGetRTSPResult(String deviceId, int result) {
		// RTSP callbacks forward only the result; deviceId is dropped.
		Intent intent=new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_GET_RTSP_TYPE");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetRTSPResult(String deviceId, int result) {
		Intent intent=new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SET_RTSP_TYPE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetRTSPType_M3(String deviceId, int result) {
		Intent intent=new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_RTSP_TYPE_M3");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRTSPPWD(String deviceId, int result) {
		Intent intent=new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SET_RTSP");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetUpdateId(String contactId, int msgId, int result) {
		DebugLog.log("contactId = " + contactId
				+ " \tmsgId = " + msgId
				+ " \tresult = " + result);
		// 9997 marks the local id update as true in FList; every other result marks it false.
		if (result == 9997) {
			FList.getInstance().updateLocalDeviceId(contactId, true);
		} else {
			FList.getInstance().updateLocalDeviceId(contactId, false);
		}
	}

	@Override
	public void vRetGetLockState(String contactId, int result) {
		// The lock state result is forwarded without deviceId.
		Intent intent=new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_GET_LOCK_STATE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetDeviceIPInfo(String contactId, byte[] data) {
		// 17 bytes are needed because the MAC is copied from indices 11 through 16; the address is
		// read from index 7, ahead of the MAC.
		if ( data . length < 17 ) {
			Log.e( TAG, "vRetGetDeviceIPInfo data error" + Arrays.toString( data ) );
			return ;
		}

		InetAddress inetAddress = ByteUtils.bytesToInetAddress(data,7);
		String ipAddress = inetAddress . getHostAddress ();
		//取MAC地址
		byte[] macByte = new byte[ 6 ];
		System.arraycopy(data, 11, macByte, 0, macByte.length);
		// The six MAC bytes are rendered as hex joined by ":".
		String macAddress = ByteUtils.toHexString( macByte, ":" );

		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_DEVICE_IP_INFO");
		intent.putExtra("ipaddress",ipAddress);
		intent.putExtra("macaddress",macAddress);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetVisitorAuthority(String deviceId, int result) {
		// Visitor authority replies all carry deviceId; the get and set data callbacks below
		// forward their raw bytes under "data".
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_VISITOR_AUTHORITY");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetVisitorAuthority(String deviceId, int result) {
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_VISITOR_AUTHORITY");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetVisitorAuthority(String deviceId, int result) {
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.RET_VISITOR_AUTHORITY");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetVisitorAuthority(String deviceId, byte[] data) {
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GET_VISITOR_AUTHORITY");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("data", data);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetVisitorAuthority(String deviceId, byte[] data) {
		Intent intent=new Intent();
		intent.setAction("com.selrador.boqicamera.RET_SET_VISITOR_AUTHORITY");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("data", data);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetWhiteLight(String deviceId, int result) {
		// The white light set result lacks deviceId, while the state query result below includes
		// it.
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SET_WHITELIGHT");
		MyApp.app.sendBroadcast(intent);
		
	}

	@Override
	public void vRetSetWhiteLightSchedule(String deviceId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_SET_WHITELIGHT_SCHEDULE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetWhiteLightState(String deviceId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("deviceId", deviceId);
		intent.setAction("com.selrador.boqicamera.RET_GET_WHITELIGHT_STATE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetWhiteLightScheduleTimeSetting(String deviceId, byte[] data) {
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.putExtra("deviceId", deviceId);
		intent.setAction("com.selrador.boqicamera.RET_WHITELIGHT_SCHEDULETIMESETTING");
		MyApp.app.sendBroadcast(intent);
		
		// Receiving a schedule marks the contact as supporting white light: a contact without a
		// config gets a new ContactConfig with that flag, otherwise the existing config is updated
		// through isContactWithConfig. Unknown ids get only the broadcast, which is sent before
		// this update.
		if(FList.getInstance().isContact(deviceId) != null){
			if(FList.getInstance().isContact(deviceId).getContactConfig() == null){
				ContactConfig contactConfig = new ContactConfig();
				contactConfig.setSupportWhiteLight(1);
				FList.getInstance().isContact(deviceId).setContactConfig(contactConfig);
			}else {
				FList.getInstance().isContactWithConfig(deviceId).setSupportWhiteLight(1);
			}
		}
	}

	@Override
	public void vRetGetWhiteLightSupport(String deviceId, int result) {
		// The white light support result is forwarded alone.
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_GET_WHITELIGHT_SUPPORT");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * 设备支持443口DoorBell回调
	 * @param deviceId
	 * @param result
	 */
	@Override
	public void vRetSupport443DoorBell(String deviceId, int result) {
		// The 443 doorbell support result is forwarded without deviceId.
		Intent intent = new Intent();	
		intent.putExtra("result", result);
		intent.setAction("com.selrador.boqicamera.RET_443_DOORBELL_SUPPORT");
		MyApp.app.sendBroadcast(intent);
	}
	
	@Override
	public void vRetNPCSettings(int contactId, int Account,
			int[] deviceInfo, int[] settings) {
		
		// Device settings are cached on the contact: the first report creates a ContactConfig from
		// Account, deviceInfo and settings, and later reports overwrite it through setNPCSetting.
		// Ids not in FList are ignored; contactId 1234 is looked up as "1234".
		if(FList.getInstance().isContact(contactId+"") != null){   
			if(FList.getInstance().isContact(contactId+"").getContactConfig() == null){
				ContactConfig contactConfig = new ContactConfig(Account, deviceInfo, settings);
				FList.getInstance().isContact(contactId+"").setContactConfig(contactConfig);
			}else {
				FList.getInstance().isContact(contactId+"").getContactConfig().setNPCSetting(Account, deviceInfo, settings);
			}
		}
	}

	@Override
	public void vRetSystemMsgNotify(long msgId, int msgType, byte[] msgContent, int msgLen) {
		// Only message type 4101 is handled; every other type is ignored.
		switch (msgType){
			case 4101:
			String msg = null;
			try {
				// The content is decoded as UTF-8 JSON into SystemMesgCenter, then local fields
				// are filled in: the current user, unread, the receipt time, the numeric id as a
				// string, and shown.
				msg = new String(msgContent, "utf-8");
				Gson gson = new Gson();
				SystemMesgCenter mesgCenter = gson.fromJson(msg, SystemMesgCenter.class);
				mesgCenter.setActiveUser(NpcCommon.mThreeNum);
				mesgCenter.setIsRead(0);
				mesgCenter.setRecieveTime(System.currentTimeMillis());
				mesgCenter.setMesgId(String.valueOf(msgId));
				mesgCenter.setIsShow(1);
				// Order matters: the message is inserted into the list, then broadcast, then its
				// id is saved in preferences. Any exception along the way is printed and stops the
				// remaining steps, so a message whose JSON fails to parse is neither stored,
				// broadcast nor recorded.
				SystemMesgCenterList.getInstance().insert(mesgCenter);
				
				Intent intent = new Intent();
				intent.setAction("com.selrador.boqicamera.RET_REFRESH_SYSTEM_MESSAGE");
				intent.putExtra("SystemMesgCenter", mesgCenter);
				MyApp.app.sendBroadcast(intent);
				SharedPreferencesManager.getInstance().putMessageCenterMsgID(MyApp.app, mesgCenter.getMesgId());
			} catch (Exception e) {
				e.printStackTrace();
			} 
				
				break;
	
			default:
				break;
		}
	}

	/**
	 * The garage light's replies: the acknowledgements of a state query and of a set, and the
	 * state report (option 1 at byte 2) or set result (option 0) that follows.
	 */
	@Override
	public void ACK_vRetGetGarageLightStatus(String deviceId, int result) {
		// Each garage light acknowledgement carries deviceId with the result.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_GET_GARAGE_LIGHT_STATUE");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetGarageLightStatus(String deviceId, int result) {
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.ACK_RET_SET_GARAGE_LIGHT_STATUE");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGarageLightStatus(String deviceId, byte[] data) {
		// The status payload is forwarded with no length check or parsing; receivers read the
		// option byte themselves.
		Intent intent = new Intent();
		intent.setAction("com.selrador.boqicamera.RET_GARAGE_LIGHT_STATUE");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("data", data);
		MyApp.app.sendBroadcast(intent);
	}
}
