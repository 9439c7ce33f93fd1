package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.session.SessionStore
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Builds the messages of recorded events.
 */
class DataEventStore @Inject constructor(
        val postOffice: PostOffice,
        val sessionStore: SessionStore
)
