package co.brimevio.plus

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioInitProvider
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messaging.DownstreamParcel
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the SDK as Android does, and gives its core component. */
fun startSdk(): CoreComponent {
    // Creating the content provider runs the SDK's start, as an app launch would.
    Robolectric.setupContentProvider(BrimevioInitProvider::class.java)
    // Throws NullPointerException if start registered no core component.
    return BrimevioInternals.getComponent(CoreComponent::class.java)!!
}

/** Gives the post office a parcel, as a courier does once it parsed one. */
fun CoreComponent.receiveParcel(json: String) =
        postOffice().onInboundParcelReceived(moshi().adapter(DownstreamParcel::class.java).fromJson(json)!!)

/** Runs the main looper until the condition holds, for up to five seconds. */
fun awaitUntil(condition: () -> Boolean) {
    // The deadline is wall-clock time. Each pass idles the main looper, checks the condition, then
    // sleeps 10 ms.
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        // Idling first runs any posted work, so a condition set on the main thread can be seen.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met in time")
}

/** Asks for data that can't be had: the failure is logged under the tag, and no error goes undelivered. */
fun assertFailureIsLogged(tag: String, message: String, request: (Brimevio.DataCallback) -> Unit) {
    val undelivered = mutableListOf<Throwable>()
    // Errors that RxJava cannot deliver to any subscriber are collected here instead of crashing
    // the test.
    RxJavaPlugins.setErrorHandler { undelivered += it }
    try {
        ShadowLog.clear()
        request(object : Brimevio.DataCallback {
            override fun onComplete(data: String) = fail("no data expected, got $data")
        })
        awaitUntil { ShadowLog.getLogsForTag(tag).any { it.msg.startsWith(message) } }
        // Checked after the log line appears, so an error that went to the global handler fails
        // the test.
        assertEquals(listOf<Throwable>(), undelivered)
    } finally {
        // Reset in finally, so a failing test leaves no handler behind for the next one.
        RxJavaPlugins.setErrorHandler(null)
    }
}

/** Lets work already handed to the SDK's threads finish. */
fun settle() {
    // A fixed 200 ms wait for background threads; longer work may still be running afterwards.
    Thread.sleep(200)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Installs a host app's package on the device, as the device's maker would. */
fun installPackage(packageName: String) {
    val app = RuntimeEnvironment.getApplication()
    // Both the package and its application info carry the package name.
    shadowOf(app.packageManager).installPackage(PackageInfo().also {
        it.packageName = packageName
        it.applicationInfo = ApplicationInfo().also { info -> info.packageName = packageName }
    })
}

/** Gives the app's manifest meta-data, as the app's build would. */
fun setManifestMetaData(vararg entries: Pair<String, String>) {
    val app = RuntimeEnvironment.getApplication()
    // Replaces all existing meta-data, so each call must pass every entry the test needs.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { entries.forEach { putString(it.first, it.second) } }
}

fun grantLocationPermission() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** A location known to the device's LocationManager, as its GPS would give it. */
fun simulateLocation(latitude: Double, longitude: Double, time: Long = System.currentTimeMillis()): Location {
    val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val location = Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        // Defaults to now, so a newly simulated fix is newer than any earlier one.
        it.time = time
    }
    shadowOf(manager).simulateLocation(location)
    return location
}
