/*
 * Stand-in for Google Play services' advertising id client (Play services is a host program on the
 * device and can't run here): the id is issued per install and kept in SharedPreferences.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import standin.Issued;

public class AdvertisingIdClient {
    /**
     * Throws nothing; Play services' version can.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(Issued.id(context, "gms_advertising_id"));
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
