/*
 * Stand-in for HMS Core's instance id client (HMS Core is a host program on the device and can't
 * run here): the id and each app id's token are issued per install and kept in SharedPreferences;
 * a deleted token is issued anew.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private final SharedPreferences store;

    private HmsInstanceId(Context context) {
        store = context.getSharedPreferences("hms-core-stand-in", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getId() {
        return issue("aaid");
    }

    public long getCreationTime() {
        getId();
        return store.getLong("aaid_time", 0);
    }

    public String getToken(String appId, String scope) {
        return issue("token_" + appId);
    }

    public void deleteToken(String appId, String scope) {
        store.edit().remove("token_" + appId).apply();
    }

    private synchronized String issue(String key) {
        String value = store.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, value).putLong(key + "_time", System.currentTimeMillis()).apply();
        }
        return value;
    }
}
