package co.brimevio.plus.fcm.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.FcmCourier
import co.brimevio.plus.fcm.FcmConfig
import co.brimevio.plus.fcm.FcmHandlerImpl
import co.brimevio.plus.fcm.FcmLocationHelper
import co.brimevio.plus.fcm.FcmSender
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.fcm.notification.FcmNotificationBuilder
import co.brimevio.plus.internal.BrimevioComponent

import dagger.Component

/**
 * Dagger exposes bindings from the core component and FcmModule. Each accessor's return type, not
 * its name, decides which object it returns.
 */
@Component(dependencies = arrayOf(CoreComponent::class), modules = arrayOf(FcmModule::class))
interface FcmComponent : BrimevioComponent {
    fun getBrimevioFcm(): BrimevioFCM
    fun getFcmRegistry(): FcmLocationHelper
    fun getFcmManager(): FcmHandlerImpl
    fun getFcmSettings(): FcmSender
    fun getGeofenceComponent(): FcmNotificationBuilder
    fun getFcmCourier(): FcmCourier
    fun getFcmHandler(): FcmConfig
}
