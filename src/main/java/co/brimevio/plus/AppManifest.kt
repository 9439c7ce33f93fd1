package co.brimevio.plus

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import javax.inject.Inject

/**
 * The settings the app gives the SDK as meta-data in its manifest.
 */
class AppManifest @Inject constructor(private val context: Context) {
    /**
     * The meta-data is read again on every access, so a later change is seen. An app with no
     * meta-data reads as empty.
     */
    private val metaData: Bundle
        get() = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                ?: Bundle.EMPTY

    /**
     * Any value type reads as its string, so the number 4711 reads as "4711". Only "true", in any
     * case, enables a Boolean setting.
     */
    fun readString(key: String, default: String): String = metaData.get(key)?.toString() ?: default

    /** The app's id with the SDK ("brimevio_app_id"). */
    val appId: String
        get() = readString("brimevio_app_id", "")

    /** Whether the app lets the SDK collect location ("brimevio_location_collection", on unless "false"). */
    val locationCollectionEnabled: Boolean
        get() = readString("brimevio_location_collection", "true").toBoolean()
}
