package co.brimevio.plus.hms

import co.brimevio.plus.Brimevio
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/**
 * Access point for HMS specific APIs.
 */
class BrimevioHMS @Inject constructor(
    private val hmsHandlerImpl: HmsTokenUpdater,
    private val hmsTokenStore: HmsTokenStore): BrimevioServiceApi {

    /**
     * Exposes the updater only through the HmsHandler interface.
     */
    val hmsHandler: HmsHandler
        get() = hmsHandlerImpl

    val token: String
        get() = hmsTokenStore.token

    /**
     * Always requests a fresh token instead of the cached one. The callback runs on the UI thread;
     * a failed fetch is logged and does not reach it.
     */
    fun getToken(callback: Brimevio.DataCallback) {
        hmsTokenStore.fetchToken()
            .subscribeOn(cpuThread())
            .observeOn(uiThread())
            .subscribe(
                {
                    callback.onComplete(it)
                },
                {
                    Plog.error("HMS", BrimevioException("Could not obtain token", it))
                }
            )
    }
}
