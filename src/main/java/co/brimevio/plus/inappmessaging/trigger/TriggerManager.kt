package co.brimevio.plus.inappmessaging.trigger

import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.inappmessaging.InAppMessageHandler
import co.brimevio.plus.inappmessaging.display.DisplayTracker
import co.brimevio.plus.utils.rx.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import javax.inject.Inject

/** Something that happened, by name, that may show a piam. */
data class Trigger(val event: String)

/**
 * One source of triggers: the names given to [trigger], or put into the relay it is built on.
 */
class TriggerSource(private val events: PublishRelay<String> = PublishRelay.create()) {
    /**
     * Each name becomes a Trigger. BUFFER holds every trigger a slow subscriber has not taken yet
     * rather than dropping it, so memory grows while it lags.
     */
    val stream: Flowable<Trigger> = events.map { Trigger(it) }.toFlowable(BackpressureStrategy.BUFFER)

    fun trigger(event: String) = events.accept(event)
}

/**
 * The sources of piam triggers: the app coming to the foreground, analytics events and the app's
 * own events; and what deciding on a piam needs, the received piams and their displays.
 */
class TriggerManager @Inject constructor(
        val messageHandler: InAppMessageHandler,
        val displayTracker: DisplayTracker,
        analyticsConnector: AnalyticsConnector
) {
    val foregroundSource = TriggerSource()
    /**
     * Analytics events reach this source through the connector's relay, and names given to its
     * trigger go into that same relay.
     */
    val analyticsSource = TriggerSource(analyticsConnector.analyticsEvents)
    val eventSource = TriggerSource()
}
