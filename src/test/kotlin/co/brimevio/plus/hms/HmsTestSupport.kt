package co.brimevio.plus.hms

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.grantLocationPermission
import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.hms.di.HmsComponentImpl
import co.brimevio.plus.installPackage
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.setManifestMetaData
import co.brimevio.plus.startSdk
import com.huawei.hms.api.HuaweiApiAvailability

/** Starts the SDK on a device with HMS Core installed, in an app with an HMS app id. */
fun startWithHms(installed: Boolean = true, vararg metaData: Pair<String, String>): Pair<CoreComponent, HmsComponentImpl> {
    // HMS counts as present only when its services package is installed.
    if (installed) installPackage(HuaweiApiAvailability.SERVICES_PACKAGE)
    // Tests pass the app id 10203 to getToken and deleteToken; any extra meta-data pairs are added
    // after it.
    setManifestMetaData("com.huawei.hms.client.appid" to "appid=10203", *metaData)
    grantLocationPermission()
    val core = startSdk()
    return core to BrimevioInternals.getComponent(HmsComponent::class.java) as HmsComponentImpl
}
