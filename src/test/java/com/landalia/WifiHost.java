/*
 * Fakes the phone's Wi-Fi through Robolectric shadows of the app's WifiManager and
 * ConnectivityManager. around fills the scan results, join sets the connection, DHCP and active
 * network and then announces the change, and lastAsked reads back what the app tried to join. All
 * state sits in the shadowed system services, so it carries across calls within one test.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.global.MyApp;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does for the phone's Wi-Fi here: the networks around (a camera's hotspot GW_...
 * open, the others WPA2, all on 2.4 GHz), and joining one, where the phone is 127.0.0.2 and the
 * gateway (DHCP) 127.0.0.1.
 */
public class WifiHost {
    private static WifiManager wifi() {
        return (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
    }

    public static void around(String... ssids) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String ssid : ssids) {
            // The BSSID ends in the result's index, so more than ten networks give a two-digit
            // tail such as ":010"; every network sits at -50 dBm on 2437 MHz, which is channel 6.
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + results.size(),
                    ssid.startsWith("GW_") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        }
        shadowOf(wifi()).setScanResults(results);
    }

    public static void join(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007F;
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) MyApp.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast goes out only after all state is set, so receivers see a
        // connected Wi-Fi; idling lets them run before join returns.
        MyApp.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /** The network the app last asked Android to join ("\"name\""), null if none. */
    public static String lastAsked() {
        // The last enabled network is a pair whose first element is the network id; its
        // configuration's SSID keeps Android's surrounding quotes.
        return shadowOf(wifi()).getLastEnabledNetwork() == null ? null
                : shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first).SSID;
    }
}
