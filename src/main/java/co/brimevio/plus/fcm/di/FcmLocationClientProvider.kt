/*
 * A hand-written Dagger factory that turns the injected Context into a
 * FusedLocationProviderClient.
 */
package co.brimevio.plus.fcm.di

import android.content.Context

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import dagger.internal.Factory

import javax.inject.Provider

class FcmLocationClientProvider(private val module: FcmModule,
                                private val contextProvider: Provider<Context>): Factory<FusedLocationProviderClient> {
    /**
     * Each call reads the Context again and asks LocationServices for a client. Nothing is cached
     * here.
     */
    override fun get(): FusedLocationProviderClient {
        val context = contextProvider.get()
        return LocationServices.getFusedLocationProviderClient(context)
    }
}
