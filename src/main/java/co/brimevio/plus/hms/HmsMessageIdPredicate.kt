/*
 * Matches HMS events whose parcel id equals the given remote message's id, selecting the events
 * for that message.
 */
package co.brimevio.plus.hms

import com.huawei.hms.push.RemoteMessage
import io.reactivex.functions.Predicate

class HmsMessageIdPredicate(private val message: RemoteMessage) : Predicate<HmsEvent> {
    override fun test(event: HmsEvent): Boolean {
        return event.parcelId == message.messageId
    }
}
