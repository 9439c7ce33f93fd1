/*
 * Stand-in for AppGallery Connect's config (HMS Core is a host program on the device and can't run
 * here): "client/app_id" is the app id the app gives in its manifest meta-data
 * "com.huawei.hms.client.appid" ("appid=<id>").
 */
package com.huawei.agconnect.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        // Other paths give null here; AppGallery Connect reads them from agconnect-services.json.
        if (!"client/app_id".equals(path)) return null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString("com.huawei.hms.client.appid");
            return value == null ? null : value.substring(value.indexOf('=') + 1);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
