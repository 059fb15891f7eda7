/*
 * Maps the push token to the device_info table, keyed by EntityBase's row id; the field is
 * private, so it is written only through setDeviceToken.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The device's push token, kept in the local database.
 */
@Table(name = "device_info")
public class DeviceInfo extends EntityBase {

    @Column(column = "deviceToken")
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
