package co.brimevio.plus.hms.services

import android.content.Context
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability

/**
 * True only for ConnectionResult.SUCCESS; every other status code counts as unavailable.
 */
fun isHuaweiAvailable(context: Context): Boolean {
    val code =
            HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
    return code == ConnectionResult.SUCCESS
}

/**
 * The same check, for callers that name it through the object.
 */
object HmsAvailability {
    fun isHuaweiAvailable(context: Context): Boolean = co.brimevio.plus.hms.services.isHuaweiAvailable(context)
}
