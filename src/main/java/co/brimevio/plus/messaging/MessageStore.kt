package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.upstream.MessageSizeMapper
import co.brimevio.plus.upstream.ParcelBuilder
import co.brimevio.plus.upstream.StoredMessagesMapper
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the upstream messages until they are delivered, each with the size of its JSON, in storage
 * too. A message waits until it is collected into a parcel, is in flight while the parcel is sent,
 * and is gone once it was delivered or back to waiting when the send failed.
 */
class MessageStore(
        private val moshi: BrimevioMoshi,
        storage: BrimevioStorage,
        private val courierLounge: CourierLounge
) {
    private val messages = CopyOnWriteArrayList<StoredUpstreamMessage>()
    /**
     * Parcel id to the messages it carries. A message listed here is in flight and is not
     * collected again.
     */
    private val inFlight = ConcurrentHashMap<String, List<StoredUpstreamMessage>>()
    /**
     * JSON list of objects with type (class name), id and json; an empty list by default.
     */
    private var kept: String by storage.storedString("upstream_messages", "[]")
    private val keptAdapter by lazy {
        moshi.adapter<List<Map<String, String>>>(Types.newParameterizedType(List::class.java,
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)))
    }

    val storedMessages: List<StoredUpstreamMessage>
        get() = messages.toList()

    fun store(message: UpstreamMessage) {
        // The size is the message's JSON length in characters, taken once when stored.
        messages.add(StoredUpstreamMessage(message, message.toJson(moshi.moshi).length))
        persist()
    }

    /**
     * The waiting messages, in parcels of at most the send courier's maxParcelSize each (a message
     * larger than that goes alone); none without a send courier.
     */
    fun collectParcelsForSending(): Observable<UpstreamParcel> = Observable.defer {
        val maxSize = courierLounge.sendCourier?.maxParcelSize ?: return@defer Observable.empty<UpstreamParcel>()
        // Waiting messages keep their stored order.
        val waiting = messages.filter { message -> inFlight.values.none { message in it } }
        val batches = mutableListOf<MutableList<StoredUpstreamMessage>>()
        var batchSize = 0
        for (message in waiting) {
            val size = MessageSizeMapper(message)
            // A new batch starts when the next message would pass maxSize. Example: maxSize 100
            // and sizes 60, 50, 30 give [60] and [50, 30]; a 150 goes in a batch of its own.
            if (batches.isEmpty() || batchSize + size > maxSize) {
                batches.add(mutableListOf())
                batchSize = 0
            }
            batches.last().add(message)
            batchSize += size
        }
        // Messages go in flight as each parcel is built, when the Observable is consumed, not when
        // it is created.
        Observable.fromIterable(batches).map { batch ->
            ParcelBuilder.apply(StoredMessagesMapper.apply(batch)).also { inFlight[it.parcelId] = batch }
        }
    }

    fun areMessagesInFlight(): Single<Boolean> = Single.fromCallable { inFlight.isNotEmpty() }

    fun onParcelDelivered(parcelId: String) {
        inFlight.remove(parcelId)?.let {
            // Only a known parcel id removes messages; an unknown or repeated ack does nothing.
            messages.removeAll(it)
            persist()
        }
    }

    fun onParcelFailed(parcelId: String) {
        // The messages stay in the store and storage, to be collected again on a later send.
        inFlight.remove(parcelId)
    }

    /** Puts the messages kept in storage back; a message whose type is unknown fails the restore. */
    fun restore() {
        val restored = keptAdapter.fromJson(kept).orEmpty().map {
            // A missing key, an unknown class or null JSON throws, and then nothing is restored.
            val message = moshi.adapter<UpstreamMessage>(Class.forName(it.getValue("type"))).fromJson(it.getValue("json"))!!
            message.messageId = it.getValue("id")
            StoredUpstreamMessage(message, it.getValue("json").length)
        }
        // Restored messages go ahead of those stored since, and one already present by id is not
        // added twice. The logged count includes such skips.
        messages.addAll(0, restored.filter { stored -> messages.none { it.message.messageId == stored.message.messageId } })
        Plog.debug("Messaging", "Upstream messages restored", "Count" to restored.size)
    }

    private fun persist() {
        // The whole list is rewritten on every change. The size is not kept; restore takes it from
        // the JSON again.
        kept = keptAdapter.toJson(messages.map {
            mapOf("type" to it.message.javaClass.name, "id" to it.message.messageId, "json" to it.message.toJson(moshi.moshi))
        })
    }
}
