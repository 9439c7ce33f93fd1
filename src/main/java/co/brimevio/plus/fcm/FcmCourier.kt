package co.brimevio.plus.fcm

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.InboundCourier
import co.brimevio.plus.messaging.OutboundCourier
import co.brimevio.plus.messaging.UpstreamParcel
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Sends and receives the SDK's parcels through Firebase, as HmsCourier does through Huawei push.
 */
class FcmCourier(
        private val deviceInfo: FcmDeviceInfo,
        private val messenger: FcmMessenger,
        private val tokenStore: FcmTokenStore,
        private val config: FcmConfig,
        private val moshi: BrimevioMoshi
) : OutboundCourier, InboundCourier {
    override val courierId = "fcm"
    override val maxParcelSize = 4000

    /**
     * Sends the parcel's JSON as a message whose id is the parcel id, when subscribed; completes
     * when Firebase reports it sent, fails on its send error, and times out after
     * [SEND_TIMEOUT_SECONDS].
     */
    override fun sendParcel(parcel: UpstreamParcel): Completable {
        val message = RemoteMessage.Builder("${config.senderId}@fcm.googleapis.com")
                .setMessageId(parcel.parcelId)
                .setData(mapOf("parcel" to parcel.toJsonString(moshi.moshi)))
                .build()
        // The send starts only when this chain is subscribed; calling sendParcel alone sends
        // nothing. When firebaseMessaging() is null, nothing is sent and the wait ends in the
        // timeout.
        return messenger.messageEvents
                .filter { it.first == parcel.parcelId }
                .doOnSubscribe { deviceInfo.firebaseMessaging()?.send(message) }
                .firstOrError()
                .flatMapCompletable { (_, error) -> if (error == null) Completable.complete() else Completable.error(error) }
                .timeout(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    override fun getToken(): Single<String> = tokenStore.cachedToken()

    override fun getInstanceId(): String = tokenStore.fcmInstanceId

    companion object {
        /**
         * In seconds. A send with no result by then fails with a TimeoutException.
         */
        const val SEND_TIMEOUT_SECONDS = 20L
    }
}
