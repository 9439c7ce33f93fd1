package co.brimevio.plus.fcm

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.fcm.location.isPlayAvailable
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.rx.PublishRelay
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.moshi.JsonAdapter
import javax.inject.Inject

/**
 * Reads the Firebase settings the app gives in its manifest: its sender id ("brimevio_fcm_sender_id").
 */
class FcmConfig @Inject constructor(private val appManifest: AppManifest) {
    val senderId: String
        get() = appManifest.readString("brimevio_fcm_sender_id", "")
}

/**
 * Firebase on this device: available with Play services and a sender id.
 */
class FcmDeviceInfo @Inject constructor(val context: Context, private val config: FcmConfig) {
    /**
     * A blank sender id makes Firebase unavailable whatever the state of Play services. The cheap
     * check runs first.
     */
    fun isAvailable(): Boolean = config.senderId.isNotBlank() && context.isPlayAvailable()

    /**
     * Null whenever isAvailable() is false, so callers cannot reach Firebase on a device without
     * it.
     */
    fun firebaseMessaging(): FirebaseMessaging? = if (isAvailable()) FirebaseMessaging.getInstance() else null

    val firebaseInstallations: FirebaseInstallations?
        get() = if (isAvailable()) FirebaseInstallations.getInstance() else null
}

/**
 * Used for communicating and sending messages via Firebase, as HmsMessenger is for Huawei.
 */
class FcmMessenger @Inject constructor(
        val postOffice: PostOffice,
        private val moshi: BrimevioMoshi,
        val deviceInfo: FcmDeviceInfo
) {
    /** Send results by message id: the error, or null when it was sent. */
    val messageEvents: PublishRelay<Pair<String, Exception?>> = PublishRelay.create()

    /**
     * Built on first use and reused for every parcel.
     */
    val parcelAdapter: JsonAdapter<DownstreamParcel> by lazy { moshi.adapter(DownstreamParcel::class.java) }

    val anyAdapter: JsonAdapter<Any> by lazy { moshi.adapter(Any::class.java) }
}

/**
 * Firebase's settings for the SDK's debug tools.
 */
class FcmSender @Inject constructor(
        val fcmConfig: FcmConfig,
        val fcmDeviceInfo: FcmDeviceInfo,
        val fcmTokenStore: FcmTokenStore
)
