package co.brimevio.plus.analytics

import co.brimevio.plus.utils.rx.PublishRelay
import javax.inject.Inject

/**
 * Connects analytics to the parts of the SDK that act on its events: each analytics event's name
 * goes out on [analyticsEvents].
 */
class AnalyticsConnector @Inject constructor() {
    /**
     * One relay per connector. Only components holding this same connector see its events.
     */
    val analyticsEvents: PublishRelay<String> = PublishRelay.create()
}
