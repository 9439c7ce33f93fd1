package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.session.SessionStore
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Records the app's analytics events.
 */
class EventRecorder @Inject constructor(
        val postOffice: PostOffice,
        val sessionStore: SessionStore
)
