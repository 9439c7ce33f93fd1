/*
 * Declares the dependency graph for the HMS integration, built on CoreComponent with
 * HmsLocationModule as its module; each accessor hands out one HMS service, such as the token
 * updater, sender, location helper or geofence manager.
 */
package co.brimevio.plus.hms.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.HmsCourier
import co.brimevio.plus.hms.HmsLocationHelper
import co.brimevio.plus.hms.HmsSender
import co.brimevio.plus.hms.HmsTokenUpdater
import co.brimevio.plus.hms.BrimevioHMS
import co.brimevio.plus.hms.geofencing.GeofenceManager
import co.brimevio.plus.internal.BrimevioComponent
import dagger.Component

@Component(dependencies = [CoreComponent::class], modules = [HmsLocationModule::class])
interface HmsComponent: BrimevioComponent {
    fun brimevioHms(): BrimevioHMS
    fun hmsTokenUpdater(): HmsTokenUpdater
    fun hmsSender(): HmsSender
    fun hmsCourier(): HmsCourier
    fun hmsLocationHelper(): HmsLocationHelper
    fun geofenceManager(): GeofenceManager
}
