/*
 * Debug commands for HMS that log instance id details and tokens, delete the HCM token, fetch or
 * print the stored token, and set or clear a mock location on the fused location client.
 * getCommands lists the command ids grouped under display labels, and handleCommand dispatches on
 * those same ids. Token work goes through HmsTokenStore, while instance id details come straight
 * from HmsDeviceInfo.
 */
package co.brimevio.plus.hms

import android.content.Context
import android.location.Location
import co.brimevio.plus.hms.services.HmsAvailability
import co.brimevio.plus.internal.DebugCommandProvider
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.subscribeBy
import com.huawei.hms.location.FusedLocationProviderClient
import javax.inject.Inject

class HmsSender @Inject constructor(
    val context: Context,
    val hmsManifest: HmsConfig,
    val hmsDeviceInfo: HmsDeviceInfo,
    val hmsTokenStore: HmsTokenStore,
    val hmsGeoProviderImpl: HmsLocationHelper,
    val fusedLocationProviderClient: FusedLocationProviderClient
) : DebugCommandProvider {

    /**
     * Returns true once a known id has been handled, even if its asynchronous work later fails,
     * and false for any other id.
     */
    override fun handleCommand(commandId: String, input: DebugInput): Boolean {
        when (commandId) {
            "log_hms" -> {
                val appId = hmsManifest.appId
                // When instanceId is null, each of the three instance values is logged as null
                // instead of failing.
                Plog.debug("HMS", "Hms details",
                    "AppId" to appId,
                    "Hms Token" to hmsDeviceInfo.instanceId?.getToken(appId, "HCM"),
                    "Instance id" to hmsDeviceInfo.instanceId?.id,
                    "Creation Time" to hmsDeviceInfo.instanceId?.creationTime
                )
            }
            "revoke_hms" -> {
                val appId = hmsManifest.appId
                // The previous token is logged before deleteToken, so the log shows the value that
                // is being removed. The token kept in HmsTokenStore is not cleared here.
                Plog.debug("Debug", "Revoking hms token",
                    "AppId" to appId,
                    "Previous Token" to hmsDeviceInfo.instanceId?.getToken(appId, "HCM")
                )
                hmsDeviceInfo.instanceId?.deleteToken(appId, "HCM")
            }
            "hms_token_fetch" -> {
                // A failed fetch becomes an empty string, so onSuccess always runs. It logs the
                // token stored in HmsTokenStore, which after a failure is still the earlier value.
                hmsTokenStore.fetchToken().onErrorReturnItem("").subscribeOn(cpuThread()).subscribeBy(
                    onSuccess = {
                        Plog.debug("HMS", "HMS token fetched",
                            "Token" to hmsTokenStore.token
                        )
                    }
                )
            }
            "hms_token_value" -> {
                // Only reads the stored value and makes no HMS request.
                Plog.debug("HMS", "HMS token",
                    "Token" to hmsTokenStore.token
                )
            }

            "hms_mock_location" -> {
                // Without HMS available, no location request is made and only a debug line is
                // logged.
                if (HmsAvailability.isHuaweiAvailable(context)) {
                    // If the last location cannot be read, fixed fallback coordinates are used
                    // instead. They only prefill the prompt with a "lat,lng" default for the user
                    // to edit.
                    hmsGeoProviderImpl.locationKitUtils.getLastLocation().toSingle()
                        .onErrorReturnItem(
                            Location("").apply {
                                latitude = 32.4279
                                longitude = 53.6880
                            }
                        )
                        .flatMap {
                            // The prompt's result replaces the location in the chain, so the
                            // handlers below receive the entered text.
                            input.prompt("Mock location", "Enter lat,lng format", "${it.latitude},${it.longitude}")
                        }
                        .subscribeBy(
                            {
                                // The first handler only logs a warning and does not touch the
                                // mock state.
                                Plog.warn("Debug", "Failed to handle location")
                            },
                            {
                                // The input must split into exactly two numbers, "lat,lng". Any
                                // other shape is ignored.
                                val latLng = it.split(",")
                                if (latLng.size == 2 && latLng.all { part -> part.toDoubleOrNull() != null }) {
                                    Plog.debug("Debug", "Location is mocked to $it")
                                    val location = Location("debug").apply {
                                        latitude = latLng[0].toDouble()
                                        longitude = latLng[1].toDouble()
                                    }
                                    // Mock mode is switched on before the location is set, and it
                                    // stays on until hms_disable_mock.
                                    fusedLocationProviderClient.setMockMode(true)
                                    fusedLocationProviderClient.setMockLocation(location)
                                }
                            }
                        )
                } else {
                    Plog.debug("HMS", "Can't mock LocationKit. Hms is not available")
                }
            }
            "hms_disable_mock" -> {
                // Turns mock mode off without clearing the last mocked location object.
                fusedLocationProviderClient.setMockMode(false)
            }
            else -> return false
        }
        return true
    }

    /**
     * Maps each group label to a map of display names and command ids. Every id here has a
     * matching branch in handleCommand.
     */
    override fun getCommands(): Map<String, Any> {
        return mapOf(
            "HMS" to mapOf(
                "Log HMS Details" to "log_hms",
                "Revoke HMS Token" to "revoke_hms",
                "Get cached token" to "hms_token_value",
                "Fetch token" to "hms_token_fetch"
            ),
            "Location" to mapOf(
                "Mock LocationKit" to "hms_mock_location",
                "Disable LocationKit Mock" to "hms_disable_mock"
            )
        )
    }
}
