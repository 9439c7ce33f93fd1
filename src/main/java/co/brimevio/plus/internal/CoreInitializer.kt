package co.brimevio.plus.internal

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.utils.log.Plog

/**
 * Builds the core component, which every other component is built on, and registers it.
 */
class CoreInitializer : BrimevioComponentInitializer() {
    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio core component")
        BrimevioInternals.registerComponent("core", CoreComponent::class.java, CoreComponentImpl(context))
    }
}
