/*
 * Extracts the HMS app id as the second piece of the manifest value split on '=', '#' or ':', or
 * returns empty when fewer than two pieces exist.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.AppManifest
import javax.inject.Inject

/**
 * Reads Hms-specific manifest config
 */
class HmsConfig @Inject constructor(private val appManifest: AppManifest) {
    val appId: String get() {
        val split = appManifest.readString("com.huawei.hms.client.appid", "nothing")
                .split("=", "#", ":")

        return if (split.size < 2) "" else split[1]
    }
}
