package co.brimevio.plus.upstream

import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.InboundCourier
import co.brimevio.plus.messaging.MessageStore
import co.brimevio.plus.messaging.OutboundCourier
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Sends the stored upstream messages: each throttle signal collects the waiting messages into
 * parcels, stamps them and hands them to the send courier, one signal at a time.
 */
class UpstreamSender(
        val courierLounge: CourierLounge,
        val messageStore: MessageStore,
        val stamper: ParcelStamper
) {
    val upstreamThrottler: PublishRelay<PostOffice.ThrottleSignal> = PublishRelay.create()

    init {
        // concatMapSingle handles one signal at a time on the CPU thread. A failed run becomes
        // false, so the stream outlives it.
        upstreamThrottler
                .observeOn(cpuThread())
                .concatMapSingle { Single.defer(ParcelSendCallable(this)).onErrorReturnItem(false) }
                .justDo("Messaging")
    }

    sealed class ParcelSendResult {
        object Success : ParcelSendResult()
        object Timeout : ParcelSendResult()
        object TooBig : ParcelSendResult()
        class Failure(val ex: Throwable) : ParcelSendResult()
    }
}

/**
 * What the post office signals when it has upstream messages to send.
 */
class UpstreamSendTrigger(val owner: UpstreamSender) {
    private val acceptor = ThrottleAcceptor(this)

    fun trigger(priority: SendPriority) = acceptor(priority)
}

/**
 * Logs each collected parcel; collecting it put its messages in flight.
 */
class CollectedParcelHandler(private val callable: ParcelSendCallable) : Consumer<UpstreamParcel> {
    override fun accept(parcel: UpstreamParcel) {
        // Courier logs as null when no send courier is set.
        Plog.debug("Messaging", "Parcel collected", "Parcel" to parcel.parcelId, "Messages" to parcel.messages.size,
                "Courier" to callable.owner.courierLounge.sendCourier?.courierId)
    }
}

/**
 * Stamps a parcel and sends it through the courier; delivered, its messages leave the store, and
 * otherwise they wait again. True only for a delivered parcel.
 */
class ParcelDeliveryFunction(
        private val callable: ParcelSendCallable,
        private val courier: OutboundCourier
) : Function<UpstreamParcel, SingleSource<Boolean>> {
    override fun apply(parcel: UpstreamParcel): SingleSource<Boolean> {
        val owner = callable.owner
        return owner.stamper.buildStamp(parcel)
                .map(StampingFunction(owner.stamper, parcel))
                .flatMap { courier.sendParcel(it).toSingleDefault<UpstreamSender.ParcelSendResult>(UpstreamSender.ParcelSendResult.Success) }
                .onErrorResumeNext(SendErrorMapper)
                .map { result ->
                    if (result == UpstreamSender.ParcelSendResult.Success) {
                        // Only Success removes the messages; Timeout, TooBig and Failure put them
                        // back to waiting.
                        owner.messageStore.onParcelDelivered(parcel.parcelId)
                    } else {
                        Plog.warn("Messaging", "Parcel was not delivered", "Parcel" to parcel.parcelId, "Result" to result)
                        owner.messageStore.onParcelFailed(parcel.parcelId)
                    }
                    result == UpstreamSender.ParcelSendResult.Success
                }
    }
}

/**
 * Logged when a signal found nothing to collect, with whether parcels are still out.
 */
object InFlightStatusConsumer : Consumer<Boolean> {
    override fun accept(inFlight: Boolean) {
        Plog.trace("Messaging", "No parcel collected", "Messages in flight" to inFlight)
    }
}

/**
 * An inbound courier's part of a parcel's stamp: which courier, and its token and instance id.
 */
object CourierMessagesMapper : Function<InboundCourier, SingleSource<Map<String, Any?>>> {
    /**
     * A failed token fails this part, so no stamp is built without a token.
     */
    override fun apply(courier: InboundCourier): SingleSource<Map<String, Any?>> =
            courier.getToken().map { token ->
                mapOf("courier" to courier.courierId, "token" to token, "instance_id" to courier.getInstanceId())
            }
}
