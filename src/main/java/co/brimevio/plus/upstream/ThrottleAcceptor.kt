/*
 * Forwards a send priority to the owner's upstream throttler as a signal with its flag set to
 * true.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.SendPriority

class ThrottleAcceptor(val outer: UpstreamSendTrigger): (SendPriority) -> Unit {
    override fun invoke(priority: SendPriority) {
        outer.owner.upstreamThrottler.accept(PostOffice.ThrottleSignal(priority, true))
    }
}
