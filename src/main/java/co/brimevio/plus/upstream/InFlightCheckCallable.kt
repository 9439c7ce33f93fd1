package co.brimevio.plus.upstream

import io.reactivex.ObservableSource
import java.util.concurrent.Callable

/**
 * Tells if there's any messages in flight to avoid a false
 * positive on the [BooleanPredicate] check
 */
class InFlightCheckCallable(
        private val parent: ParcelSendCallable
): Callable<ObservableSource<Boolean>> {
    /**
     * Emits true only when no messages are in flight. A false here makes the all() check fail even
     * though nothing was collected.
     */
    override fun call(): ObservableSource<Boolean> =
            parent.owner.messageStore.areMessagesInFlight()
                    .doOnSuccess(InFlightStatusConsumer)
                    .map { !it }
                    .toObservable()
}
