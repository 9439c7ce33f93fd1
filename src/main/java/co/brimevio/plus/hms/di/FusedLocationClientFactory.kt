/*
 * Supplies the HMS fused location client for dependency injection: get() asks LocationServices for
 * a client bound to the injected context, and Preconditions fails the call if that result is null.
 */
package co.brimevio.plus.hms.di

import android.content.Context
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationServices
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class FusedLocationClientFactory(val module: HmsLocationModule, val contextProvider: Provider<Context>) : Factory<FusedLocationProviderClient?> {

    override fun get(): FusedLocationProviderClient {
        val locationClient = LocationServices.getFusedLocationProviderClient(contextProvider.get())
        return Preconditions.checkNotNull(locationClient, "Cannot return null from a non-@Nullable @Provides method")
    }
}
