/*
 * Decides once, lazily, whether HMS can be used: the app id must be non-blank and Huawei services
 * must be reported available. It hands out Huawei instance-id and messaging clients only when HMS
 * can be used, and null otherwise.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.hms.services.HmsAvailability
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import javax.inject.Inject

/**
 * Information regarding Huawei's Push services and this specific device
 */
class HmsDeviceInfo @Inject constructor(
        val context: Context,
        val hmsManifest: HmsConfig) {

    /**
     * Computed on first read and then cached; any exception while checking counts as unavailable,
     * so the check is never retried.
     */
    val isHmsAvailable: Boolean by lazy {
        try {
            hmsManifest.appId.isNotBlank() &&
                    HmsAvailability.isHuaweiAvailable(context)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Access Huawei's [HmsInstanceId] client
     */
    val instanceId: HmsInstanceId? get() {
        return if (!isHmsAvailable) null else HmsInstanceId.getInstance(context)
    }

    /**
     * Access Huawei's [HmsMessaging] client
     */
    fun getHmsMessaging(): HmsMessaging? {
        return if (!isHmsAvailable) null else HmsMessaging.getInstance(context)
    }

}
