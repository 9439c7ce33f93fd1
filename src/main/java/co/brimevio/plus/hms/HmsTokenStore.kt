/*
 * Persists the HMS push token, the registration state and the instance id through BrimevioStorage
 * delegates, so the values survive restarts. fetchToken and revalidateRegistrationState both
 * request a token from the HMS instance id and store it. revalidateRegistrationState also compares
 * the new token with the stored one to decide whether this is a new registration. updateToken
 * writes the token and state and pushes the state to a relay, and observeRegistrationState fills
 * that relay with the stored state on first use.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.BehaviorRelay
import com.huawei.agconnect.config.AGConnectServicesConfig
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import javax.inject.Inject

class HmsTokenStore @Inject constructor(
    private val context: Context,
    private val hmsDeviceInfo: HmsDeviceInfo,
    brimevioStorage: BrimevioStorage
) {
    /**
     * An empty string means no token yet, and cachedToken treats it that way. Only this class can
     * set it.
     */
    var token: String by brimevioStorage.storedString("hms_token", "")
        private set
    /**
     * Defaults to NOT_REGISTERED. The UNAVAILABLE branch of revalidateRegistrationState writes
     * this field directly and does not push the value to the relay.
     */
    var registrationState: RegistrationState by brimevioStorage.storedObject("hms_registration_state", RegistrationState.NOT_REGISTERED, RegistrationState::class.java)
        private set

    /**
     * Starts without a value. It gets one from updateToken or from the first
     * observeRegistrationState subscription.
     */
    private val registrationStateRelay = BehaviorRelay.create<RegistrationState>()
    private var hmsInstanceId by brimevioStorage.storedString("hms_id", "")

    /**
     * Fills the stored id lazily. A blank or missing id is not saved, so the next call asks HMS
     * again, and "" is returned meanwhile.
     */
    fun getInstanceId(): String {
        if (hmsInstanceId.isBlank()) {
            hmsDeviceInfo.instanceId?.id
                ?.takeIf { it.isNotBlank() }
                ?.let { hmsInstanceId = it }
        }
        return hmsInstanceId
    }

    fun cachedToken(): Single<String> {
        // A stored empty token counts as missing, so an empty token saved by fetchToken leads to
        // another fetch next time.
        if (token.isNotEmpty()) return Single.just(token)

        return fetchToken()
    }

    fun fetchToken(): Single<String> {
        // Runs the blocking token request when subscribed. A missing instanceId gives a
        // BrimevioException, and any thrown exception becomes an error. tryOnError skips emitters
        // that are already disposed. A non-null token, even an empty one, is stored before it is
        // emitted.
        return Single.create { emitter ->
            try {
                // The app id is read from the AGConnect config each time the Single is subscribed.
                val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                val receivedToken = hmsDeviceInfo.instanceId?.getToken(appId, "HCM")

                if (receivedToken != null) {
                    token = receivedToken
                    emitter.onSuccess(receivedToken)
                } else {
                    emitter.tryOnError(BrimevioException("HmsInstanceId is not available"))
                }
            } catch (e: Exception) {
                emitter.tryOnError(e)

            }
        }
    }

    /**
     * A null token keeps the stored token. The state is stored before it is emitted, so
     * subscribers that read registrationState see the new value.
     */
    fun updateToken(registrationState: RegistrationState, token: String? = null) {
        token?.let { this.token = it }
        this.registrationState = registrationState
        registrationStateRelay.accept(registrationState)
    }

    fun observeRegistrationState(): Observable<RegistrationState> {
        // Deferring the setup moves the empty check to subscribe time. The first subscriber seeds
        // the relay with the stored state, and later subscribers get the relay's latest value.
        return Observable.defer {
            if (!registrationStateRelay.hasValue()) {
                registrationStateRelay.accept(registrationState)
            }
            registrationStateRelay
        }
    }

    /**
     * Emits UNAVAILABLE at once without HMS. Otherwise it asks for a token, and a new or changed
     * token becomes NEW_REGISTRATION while a matching token keeps the stored state.
     */
    fun revalidateRegistrationState(): Single<RegistrationState> {
        if (!hmsDeviceInfo.isHmsAvailable) {
            Plog.debug("HMS", "Hms is unavailable",
                "State" to "UNAVAILABLE"
            )

            registrationState = RegistrationState.UNAVAILABLE
            return Single.just(RegistrationState.UNAVAILABLE)
        }
        return Single.create<RegistrationState> { emitter ->
            try {
                val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                val receivedToken = hmsDeviceInfo.instanceId?.getToken(appId, "HCM")

                // Unlike fetchToken, an empty token is an error here and nothing is stored.
                if (receivedToken.isNullOrEmpty()) {
                    emitter.tryOnError(HmsTokenException("Received Hms token was empty", null))
                    return@create
                }

                // A blank stored token means none was saved yet, so any received token starts a
                // new registration.
                if (token.isBlank()) {
                    Plog.info.message("HMS token obtained")
                        .withTag("HMS")
                        .withData("Token", receivedToken)
                        .useLogCatLevel(LogLevel.DEBUG).log()
                    updateToken(RegistrationState.NEW_REGISTRATION, receivedToken)
                    emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                } else if (receivedToken != token) {
                    Plog.warn("HMS", "The saved HMS token has been invalidated, using new token",
                        "Old Token" to token, "New Token" to receivedToken
                    )
                    updateToken(RegistrationState.NEW_REGISTRATION, receivedToken)
                    emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                } else {
                    Plog.debug("HMS", "Token state unchanged")
                    // The stored state is returned unchanged and nothing is written.
                    emitter.onSuccess(registrationState)
                }
            } catch (e: Exception) {
                // The service being temporarily unavailable keeps the current state
                if (e is IOException && e.message == "SERVICE_NOT_AVAILABLE") {
                    emitter.onSuccess(registrationState)
                } else {
                    // Other failures are wrapped with the original exception as the cause.
                    emitter.tryOnError(HmsTokenException("Request for Hms InstanceId and Token failed", e))
                }
            }
        }
    }
}
