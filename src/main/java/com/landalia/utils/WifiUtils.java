package com.landalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.landalia.global.MyApp;

import java.util.List;

/**
 * The phone's network.
 */
public class WifiUtils {
    /** Whether the phone is online through mobile data. */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // Device setup: the Wi-Fi the phone is on, the networks around, joining one.
    private static WifiUtils instance;

    public static synchronized WifiUtils getInstance() {
        if (instance == null) {
            instance = new WifiUtils();
        }
        return instance;
    }

    private WifiManager wifi() {
        return (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the phone is online at all. */
    public boolean isConnectNetwork() {
        NetworkInfo info = ((ConnectivityManager) MyApp.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public WifiInfo getConnectWifiInfo() {
        return wifi().getConnectionInfo();
    }

    /** The name of the Wi-Fi the phone is on, without Android's quotes ("" if none). */
    public String getConnectWifiName() {
        WifiInfo info = getConnectWifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public boolean isConnectWifi(String ssid) {
        return !TextUtils.isEmpty(ssid) && ssid.equals(getConnectWifiName());
    }

    /** The Wi-Fi networks of the last scan. */
    public List<ScanResult> getLists() {
        return wifi().getScanResults();
    }

    /** Asks Android to join the network; type 0 open, 1 WEP, 2 WPA (one without a password joins
     * open). Throws when Android refuses it. */
    public void connectWifi(String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(pwd) || type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
        }
        int networkId = wifi().addNetwork(config);
        if (networkId == -1) {
            throw new IllegalStateException("Android did not take the network " + ssid);
        }
        wifi().enableNetwork(networkId, true);
        wifi().reconnect();
    }
}
