package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.InboundCourier
import co.brimevio.plus.messaging.OutboundCourier
import co.brimevio.plus.messaging.UpstreamParcel
import com.huawei.hms.push.RemoteMessage
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Sends and receives the SDK's parcels through Huawei push.
 */
class HmsCourier(
        private val deviceInfo: HmsDeviceInfo,
        private val messenger: HmsMessenger,
        private val tokenStore: HmsTokenStore,
        private val config: HmsConfig,
        private val moshi: BrimevioMoshi
) : OutboundCourier, InboundCourier {
    override val courierId = "hms"
    override val maxParcelSize = 4000

    /**
     * Sends the parcel's JSON as a message whose id is the parcel id, when subscribed; completes
     * when the push service reports it sent, fails on its send error, and times out after
     * [SEND_TIMEOUT_SECONDS].
     */
    override fun sendParcel(parcel: UpstreamParcel): Completable {
        val message = RemoteMessage.Builder("${config.appId}@push.hcm.com")
                .setMessageId(parcel.parcelId)
                .setData(mapOf("parcel" to parcel.toJsonString(moshi.moshi)))
                .build()
        // Nothing is sent until the Completable is subscribed, because the send sits in
        // doOnSubscribe. Each new subscription sends again. Only events carrying this message id
        // count, and the first of them ends the wait.
        return messenger.messageEvents
                .filter(HmsMessageIdPredicate(message))
                .doOnNext(ErrorRethrowConsumer.instance)
                .doOnSubscribe(HmsSendConsumer(messenger, message))
                .firstOrError()
                .ignoreElement()
                .timeout(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    override fun getToken(): Single<String> = tokenStore.cachedToken()

    override fun getInstanceId(): String = tokenStore.getInstanceId()

    companion object {
        // Seconds to wait for this message's event before the Completable fails with a
        // TimeoutException.
        const val SEND_TIMEOUT_SECONDS = 20L
    }
}
