package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.AppLifeCycleListener
import co.brimevio.plus.internal.BrimevioMoshi
import javax.inject.Inject

/**
 * Checks the app's events against its goals.
 */
class GoalProcessManager @Inject constructor(
        val appLifeCycleListener: AppLifeCycleListener,
        val sessionEventBuffer: SessionEventBuffer,
        val eventRecorder: EventRecorder,
        val dataEventStore: DataEventStore,
        val analyticsMessageSender: AnalyticsMessageSender,
        val brimevioMoshi: BrimevioMoshi
)
