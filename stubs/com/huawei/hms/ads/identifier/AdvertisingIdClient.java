/*
 * Stand-in for HMS Core's OAID client (HMS Core is a host program on the device and can't run
 * here): the OAID is issued per install and kept (standin.Issued).
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import standin.Issued;

public class AdvertisingIdClient {
    /**
     * Throws nothing; HMS Core's can.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(Issued.id(context, "hms_oaid"));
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
