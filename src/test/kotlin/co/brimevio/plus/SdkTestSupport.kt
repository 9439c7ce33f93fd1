package co.brimevio.plus

import android.os.Looper
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioInitProvider
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messaging.DownstreamParcel
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the SDK as Android does, and gives its core component. */
fun startSdk(): CoreComponent {
    Robolectric.setupContentProvider(BrimevioInitProvider::class.java)
    return BrimevioInternals.getComponent(CoreComponent::class.java)!!
}

/** Gives the post office a parcel, as a courier does once it parsed one. */
fun CoreComponent.receiveParcel(json: String) =
        postOffice().onInboundParcelReceived(moshi().adapter(DownstreamParcel::class.java).fromJson(json)!!)

/** Runs the main looper until the condition holds, for up to five seconds. */
fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met in time")
}

/** Lets work already handed to the SDK's threads finish. */
fun settle() {
    Thread.sleep(200)
    shadowOf(Looper.getMainLooper()).idle()
}
