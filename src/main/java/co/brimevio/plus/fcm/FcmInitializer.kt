package co.brimevio.plus.fcm

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.fcm.di.FcmComponentImpl
import co.brimevio.plus.fcm.di.FcmModule
import co.brimevio.plus.fcm.location.AdvertisingIdErrorHandler
import co.brimevio.plus.fcm.location.AdvertisingIdSingle
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Builds the FCM component over the core and registers it and its API. Where Firebase is
 * available, its courier and geo provider join the courier lounge, and after the start the
 * registration state is revalidated, the instance id fetched and the advertising id handed to the
 * device ids.
 */
class FcmInitializer : BrimevioComponentInitializer() {
    private lateinit var core: CoreComponent
    private lateinit var fcm: FcmComponentImpl

    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio FCM component")
        // Fails at once when no core is registered, since the FCM graph is built over it.
        core = BrimevioInternals.getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException("core")
        fcm = FcmComponentImpl(FcmModule(), core)
        // The component and the API are registered even without Firebase; only the courier and geo
        // provider depend on availability.
        BrimevioInternals.registerComponent("fcm", FcmComponent::class.java, fcm)
        BrimevioInternals.registerApi("fcm", BrimevioFCM::class.java, fcm.getBrimevioFcm())

        if (fcm.fcmDeviceInfo.get().isAvailable()) {
            // FCM replaces both lounge couriers, and its geo provider is added to any already
            // present.
            core.courierLounge().sendCourier = fcm.getFcmCourier()
            core.courierLounge().receiveCourier = fcm.getFcmCourier()
            core.courierLounge().geoProviders.add(fcm.getFcmLocationHelper())
        }
    }

    override fun postInitialize(context: Context): Completable {
        // Availability is checked again here rather than carried over from preInitialize.
        if (fcm.fcmDeviceInfo.get().isAvailable()) {
            // These tasks are started and not awaited; the returned Completable completes at once.
            fcm.tokenStore.get().revalidateRegistrationState().subscribeOn(cpuThread()).justDo("FCM")
            fcm.tokenStore.get().fetchInstanceId().subscribeOn(cpuThread()).justDo("FCM")
            // If the advertising id lookup fails, AdvertisingIdErrorHandler.FALLBACK supplies the
            // value stored instead.
            Single.create(AdvertisingIdSingle(context))
                    .onErrorReturn(AdvertisingIdErrorHandler.FALLBACK)
                    .subscribeOn(cpuThread())
                    .justDo("FCM") { core.deviceIdHelper().advertisementId = it }
        }
        return Completable.complete()
    }
}
