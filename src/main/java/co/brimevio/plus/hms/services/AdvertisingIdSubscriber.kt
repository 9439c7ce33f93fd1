/*
 * Emits the Huawei advertising ID, or an empty string when Huawei Mobile Services are unavailable
 * or return no ID.
 */
package co.brimevio.plus.hms.services

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.IOException

class AdvertisingIdSubscriber(val context: Context) : SingleOnSubscribe<String> {
    /**
     * An IOException from the lookup escapes subscribe, and Rx reports it as an error instead.
     */
    @Throws(IOException::class)
    override fun subscribe(emitter: SingleEmitter<String>) {
        val id = if (isHuaweiAvailable(context)) {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            advertisingIdInfo.id ?: ""
        } else ""
        emitter.onSuccess(id)
    }
}
