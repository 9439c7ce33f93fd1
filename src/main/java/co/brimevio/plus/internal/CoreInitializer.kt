package co.brimevio.plus.internal

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.upstream.RestoreErrorLogger
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.messaging.SendPriority
import io.reactivex.Completable

/**
 * Builds the core component, which every other component is built on, and registers it.
 */
class CoreInitializer : BrimevioComponentInitializer() {
    /**
     * Set in preInitialize. postInitialize runs only after a successful preInitialize, so core is
     * set by then.
     */
    private lateinit var core: CoreComponent

    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio core component")
        core = CoreComponentImpl(context)
        BrimevioInternals.registerComponent("core", CoreComponent::class.java, core)
    }

    /**
     * Once every component enhanced the SDK's Moshi, the upstream messages kept in storage are
     * restored, before any new one is stored, and sent; a failed restore is logged.
     */
    override fun postInitialize(context: Context): Completable = Completable.fromAction {
        // Restore comes before the trigger so the kept messages are in the store when sending
        // starts.
        core.postOffice().messageStore.restore()
        core.postOffice().sendTrigger.trigger(SendPriority.WHENEVER)
    }.doOnError(RestoreErrorLogger).onErrorComplete()
}
