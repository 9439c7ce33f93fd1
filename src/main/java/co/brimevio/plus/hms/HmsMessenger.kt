/*
 * Bundles what HMS send and receive code share: the relay that publishes send results as
 * HmsEvents, the device info that yields the messaging client, and JSON adapters built once, on
 * first use, from the shared Moshi.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.rx.PublishRelay
import com.squareup.moshi.JsonAdapter
import javax.inject.Inject

/**
 * Used for communicating and sending messages via Huawei's Push API
 */
class HmsMessenger @Inject constructor(
        val postOffice: PostOffice,
        private val moshi: BrimevioMoshi,
        val hmsDeviceInfo: HmsDeviceInfo) {
    val messageEvents = PublishRelay.create<HmsEvent>()

    val parcelAdapter: JsonAdapter<DownstreamParcel> by lazy {
        moshi.adapter(DownstreamParcel::class.java)
    }

    val anyAdapter: JsonAdapter<Any> by lazy {
        moshi.adapter(Any::class.java)
    }
}
