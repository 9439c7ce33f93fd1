package co.brimevio.plus.analytics.messages

import co.brimevio.plus.analytics.goal.GoalProcessManager
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Hands analytics messages to the post office.
 */
class MessageDispatcher @Inject constructor(
        val postOffice: PostOffice,
        val goalProcessManager: GoalProcessManager
)
