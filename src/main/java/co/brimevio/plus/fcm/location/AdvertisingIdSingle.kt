/*
 * An RxJava source that emits the Google advertising ID, or an empty string when Play services are
 * unavailable or no ID is returned.
 */
package co.brimevio.plus.fcm.location

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AdvertisingIdSingle(private val context: Context) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        emitter.onSuccess(if (context.isPlayAvailable()) {
            // This call blocks and can throw. In Single.create an exception thrown here becomes
            // the Single's error.
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.id ?: ""
        } else
            ""
        )
    }
}
