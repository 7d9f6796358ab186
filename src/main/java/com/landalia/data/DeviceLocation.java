package com.landalia.data;

/**
 * A position (degrees), and the device it belongs to when it is a device's.
 */
public class DeviceLocation {
    private final double latitude;
    private final double longitude;
    private String deviceId;

    public DeviceLocation(double latitude, double longitude, String deviceId) {
        this(latitude, longitude);
        this.deviceId = deviceId;
    }

    public DeviceLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
