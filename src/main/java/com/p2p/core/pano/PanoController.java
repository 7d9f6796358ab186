/*
 * Routes panorama display settings to the static PanoSDK through one lazily created singleton.
 * Most methods forward their argument unchanged, but setOrientation maps Android orientation
 * constants and setCutRatio fans one ratio out to three views.
 */
package com.p2p.core.pano;

import android.content.pm.ActivityInfo;

import com.GwellPano.PanoSDK;

public class PanoController {
    private PanoController() {
    }

    public static PanoController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class delays building the instance until getInstance first reads it, and class
     * initialisation runs that creation once.
     */
    private static class Holder {
        private static PanoController INSTANCE = new PanoController();
    }

    /**
     * 设置全景模式
     */
    public void setShowMode(String showMode) {
        PanoSDK.setShowMode(showMode);
    }

    /**
     * 保存截图
     */
    public void saveTexture(String filePath) {
        PanoSDK.saveTexture(filePath);
    }

    /**
     * 设置广角参数
     */
    public void setWideAngleTour(boolean isAuto) {
        PanoSDK.setWideAngleTour(isAuto);
    }


    /**
     * 设置预览纹理尺寸
     */
    public void setPreviewTextureSize(int width, int height) {
        PanoSDK.setPreviewTextureSize(width, height);
    }

    public void setTexture(String filePath) {
        PanoSDK.setTexture(filePath);
    }

    /**
     * 根据屏幕方向设置全景方向
     */
    public void setOrientation(int orientation) {
        // Maps screen orientation to PanoSDK codes: landscape gives 3, portrait 1, reverse
        // landscape 4; any other value leaves the SDK orientation unchanged.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            PanoSDK.setOrientation(3);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            PanoSDK.setOrientation(1);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            PanoSDK.setOrientation(4);
        }
    }

    /**
     * 全景切割率
     */
    public void setCutRatio(float ratio) {
        // The same ratio goes to the cylinder, sphere and wide-angle views.
        PanoSDK.cutCylinder(ratio);
        PanoSDK.cutSphere(ratio);
        PanoSDK.cutWideAngle(ratio);
    }
}
