/*
 * Sends each parcel the message store collects through the current send courier and folds the
 * outcomes into one Boolean. Each parcel first goes to a collected-parcel handler and is then
 * delivered.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.OutboundCourier
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.Callable

class ParcelSendCallable(
        val owner: UpstreamSender
): Callable<Single<Boolean>> {
    @Suppress("ObservableWithSubscribeOn")
    override fun call(): Single<Boolean> {
        // The courier is read once, so every parcel in this call uses the same one.
        val courier: OutboundCourier? = owner.courierLounge.sendCourier
        if (courier == null) {
            Plog.error(
                    "Messaging",
                    "Can not send parcel while no couriers available")
            return Single.just(false)
        }

        // Collection runs on the CPU scheduler. An empty collection is answered by the in-flight
        // check. The result is true only if every emitted value is true, because all() applies the
        // identity predicate.
        return owner.messageStore.collectParcelsForSending()
                .subscribeOn(cpuThread())
                .observeOn(cpuThread()) // todo do we really need this?
                .doOnNext(CollectedParcelHandler(this))
                .flatMapSingle(ParcelDeliveryFunction(this, courier))
                .switchIfEmpty(Observable.defer(InFlightCheckCallable(this)))
                .all(BooleanPredicate)
    }
}
