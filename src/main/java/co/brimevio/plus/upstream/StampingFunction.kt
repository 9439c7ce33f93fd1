/*
 * Turns a stamp map into a stamped parcel that keeps the original parcel's id and messages and
 * adds the stamp. Before it returns, it logs the parcel id, the summed JSON length of the parcel's
 * messages and the JSON length of the stamp.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import io.reactivex.functions.Function

/**
 * Maps a stamp to a stamped parcel
 */
class StampingFunction(
        val stamper: ParcelStamper,
        val parcel: UpstreamParcel
) : Function<Map<String, Any?>, UpstreamParcel> {
    override fun apply(stampMap: Map<String, Any?>): UpstreamParcel {
        val stampedParcel = StampedParcel(parcel, stampMap)
        // The adapter is built on every call. Both sizes below are computed by serializing the
        // messages and the stamp before the logger is called, so this cost is paid on each apply.
        val stamperAdapter: JsonAdapter<Map<String, Any?>> = stamper.moshi.adapter(
                Types.newParameterizedType(
                        Map::class.java,
                        String::class.java,
                        Any::class.java
                )
        )

        Plog.debug.withTag("Messaging")
                .message("Stamping parcel")
                .withData("Parcel", parcel.parcelId)
                .withData("Size", parcel.messages.sumBy { it.toJson(stamper.moshi.moshi).length })
                .withData("Stamp size", stamperAdapter.toJson(stampMap).length)
                .log()

        return stampedParcel
    }
}
