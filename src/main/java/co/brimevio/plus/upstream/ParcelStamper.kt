/*
 * Builds the stamp map that is attached to an outgoing parcel. It needs both a receive and a send
 * courier; if either is missing, it logs an error and returns an empty map. Otherwise the map
 * merges the receive courier's mapped data with device, app and parcel fields, a fixed platform
 * value, a fixed version code and the current time. User credentials are added only when the send
 * courier allows parcels of at least 3000.
 */
package co.brimevio.plus.upstream

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.UserCredentials
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.InboundCourier
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.DeviceIDHelper
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class ParcelStamper @Inject constructor(
        val deviceId: DeviceIDHelper,
        val appManifest: AppManifest,
        val userCredentials: UserCredentials,
        val context: Context,
        val moshi: BrimevioMoshi,
        val courierLounge: CourierLounge
) {
    /**
     * Builds a collection of "stamp" data to be attached to a parcel
     *
     * This collection contains:
     * * Device information: Advertisement/ Android ids, app id, package and etc.
     * * User credentials, if the send courier allows big enough parcels
     * * Parcel information: Collection time, Parcel id and etc.
     */
    fun buildStamp(parcel: UpstreamParcel): Single<Map<String, Any?>> {
        // Its mapped data forms the first part of the stamp, so it must be present.
        val courier: InboundCourier? = courierLounge.receiveCourier
        if (courier == null) {
            Plog.error(
                    "Messaging",
                    "Can not collect parcel while no couriers available")
            return Single.just(mapOf())
        }

        val sendCourier = courierLounge.sendCourier
        if (sendCourier == null) {
            Plog.error(
                    "Messaging",
                    "Can not send parcel with no send courier")
            return Single.just(mapOf())
        }

        // Read once, before deferral, so every credential check below compares against the same
        // limit.
        val maxSize = sendCourier.maxParcelSize

        // Deferring the work means the fields, including the time, are read when a subscriber
        // arrives, not when this method is called. The courier's entries are put into the map
        // first and the stamp entries second, so on a duplicate key the stamp's value wins.
        return Single.defer {
            // Add the stamp
            Observable.just(courier)
                    .flatMapSingle(CourierMessagesMapper)
                    .concatWith(Single.just(listOfNotNull(
                            "platform" to 1,
                            "message_id" to parcel.parcelId,
                            "android_id" to deviceId.androidId,
                            "gaid" to deviceId.advertisementId,
                            "app_id" to appManifest.appId,
                            "package_name" to context.packageName,
                            "pvc" to 200500099,
                            ("cid" to userCredentials.customId).takeIf {
                                // takeIf yields null when the check fails, and listOfNotNull drops
                                // that pair. For example, with maxSize 2000 no credential is sent,
                                // while with 3000 a non-blank email is included and a blank phone
                                // number is left out.
                                it.second.isNotBlank() && maxSize >= 3000
                            },
                            ("email" to userCredentials.email).takeIf {
                                it.second.isNotBlank() && maxSize >= 3000
                            },
                            ("pn" to userCredentials.phoneNumber).takeIf {
                                it.second.isNotBlank() && maxSize >= 3000
                            },
                            "time" to TimeUtils.nowMillis()
                    ).toMap()))
                    .collect({ mutableMapOf<String, Any?>() }, { stamp, items ->
                        stamp.putAll(items)
                    })
        }
    }
}
