/*
 * Sends local contact additions, changes and deletions to the server through P2PAccountService,
 * and records the server's last upgrade flag in shared preferences. Each request's callback ends
 * in saveFlag, with the result on success or null on error, so a failed request resets the stored
 * flag to 0. The stored flag is the value LocalDeviceOptioner.readDevice later reports.
 */
package com.landalia.syncdevice;

import com.hdl.log.DebugLog;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;

/**
 * 设备网络更新类，负责同步到服务器
 */
public class NetDeviceOptioner {
    private static NetDeviceOptioner netDeviceOptioner;

    private NetDeviceOptioner() {
    }

    public static NetDeviceOptioner getInstance() {
        if (netDeviceOptioner == null) {
            netDeviceOptioner = new NetDeviceOptioner();
        }
        return netDeviceOptioner;
    }

    /**
     * A null contact is ignored and no request is sent.
     */
    public void addDevice(Contact contact) {
        if (contact != null) {
            final DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
            deviceSync.setModifyTime(contact.getModifyTime());
            P2PAccountService.getInstance().addDevice(deviceSync, new SubscriberListener<OptionDeviceResult>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNext(OptionDeviceResult result) {
                    DebugLog.log("" + result);
                    saveFlag(result);
                }

                @Override
                public void onError(String error_code, Throwable e) {
                    // On error the flag is reset to 0 before the error code and exception are
                    // logged.
                    saveFlag(null);
                    DebugLog.log("error_code" + error_code);
                    DebugLog.log("" + e);
                }
            });
        }
    }

    public void modifyDevice(Contact contact) {
        if (contact != null) {
            // The contact is converted to a sync record, which is sent with a device info version
            // of "0".
            final DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
            deviceSync.setModifyTime(contact.getModifyTime());
            deviceSync.setDeviceInfoVersion("0");
            P2PAccountService.getInstance().modifyDevice(deviceSync, new SubscriberListener<OptionDeviceResult>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNext(OptionDeviceResult result) {
                    saveFlag(result);
                }

                @Override
                public void onError(String error_code, Throwable e) {
                    saveFlag(null);
                }
            });
        }
    }

    public void deleteDevice(String device_id, String device_name) {
        P2PAccountService.getInstance().deleteDevice(device_id, device_name, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult deleteDevicesResponse) {
                saveFlag(deleteDevicesResponse);
            }

            @Override
            public void onError(String error_code, Throwable e) {
                saveFlag(null);
            }
        });
    }

    /**
     * Writes the given value as the last upgrade flag in shared preferences through
     * DeviceSyncSPUtils.
     */
    public void saveFlag(int lastUpgradeFlag) {
        DeviceSyncSPUtils.build().with(MyApp.app).saveLastUpgradeFlag(lastUpgradeFlag);
    }

    /**
     * Maps a server result to the flag to store: a null result, or an error code other than "0",
     * stores 0, while error code "0" stores the parsed lastUpgradeFlag, so "12" stores 12.
     */
    public void saveFlag(OptionDeviceResult result) {
        if (result == null) {
            saveFlag(0);
        } else {
            String error_code = result.getError_code();
            if ("0".equals(error_code)) {
                // A missing or non-numeric flag such as "abc" makes parseInt throw, and 0 is
                // stored instead.
                try {
                    saveFlag(Integer.parseInt(result.getLastUpgradeFlag()));
                } catch (Exception e) {
                    e.printStackTrace();
                    saveFlag(0);
                }
            } else {
                saveFlag(0);
            }
        }
    }
}
