package com.landalia.widget;

/**
 * The preset positions' listener type.
 */
public class PreSetLocationLayout {
    public interface PreSetLocationListener {
        void addPresetLocation();

        void lookPresetLocation(int position);
    }
}
