/*
 * Static wrappers that forward page lifecycle calls and custom events to the StatService analytics
 * library, adding no state of their own.
 */
package com.p2p.core.common;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class StatTracker {


    /**
     * 记录一次自定义事件
     */
    public static void recordEvent(Context context,String key,String lable) {
        // Each call counts the event exactly once.
        StatService.onEvent(context,key, lable,1);
    }


    /**
     * 事件开始
     */
    public static void startEvent(Context context, String key ,String lable){
        // Pairs with endEvent, which must be called with the same key and label.
        StatService.onEventStart(context,key, lable);
    }


    /**
     * 事件结束
     */
    public static void endEvent(Context context, String key ,String lable){
        StatService.onEventEnd(context,key, lable);
    }
    /**
     * onResume
     */
    public static void onPageResume(Context context) {
        // Pairs with onPagePause on the same context.
        StatService.onResume(context);
    }

    /**
     *
     * @param context 生命周期
     */
    public static void onPagePause(Context context) {
        StatService.onPause(context);
    }

    /**
     * deviceMac
     * @param context
     * @param enabled
     */
    public static void setDeviceMacEnabled(Context context,boolean enabled) {
        StatService.enableDeviceMac(context,enabled);
    }

}
