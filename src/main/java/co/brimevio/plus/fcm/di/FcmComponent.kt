/*
 * Declares the Dagger component for the FCM feature: it takes bindings from CoreComponent, builds
 * the rest through FcmModule, and exposes the finished objects to code outside the graph. As a
 * BrimevioComponent it can be handled like the other feature components.
 */
package co.brimevio.plus.fcm.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.FcmCourier
import co.brimevio.plus.fcm.FcmConfig
import co.brimevio.plus.fcm.FcmHandlerImpl
import co.brimevio.plus.fcm.FcmLocationHelper
import co.brimevio.plus.fcm.FcmSender
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.fcm.notification.FcmGeofenceManager
import co.brimevio.plus.internal.BrimevioComponent

import dagger.Component

/**
 * Dagger exposes bindings from the core component and FcmModule. Each accessor is named for the
 * type it returns.
 */
@Component(dependencies = arrayOf(CoreComponent::class), modules = arrayOf(FcmModule::class))
interface FcmComponent : BrimevioComponent {
    fun getBrimevioFcm(): BrimevioFCM
    fun getFcmLocationHelper(): FcmLocationHelper
    /**
     * Returns the concrete FcmHandlerImpl rather than an abstraction, so callers are tied to that
     * class.
     */
    fun getFcmHandler(): FcmHandlerImpl
    fun getFcmSender(): FcmSender
    fun getFcmGeofenceManager(): FcmGeofenceManager
    fun getFcmCourier(): FcmCourier
    fun getFcmConfig(): FcmConfig
}
