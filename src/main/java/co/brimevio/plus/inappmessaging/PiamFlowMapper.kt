package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.trigger.Trigger
import co.brimevio.plus.inappmessaging.trigger.TriggerManager
import co.brimevio.plus.utils.TimeUtils
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/** A piam to show, with the trigger that shows it. */
class TriggeredPiam(val piam: PiamMessage, val trigger: Trigger)

/**
 * Maps a trigger to the received piams it shows: those whose display condition's event is the
 * trigger's, now is within its start and end, and whose count and time gap allow one more display.
 */
class PiamFlowMapper(private val triggerManager: TriggerManager) : Function<Trigger, Publisher<TriggeredPiam>> {
    override fun apply(trigger: Trigger): Publisher<TriggeredPiam> {
        // Read once, so every piam for one trigger is judged at the same instant.
        val now = TimeUtils.nowMillis()
        val tracker = triggerManager.displayTracker
        // The filter runs when apply is called; the Flowable replays that snapshot and not piams
        // added later.
        return Flowable.fromIterable(triggerManager.messageHandler.piams.values.filter { piam ->
            val condition = piam.displayCondition
            val last = tracker.lastDisplayTime(piam.messageId)
            // Both time bounds are inclusive. timeGap is in seconds: with a gap of 30 and the last
            // display at 1000000 ms, the next may show from 1030000 ms. A count of 3 allows
            // displays while 0, 1 or 2 were counted.
            condition.event == trigger.event &&
                    (condition.startTime?.let { now >= it.time } ?: true) &&
                    (condition.endTime?.let { now <= it.time } ?: true) &&
                    (condition.count?.let { tracker.displayCount(piam.messageId) < it } ?: true) &&
                    (last == null || now - last >= condition.timeGap * 1000L)
        }.map { TriggeredPiam(it, trigger) })
    }
}
