/*
 * Exposes the FCM handler and the push token to callers, and leaves storing and fetching to the
 * token store. The callback form fetches a token on a CPU thread and delivers it on the UI thread.
 * The plain form returns the stored token without fetching.
 */
package co.brimevio.plus.fcm

import co.brimevio.plus.Brimevio
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer
import javax.inject.Inject

class BrimevioFCM @Inject constructor(
    private val fcmHandlerImpl: FcmHandlerImpl,
    private val fcmTokenStore: FcmTokenStore
) : BrimevioServiceApi {

    val fcmHandler: FcmHandler
        get() = fcmHandlerImpl

    fun getToken(callback: Brimevio.DataCallback) {
        fcmTokenStore.fetchToken()
            .subscribeOn(cpuThread())
            .observeOn(uiThread())
            .subscribe(TokenConsumer(callback), ErrorConsumer.instance)
    }

    /**
     * Returns only the stored value, which is an empty string until a token has been stored.
     */
    fun getToken(): String {
        return fcmTokenStore.token
    }

    class TokenConsumer(private val callback: Brimevio.DataCallback) : Consumer<String> {
        override fun accept(token: String) {
            callback.onComplete(token)
        }

    }

    class ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // A failed fetch is logged; it does not reach the callback.
            Plog.error("FCM", BrimevioException("Could not obtain token", throwable))
        }

        companion object {
            /**
             * One shared stateless instance serves every callback-based getToken call.
             */
            val instance = ErrorConsumer()
        }

    }
}
