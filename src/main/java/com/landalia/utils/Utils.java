package com.landalia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.landalia.data.Contact;
import com.landalia.entity.AlarmMessage;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.libhttp.entity.HttpResult;
import com.p2p.core.P2PCore;
import com.p2p.core.common.ByteUtils;
import com.selrador.boqicamera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's small helpers.
 */
public class Utils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String ConvertTimeByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** A message string followed by the server's error code. */
    public static String getErrorWithCode(int resId, String errorCode) {
        return MyApp.app.getString(resId) + " (" + errorCode + ")";
    }

    /** The eight bits of b, lowest first when lowFirst, else highest first. */
    public static int[] getByteBinnery(byte b, boolean lowFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            bits[lowFirst ? i : 7 - i] = (b >> i) & 1;
        }
        return bits;
    }

    // Live view

    private static long lastClickTime;

    /** True for a second tap within 500 ms of the one before (0: no tap yet). */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static String getStringByResouceID(int resId) {
        return MyApp.app.getString(resId);
    }

    /** A server reply whose error code is not a number is a message to show as it is. */
    public static boolean isTostCmd(HttpResult result) {
        return isTostCmd(result.getError_code());
    }

    public static String GetToastCMDString(HttpResult result) {
        return result.getError_code();
    }

    /** A device's zero-terminated text. */
    public static String arryToString(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    public static int bytesToInt(byte[] data, int offset) {
        return ByteUtils.bytesToInt(data, offset);
    }

    /** The smallest number from 0 up that is not in used. */
    public static int getNextItem(int[] used) {
        int next = 0;
        while (contains(used, next)) {
            next++;
        }
        return next;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /** The permission bits with bit index set to value (0 or 1). */
    public static long getPermissionByIndex(long permission, int index, int value) {
        return value == 0 ? permission & ~(1L << index) : permission | (1L << index);
    }

    /** An address as the device link takes it: the first byte lowest, as Android's Wi-Fi gives it. */
    public static int ipToIntValue(InetAddress address) {
        if (address == null) {
            return 0;
        }
        return ByteUtils.bytesToInt(address.getAddress(), 0);
    }

    /** In AP mode the camera is the Wi-Fi network's gateway. */
    public static String getAPDeviceIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return ByteUtils.bytesToInetAddress(ByteUtils.longToBytes(wifi.getDhcpInfo().gateway), 0).getHostAddress();
    }

    public static String getAlarmMessage(AlarmMessage message) {
        if (message.getAlarmType() == 13) {
            return MyApp.app.getString(R.string.alarm_message_door, message.getAlarmId());
        }
        return MyApp.app.getString(R.string.alarm_message, message.getAlarmId(), message.getAlarmType());
    }

    /** Where a preset point's picture is kept: one file per device and point. */
    public static String getPrepointPath(String contactId, int point) {
        return AppConfig.Relese.PREPOINTPATH + File.separator + contactId + "_" + point + ".jpg";
    }

    /** The point of a preset picture path from getPrepointPath. */
    public static int getPointFromPointPath(String path) {
        String name = new File(path).getName();
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
    }

    /**
     * The newest count screenshots of a device, newest first. A device's screenshots are the files
     * in AppConfig.Relese.SCREENSHORT/contactId.
     */
    public static List<String> getScreenShotImagePath(String contactId, int count) {
        File[] files = new File(AppConfig.Relese.SCREENSHORT, contactId).listFiles();
        List<String> paths = new ArrayList<String>();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
        for (int i = 0; i < files.length && i < count; i++) {
            paths.add(files[i].getPath());
        }
        return paths;
    }

    /** Lets the gallery know about a saved picture. */
    public static void saveImgToGallery(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * A new recording's file, in AppConfig.Relese.LOCALVIDEO_PATH/user/contactId; where that folder
     * can't be made (no storage) there is none.
     */
    public static String getVideoRecodeName(String user, Contact contact) throws NoSuchFieldException {
        File dir = new File(AppConfig.Relese.LOCALVIDEO_PATH + File.separator + user + File.separator + contact.contactId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NoSuchFieldException("no storage for " + dir);
        }
        return dir.getPath() + File.separator + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
    }

    /** Remembers the panorama display mode chosen for a device. */
    public static void setSelectMode(Contact contact, int mode) {
        MyApp.app.getSharedPreferences("panorama_mode", Context.MODE_PRIVATE).edit().putInt(contact.contactId, mode).apply();
    }

    /** The panorama display mode last chosen for a device, -1 if none. */
    public static int getSelectMode(Contact contact) {
        return MyApp.app.getSharedPreferences("panorama_mode", Context.MODE_PRIVATE).getInt(contact.contactId, -1);
    }

    /** The renderer's shape for a display mode: the renderer numbers its shapes as the modes. */
    public static int getShapeType(Contact contact, int mode) {
        return mode;
    }

    public static SpannableStringBuilder getTwoColorSizeStyleString(String first, String second, int color1, int color2,
                                                                    int size1, int size2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(builder, first, color1, size1);
        appendStyled(builder, second, color2, size2);
        return builder;
    }

    public static CharSequence getThreeColorSizeStyleString(String first, String second, String third, int color1,
                                                            int color2, int color3, int size1, int size2, int size3) {
        SpannableStringBuilder builder = getTwoColorSizeStyleString(first, second, color1, color2, size1, size2);
        appendStyled(builder, third, color3, size3);
        return builder;
    }

    private static void appendStyled(SpannableStringBuilder builder, String text, int color, int sizePx) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Whether the phone speaks Chinese or English, the languages of the guide font. */
    public static boolean isZhOrEn() {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) || "en".equals(language);
    }

    /** A preset point of the camera: 0 go to it, 1 save the camera's position there, 3 delete it,
     * 2 ask for the saved ones (the camera answers through vRetPresetMotorPos). */
    public static void setPrePoints(String deviceId, String password, int option, int point) {
        P2PCore.getInstance().setPresetMotorPos(deviceId, password, option, point);
    }

    // Accounts

    public static String getPrivacyPolicyUrl() {
        return "http://updates.example/static/app/privacy";
    }

    /** A code that is not a number is a message to show as it is (the text comes with it). */
    public static boolean isTostCmd(String errorCode) {
        return errorCode != null && !errorCode.isEmpty() && !errorCode.matches("-?\\d+");
    }

    public static String GetToastCMDString(String errorCode, String message) {
        return message;
    }

    public static String getErrorWithCode(int resId, int errorCode) {
        return getErrorWithCode(resId, String.valueOf(errorCode));
    }

    /** The account and password last logged in with ("" if none). */
    public static String getRecentName(Context context) {
        return com.landalia.data.SharedPreferencesManager.getInstance().getData(context, "gwell", "recentName");
    }

    public static String getRecentPwd(Context context) {
        return com.landalia.data.SharedPreferencesManager.getInstance().getData(context, "gwell", "recentPass");
    }

    /** The country of the phone's language settings, Andorra (the list's first) if not listed. */
    public static com.landalia.entity.CountryCode.CountryCodeBean getCurrentCountryCodeInfo() {
        com.landalia.global.CountryCodeList list = com.landalia.global.CountryCodeList.getInstance();
        com.landalia.entity.CountryCode.CountryCodeBean bean = list.getCountryCodeInfo(Locale.getDefault().getCountry());
        return bean != null ? bean : list.getCountryCodeInfo("AD");
    }

    public static boolean isNumeric(String text) {
        return text.matches("\\d+");
    }

    public static boolean isEmail(String text) {
        return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A phone number without its country code. */
    public static boolean isMobileNO(String text) {
        return text.matches("\\d{5,15}");
    }

    /** A phone number written "+countrycode-number". */
    public static boolean isMobileNOAddCountryCode(String text) {
        return text.matches("\\+\\d{1,4}-\\d{5,15}");
    }

    public static boolean isSupportPhoneRegister(String countryCode) {
        for (com.landalia.entity.CountryCode.CountryCodeBean bean : com.landalia.global.CountryCodeList.getInstance().getSupportPhoneRegisterList()) {
            if (bean.getCountryCode().equals(countryCode)) {
                return true;
            }
        }
        return false;
    }

    /** A password of one kind of character only (digits, letters or others) is weak. */
    public static boolean isWeakPassword(String pwd) {
        return pwd.matches("\\d+") || pwd.matches("[a-zA-Z]+") || pwd.matches("[^a-zA-Z0-9]+");
    }

    /** Whether both lists hold the same strings, in any order (a null list holds none). */
    public static boolean isEqualStringArray(List<String> a, List<String> b) {
        return a != null && a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
    }

    // Sharing

    public static void hindKeyBoard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" in UTC as the phone's local time (as given if unreadable). */
    public static String utc2Local(String utcTime) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utc.parse(utcTime));
        } catch (ParseException | NullPointerException e) {
            return utcTime;
        }
    }

    /** The bitmap as PNG bytes (a share's thumbnail), recycling it if asked. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isLineAvilible(Context context) {
        return isInstalled(context, "jp.naver.line.android");
    }

    public static boolean isWhatsappAvilible(Context context) {
        return isInstalled(context, "com.whatsapp");
    }

    public static boolean isFacebookAvilible(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setClipboard(String text) {
        ((ClipboardManager) MyApp.app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    // Panorama and playback

    /** Where a capture of the device's picture goes: a screenshot (type 0) into its screenshot
     * folder, its header picture (type 1) into the header folder, as tempHead. */
    public static String getScreenShotPath(Contact contact, int type) {
        if (type == 1) {
            return AppConfig.Relese.ROOT + File.separator + "header" + File.separator + contact.contactId + "_tempHead.png";
        }
        return getScreenShotPath(contact.contactId);
    }

    /** A new screenshot's file in the device's screenshot folder. */
    public static String getScreenShotPath(String contactId) {
        return AppConfig.Relese.SCREENSHORT + File.separator + contactId + File.separator + System.currentTimeMillis() + ".png";
    }

    /** An alarm's kind as text: a door call (13), the device's own message, or its number. */
    public static String getAlarmType(String deviceId, int type, boolean isSupport, int group, int item, String customMsg) {
        if (type == 13) {
            return MyApp.app.getString(R.string.alarm_door_bell);
        } else if (customMsg != null && !customMsg.isEmpty()) {
            return customMsg;
        }
        return MyApp.app.getString(R.string.alarm_type_n, type);
    }

    /** The device's name in the device list, else its id. */
    public static String getDeviceName(String deviceId) {
        Contact contact = com.landalia.global.FList.getInstance().isContact(deviceId);
        return contact == null ? deviceId : contact.contactName;
    }

    // Device setup

    public static String getStringAddThreePoint(int resId) {
        return MyApp.app.getString(resId) + "...";
    }

    /** The first text in black, the second in grey, each in its size (px). */
    public static CharSequence getTwoColorSizeStyleString(String first, String second, int size1, int size2) {
        return getTwoColorSizeStyleString(first, second, 0xFF212121, 0xFF757575, size1, size2);
    }

    /** The first text in grey, the second (what to tap) in blue. */
    public static CharSequence getTwoColorSizeStyleString(String first, String second) {
        int size = MyApp.app.getResources().getDimensionPixelSize(R.dimen.text_size_14);
        return getTwoColorSizeStyleString(first, second, 0xFF757575, 0xFF1E88E5, size, size);
    }

    /** The packet that gives a new camera on the local network its password (UDP port 8899):
     * command 0x12 at 0, the account id at 4, the device password (a number) at 8. */
    public static byte[] getUDPSetInitPwdData(String threeNum, String contactPwd) {
        byte[] data = new byte[12];
        System.arraycopy(ByteUtils.longToBytes(0x12), 0, data, 0, 4);
        System.arraycopy(ByteUtils.longToBytes(isNumeric(threeNum) ? Long.parseLong(threeNum) : 0), 0, data, 4, 4);
        System.arraycopy(ByteUtils.longToBytes(isNumeric(contactPwd) ? Long.parseLong(contactPwd) : 0), 0, data, 8, 4);
        return data;
    }

    /** Whether the phone's location is on (Android lists Wi-Fi networks only then). */
    public static boolean isOPen(Context context) {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /** Opens the location settings. */
    public static void toGPS(Context context) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** A network that asks no password. */
    public static boolean isWifiOpen(android.net.wifi.ScanResult result) {
        return !result.capabilities.matches(".*(WEP|WPA|RSN|PSK|EAP|SAE).*");
    }

    public static boolean is5GWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
