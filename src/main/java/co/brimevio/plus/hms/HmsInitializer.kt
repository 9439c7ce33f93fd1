package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.hms.di.HmsComponentImpl
import co.brimevio.plus.hms.di.HmsLocationModule
import co.brimevio.plus.hms.services.AdvertisingIdSubscriber
import co.brimevio.plus.hms.services.OaidErrorHandler
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Builds the HMS component over the core and registers it, its API and its debug commands. Where
 * HMS is available, its courier and geo provider join the courier lounge, and after the start the
 * registration state is revalidated and the OAID handed to the device ids.
 */
class HmsInitializer : BrimevioComponentInitializer() {
    private lateinit var core: CoreComponent
    private lateinit var hms: HmsComponentImpl

    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio HMS component")
        // Throws when the core component is not registered, so the core must be initialized before
        // this one.
        core = BrimevioInternals.getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException("core")
        hms = HmsComponentImpl(HmsLocationModule(), core)
        // The component and API are registered even without HMS, so lookups of HmsComponent still
        // succeed.
        BrimevioInternals.registerComponent("hms", HmsComponent::class.java, hms)
        BrimevioInternals.registerApi("hms", BrimevioHMS::class.java, hms.brimevioHms())
        BrimevioInternals.registerDebugCommands(hms.hmsSender())

        // Without HMS, no courier or geo provider joins the lounge, and postInitialize does
        // nothing.
        if (hms.hmsDeviceInfo.get().isHmsAvailable) {
            core.courierLounge().sendCourier = hms.hmsCourier()
            core.courierLounge().receiveCourier = hms.hmsCourier()
            core.courierLounge().geoProviders.add(hms.hmsLocationHelper())
        }
    }

    /**
     * Both chains are started and left running; the returned Completable completes at once and
     * does not wait for them.
     */
    override fun postInitialize(context: Context): Completable {
        if (hms.hmsDeviceInfo.get().isHmsAvailable) {
            hms.tokenStore.get().revalidateRegistrationState().subscribeOn(cpuThread()).justDo("HMS")
            // A failed OAID lookup goes through OaidErrorHandler instead of ending the chain.
            // Whatever it yields is stored as the advertisement id.
            Single.create(AdvertisingIdSubscriber(context))
                    .onErrorReturn(OaidErrorHandler.instance)
                    .subscribeOn(cpuThread())
                    .justDo("HMS") { core.deviceIdHelper().advertisementId = it }
        }
        return Completable.complete()
    }
}
