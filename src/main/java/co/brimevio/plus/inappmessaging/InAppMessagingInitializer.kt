/*
 * Sets up in-app messaging in two phases. preInitialize builds the Dagger component on top of the
 * core and analytics components, registers it, its public API and its debug commands, and hooks
 * the activity lifecycle listener into the application. postInitialize, which needs the component
 * built earlier, attaches handlers for incoming show and cancel messages and joins foreground,
 * analytics and custom-event triggers into one stream whose mapped results go to the presenter for
 * display.
 */
package co.brimevio.plus.inappmessaging

import android.app.Application
import android.content.Context
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.inappmessaging.dagger.DaggerInAppMessagingComponent
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.handler.CancelPiamHandler
import co.brimevio.plus.inappmessaging.handler.PiamHandler
import co.brimevio.plus.inappmessaging.handler.PiamErrorHandler
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable
import io.reactivex.Flowable

class InAppMessagingInitializer : BrimevioComponentInitializer() {
    /**
     * Set in preInitialize; calling postInitialize first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inAppMessagingComponent: InAppMessagingComponent

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio InAppMessaging component")

        // Both parent components must already be registered; a missing one aborts initialization
        // with ComponentNotAvailableException naming it.
        inAppMessagingComponent = DaggerInAppMessagingComponent.builder()
                .coreComponent(
                        BrimevioInternals.getComponent(CoreComponent::class.java)
                                ?: throw ComponentNotAvailableException("core")
                )
                .analyticsSubComponent(
                        BrimevioInternals.getComponent(AnalyticsSubComponent::class.java)
                                ?: throw ComponentNotAvailableException("analytics_sub")
                )
                .build()

        inAppMessagingComponent.moshi().enhance(PiamMoshiEnhancer)

        BrimevioInternals.registerComponent(
                "inappmessaging",
                InAppMessagingComponent::class.java, inAppMessagingComponent
        )

        BrimevioInternals.registerApi(
                "inappmessaging",
                BrimevioInAppMessaging::class.java, inAppMessagingComponent.brimevioInAppMessaging()
        )

        BrimevioInternals.registerDebugCommands(inAppMessagingComponent.debugCommands())

        // The cast assumes the application context is an Application; from here on the listener
        // sees every activity lifecycle event.
        val application = inAppMessagingComponent.context().applicationContext as Application
        application.registerActivityLifecycleCallbacks(inAppMessagingComponent.activityLifecycleListener())
    }

    override fun postInitialize(context: Context): Completable {
        inAppMessagingComponent.messageHandler().run {
            // Cancel messages get no error handler, unlike show messages below.
            postOffice.mailBox(CancelPiamMessage.Parser(), CancelPiamHandler(this))

            postOffice.mailBox(
                    PiamMessage.Parser(40),
                    PiamHandler(this),
                    PiamErrorHandler(this)
            )
        }

        inAppMessagingComponent.triggerManager().run {
            // All three trigger sources share one stream; concatMap maps triggers one at a time in
            // arrival order, so a slow mapping holds back later triggers.
            Flowable.merge(
                    foregroundSource.stream,
                    analyticsSource.stream,
                    eventSource.stream
            )
                    .observeOn(ioThread())
                    .concatMap(PiamFlowMapper(this))
                    .justDo("InAppMessaging") {
                        // Each mapped result is traced with its trigger event and then handed to
                        // the presenter.
                        Plog.trace("InAppMessaging", "Builder try to show piam", "event" to it.trigger.event)
                        inAppMessagingComponent.piamPresenter().showPiam(it)
                    }
        }

        // Completes at once; the trigger pipeline set up above is not awaited.
        return Completable.complete()
    }
}
