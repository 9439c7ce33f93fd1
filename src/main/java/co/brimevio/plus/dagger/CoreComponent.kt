/*
 * Declares the accessors through which other SDK components reach the shared core objects.
 * CoreComponentImpl backs each accessor with one lazily built instance, and FcmInitializer, for
 * one, fetches this interface from BrimevioInternals and builds its own component over it.
 */
package co.brimevio.plus.dagger

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.UserCredentials
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.DeviceIDHelper

/**
 * The SDK's core object graph, which every other component is built on.
 */
interface CoreComponent : BrimevioComponent {
    fun context(): Context
    fun appManifest(): AppManifest
    fun storage(): BrimevioStorage
    fun postOffice(): PostOffice
    fun moshi(): BrimevioMoshi
    fun config(): BrimevioConfig
    fun brimevioLifecycle(): BrimevioLifecycle
    fun brimevioPrivacy(): BrimevioPrivacy
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun taskScheduler(): TaskScheduler
    /**
     * FcmInitializer sets the send and receive couriers on the lounge returned here and adds a geo
     * provider to it.
     */
    fun courierLounge(): CourierLounge
    fun deviceIdHelper(): DeviceIDHelper
    fun userCredentials(): UserCredentials
}
