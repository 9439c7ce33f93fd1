/*
 * Wraps a list of messages into one parcel whose id is generated from that same list, keeping the
 * messages as given.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.messaging.UpstreamParcel
import io.reactivex.functions.Function

object ParcelBuilder : Function<List<UpstreamMessage>, UpstreamParcel> {
    override fun apply(messages: List<UpstreamMessage>): UpstreamParcel {
        return UpstreamParcel(UpstreamParcel.generateParcelId(messages), messages)
    }
}
