package com.lsemtmf.genersdk.tools;

/**
 * Stand-in for the smart-config SDK's settings manager; the app only declares one.
 */
public class SettingManager {
}
