/*
 * Shared by the stand-ins of HMS Core, Google Play services and Firebase (host programs and
 * servers that can't run here): ids and tokens issued per install, kept in SharedPreferences
 * until deleted.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Issued {
    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("host-stand-ins", Context.MODE_PRIVATE);
    }

    /** The id kept under the key, issued now if there is none. */
    public static synchronized String id(Context context, String key) {
        String value = store(context).getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            store(context).edit().putString(key, value).putLong(key + "_time", System.currentTimeMillis()).apply();
        }
        return value;
    }

    public static long issuedAt(Context context, String key) {
        id(context, key);
        return store(context).getLong(key + "_time", 0);
    }

    public static void delete(Context context, String key) {
        store(context).edit().remove(key).apply();
    }
}
