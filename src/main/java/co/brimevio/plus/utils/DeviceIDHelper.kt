package co.brimevio.plus.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import javax.inject.Inject

/**
 * The device's ids: its Android id, and the advertising id (Google's or Huawei's OAID) that the
 * push service's start gives it.
 */
class DeviceIDHelper @Inject constructor(private val context: Context) {
    /**
     * Read on every access, not cached; an empty string replaces a null from the platform.
     */
    val androidId: String
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Volatile, so a write on one thread is seen by reads on any other. It is empty until
     * something sets it.
     */
    @Volatile
    var advertisementId: String = ""
}
