/*
 * Stand-in for HMS Core's OAID client (HMS Core is a host program on the device and can't run
 * here): the OAID is issued per install and kept in SharedPreferences.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences store = context.getSharedPreferences("hms-core-stand-in", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = store.getString("oaid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.edit().putString("oaid", id).apply();
            }
            return new Info(id);
        }
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
