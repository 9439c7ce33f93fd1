/*
 * Builds the core objects by hand from one Android context, each in its own lazy property, and
 * returns them from the CoreComponent accessors. Nothing is built at construction. The first
 * accessor call builds its object and, through the lazies it reads, everything that object needs,
 * so the order of the declarations does not matter. The message store, the stamper and the
 * upstream sender are built here but are reachable only through the post office.
 */
package co.brimevio.plus.dagger

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.UserCredentials
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.MessageStore
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.upstream.ParcelStamper
import co.brimevio.plus.upstream.UpstreamSendTrigger
import co.brimevio.plus.upstream.UpstreamSender
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.DeviceIDHelper
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Wires the core object graph by hand: each part is made once, on first use, for this component.
 */
class CoreComponentImpl(context: Context) : CoreComponent {
    /**
     * Keeps the application context when there is one, so every object built here shares it; a
     * null applicationContext falls back to the context given.
     */
    private val context: Context = context.applicationContext ?: context
    /**
     * One Moshi instance, with adapters for DownstreamParcel and Time, is shared by storage, the
     * message store, the stamper and the post office.
     */
    private val moshi by lazy {
        BrimevioMoshi(Moshi.Builder()
                .add(DownstreamParcel::class.java, DownstreamParcel.Adapter)
                .add(Time::class.java, TimeJsonAdapter)
                .build())
    }
    private val appManifest by lazy { AppManifest(this.context) }
    private val storage by lazy { BrimevioStorage(this.context, moshi) }
    private val messageStore by lazy { MessageStore(moshi, storage, courierLounge) }
    private val stamper by lazy { ParcelStamper(deviceIdHelper, appManifest, userCredentials, this.context, moshi, courierLounge) }
    /**
     * First use also builds the message store and the stamper and, through them, the storage,
     * courier lounge, manifest, device ids and credentials.
     */
    private val postOffice by lazy {
        PostOffice(moshi, messageStore, UpstreamSendTrigger(UpstreamSender(courierLounge, messageStore, stamper)))
    }
    private val config by lazy { BrimevioConfig() }
    private val lifecycle by lazy { BrimevioLifecycle() }
    private val privacy by lazy { BrimevioPrivacy() }
    private val applicationInfoHelper by lazy { ApplicationInfoHelper(this.context) }
    private val taskScheduler by lazy { TaskScheduler() }
    private val courierLounge by lazy { CourierLounge() }
    private val deviceIdHelper by lazy { DeviceIDHelper(this.context) }
    private val userCredentials by lazy { UserCredentials(storage) }

    override fun context() = context
    override fun appManifest() = appManifest
    override fun storage() = storage
    override fun postOffice() = postOffice
    override fun moshi() = moshi
    override fun config() = config
    override fun brimevioLifecycle() = lifecycle
    override fun brimevioPrivacy() = privacy
    override fun applicationInfoHelper() = applicationInfoHelper
    override fun taskScheduler() = taskScheduler
    override fun courierLounge() = courierLounge
    override fun deviceIdHelper() = deviceIdHelper
    override fun userCredentials() = userCredentials
}
