/*
 * Stand-in for HMS Core's instance id client (HMS Core is a host program on the device and can't
 * run here): the id and each app id's token are issued per install and kept (standin.Issued); a
 * deleted token is issued anew.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import standin.Issued;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getId() {
        return Issued.id(context, "hms_aaid");
    }

    public long getCreationTime() {
        return Issued.issuedAt(context, "hms_aaid");
    }

    /**
     * Throws nothing here; HMS Core's version throws ApiException.
     */
    public String getToken(String appId, String scope) {
        return Issued.id(context, "hms_token_" + appId);
    }

    public void deleteToken(String appId, String scope) {
        Issued.delete(context, "hms_token_" + appId);
    }
}
