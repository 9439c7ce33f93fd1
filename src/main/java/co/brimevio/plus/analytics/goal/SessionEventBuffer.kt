package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.session.SessionStore
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Buffers the events of the current session.
 */
class SessionEventBuffer @Inject constructor(
        val postOffice: PostOffice,
        val sessionStore: SessionStore
)
