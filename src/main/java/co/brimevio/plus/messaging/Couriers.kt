package co.brimevio.plus.messaging

import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * A push service that receives the SDK's parcels; a parcel's stamp tells the server how to reach
 * this device through it: its token and instance id.
 */
interface InboundCourier {
    val courierId: String

    fun getToken(): Single<String>

    fun getInstanceId(): String
}

/**
 * A push service that sends the SDK's upstream parcels, up to [maxParcelSize] characters of JSON.
 */
interface OutboundCourier {
    val courierId: String
    /**
     * Counted in characters of JSON; the message store packs parcels up to this size.
     */
    val maxParcelSize: Int

    fun sendParcel(parcel: UpstreamParcel): Completable
}

/**
 * The push services the start found on this device: the one that sends, the one that receives,
 * and their geo providers.
 */
class CourierLounge @Inject constructor() {
    /**
     * Volatile so a courier set on one thread is seen on others. While it is null,
     * collectParcelsForSending yields no parcels.
     */
    @Volatile
    var sendCourier: OutboundCourier? = null

    @Volatile
    var receiveCourier: InboundCourier? = null

    /**
     * Copy-on-write, so providers may be added while others iterate the list.
     */
    val geoProviders: MutableList<GeoProvider> = CopyOnWriteArrayList()
}
