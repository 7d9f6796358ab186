/*
 * Uploads the phone's current position as the location of each device found on the local network,
 * but only when the set of device IDs or the position has changed. It asks LocationHelper for
 * coordinates, then compares the device IDs with the list saved in SharedPreferencesManager and
 * the position with the saved one, using a 2000 radius checked by MapDistance. It then sends
 * "id|lat|lng" records joined by commas. Only on error code "0" are the new position and ID list
 * saved, so they become the baseline for the next call. A session error code sends a broadcast
 * instead.
 */
package com.landalia.utils;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.landalia.data.DeviceLocation;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.lele.location.MapDistance;
import com.lele.location.LocationHelper;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationUtil {

    /**
     * Lazily created in getInstance with no locking.
     */
    private static DeviceLocationUtil deviceLocationUtil;

    public static DeviceLocationUtil getInstance(){
        if(deviceLocationUtil == null){
            deviceLocationUtil = new DeviceLocationUtil();
        }
        return deviceLocationUtil;
    }

    /**
     * 上传设备位置信息
     * */
    public synchronized void upLoadDeviceLocation(){
        // The synchronized lock covers only the location request; the callback runs later, outside
        // the lock.
        LocationHelper.getInstance().requestLocation(MyApp.app, new LocationHelper.LocationCallback() {
            @Override
            public void location(double latitude, double longitude) {
                //获取局域网设备集合
                List<LocalDevice> deviceList = FList.getInstance().getAllLocalDevice();
                // With no local devices, nothing is sent and nothing is saved.
                if(deviceList.size()>0){//本地设备有集合
                    //获取当前位置与之前上传的位置在范围内
                    boolean isInDistance = getIsInDistance(latitude,longitude);
                    // Two copies are kept: nowlocalDeviceIds stays whole so it can be saved after
                    // success, while newDevices may be trimmed.
                    final List<String> nowlocalDeviceIds = new ArrayList<>();
                    List<String> newDevices = new ArrayList<>();
                    //获取本地设备ID集合
                    for(LocalDevice device:deviceList){
                        nowlocalDeviceIds.add(device.getContactId());
                        newDevices.add(device.getContactId());
                    }

                    List<String> lastlocalDeviceIds = SharedPreferencesManager.getInstance().getDeviceList(MyApp.app);
                    // Uploads when the ID lists differ, when the position moved out of range, or
                    // when no position is saved yet.
                    if(!Utils.isEqualStringArray(lastlocalDeviceIds,nowlocalDeviceIds) || !isInDistance){//两者的设备ID不相等,或者位置信息不在范围内

                        // While still in range, only IDs missing from the last list are sent;
                        // after a move, every device is sent with the new coordinates. Example:
                        // last [A,B], now [A,B,C], in range, sends only C.
                        if(lastlocalDeviceIds!=null && isInDistance){//去除相同元素
                            newDevices.removeAll(lastlocalDeviceIds);
                        }

                        List<DeviceLocation> deviceLocationList = new ArrayList<>();
                        for(int i=0;i<newDevices.size();i++){
                            DeviceLocation location = new DeviceLocation(latitude,longitude,newDevices.get(i));
                            deviceLocationList.add(location);
                        }
                        P2PAccountService.getInstance().uploadDeviceLocation(listConvertToPositionInfoStr(deviceLocationList), new SubscriberListener<HttpResult>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onNext(HttpResult httpResult) {
                                switch (httpResult.getError_code()){
                                    case "0":
                                        // State is saved only here, so a failed or rejected upload
                                        // is compared and sent again on the next call.
                                        SharedPreferencesManager.getInstance().putLocation(MyApp.app,new DeviceLocation(latitude,longitude));
                                        SharedPreferencesManager.getInstance().putDeviceList(MyApp.app,nowlocalDeviceIds);
                                        break;

                                    // This session error code is passed on as a broadcast, and the
                                    // saved state is not changed.
                                    case "10902012":
                                        Intent intent = new Intent();
                                        intent.setAction("com.selrador.boqicamera.SESSION_ID_ERROR");
                                        MyApp.app.sendBroadcast(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Errors are ignored, which leaves the saved state as it was.
                            @Override
                            public void onError(String message, Throwable e) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Example: devices A and B at 1.5, 2.5 give "A|1.5|2.5,B|1.5|2.5"; an empty list gives "".
     */
    private String listConvertToPositionInfoStr(List<DeviceLocation> list){//deviceId|latitude|longitude,...
        String positionStr = "";
        for(int i=0;i<list.size();i++){
            DeviceLocation deviceLocation = list.get(i);
            // A comma follows every record except the last.
            if(i==list.size()-1){
                positionStr += deviceLocation.getDeviceId()+"|"+deviceLocation.getLatitude()+"|"+deviceLocation.getLongitude();
            }else {
                positionStr += deviceLocation.getDeviceId()+"|"+deviceLocation.getLatitude()+"|"+deviceLocation.getLongitude()+",";
            }
        }
        return positionStr;
    }


    //新位置与旧位置的距离在此范围内视为未变化
    private static final double DEFAULT_DISTANCE = 2000;
    /**
     * Uses a 2000 threshold; with no saved position the result is false, which forces all devices
     * to be sent.
     */
    private boolean getIsInDistance(double latitude, double longitude) {
        DeviceLocation deviceLocation = SharedPreferencesManager.getInstance().getLocation(MyApp.app);
        boolean isInDistance;
        if(deviceLocation == null){//本地无缓存信息
            isInDistance = false;
        }else {
            LatLng latLng1 = new LatLng(deviceLocation.getLatitude(),deviceLocation.getLongitude());
            LatLng latLng2 = new LatLng(latitude,longitude);
            isInDistance = MapDistance.isInDistance(latLng1,latLng2,DEFAULT_DISTANCE);
        }
        return isInDistance;
    }
}
