package co.brimevio.plus.analytics

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Access point for the analytics APIs.
 */
class BrimevioAnalytics @Inject constructor(
        val postOffice: PostOffice,
        val moshi: BrimevioMoshi,
        val analyticsConnector: AnalyticsConnector
) : BrimevioServiceApi {
    /** Records an analytics event of the app's. */
    fun sendEvent(name: String) {
        // The name is only passed on to the connector's relay. An empty name is passed on as well.
        analyticsConnector.analyticsEvents.accept(name)
    }
}
