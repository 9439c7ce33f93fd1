/*
 * Persists the FCM token, installation id and registration state in storage-backed properties, and
 * fetches missing values from Firebase as Singles. A successful fetch writes its result back to
 * storage, so later cached reads skip Firebase. Registration state changes are pushed through a
 * relay that is seeded from storage on first observation.
 */
package co.brimevio.plus.fcm

import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class FcmTokenStore @Inject constructor(
    private val fcmDeviceInfo: FcmDeviceInfo,
    brimevioStorage: BrimevioStorage
) {
    var token: String by brimevioStorage.storedString("fcm_token", "")
        private set

    var fcmInstanceId: String by brimevioStorage.storedString("fcm_id", "")
        private set

    var registrationState: RegistrationState by brimevioStorage.storedObject("fcm_registration_state",
        RegistrationState.NOT_REGISTERED, RegistrationState::class.java)
        private set

    private val registrationStateRelay = BehaviorRelay.create<RegistrationState>()

    /**
     * Returns the stored token when it is non-empty; otherwise it fetches from Firebase, which
     * also stores the result.
     */
    fun cachedToken(): Single<String> = if (token.isNotEmpty()) {
        Single.just(token)
    } else {
        fetchToken()
    }

    fun fetchInstanceId(): Single<String> {
        if (!fcmInstanceId.isBlank()) {
            return Single.just(fcmInstanceId)
        }

        return Single.create { subscriber ->
            val firebaseInstanceId = fcmDeviceInfo.firebaseInstallations

            // Uses tryOnError so the error is dropped rather than thrown if the subscriber has
            // already been disposed.
            if (firebaseInstanceId == null) {
                subscriber.tryOnError(FcmTokenException("FCM messaging unavailable", null))
                return@create
            }

            firebaseInstanceId.id
                .addOnSuccessListener { id ->
                    subscriber.onSuccess(id)
                    fcmInstanceId = id
                }
                .addOnFailureListener(InstanceIdFailureListener(subscriber))
        }
    }

    fun fetchToken(): Single<String> {
        return Single.create { subscriber ->
            val messaging = fcmDeviceInfo.firebaseMessaging()
            if (messaging == null) {
                subscriber.tryOnError(BrimevioException("FCM Messaging is not available"))
                return@create
            }
            // Exceptions thrown while requesting the token reach the subscriber, as task failures
            // do.
            try {
                messaging.token
                    .addOnSuccessListener { id ->
                        subscriber.onSuccess(id)
                        token = id
                    }
                    .addOnFailureListener(TokenFailureListener(subscriber))
            } catch (e: Exception) {
                subscriber.tryOnError(e)
            }
        }
    }

    fun observeRegistrationState(): Observable<RegistrationState> = Observable.defer {
        // Seeds the relay with the stored state once, so the first subscriber gets the persisted
        // value and later ones get the latest.
        if (!registrationStateRelay.hasValue()) {
            registrationStateRelay.accept(registrationState)
        }
        registrationStateRelay
    }

    /**
     * Emits [RegistrationState.UNAVAILABLE] when Firebase cannot be used, otherwise re-validates
     * the current registration state.
     */
    fun revalidateRegistrationState(): Single<RegistrationState> {
        if (!fcmDeviceInfo.isAvailable()) {
            Plog.debug("FCM", "Firebase is unavailable", "State" to "UNAVAILABLE")
            // Written to storage but not pushed to the relay, so current observers keep their last
            // state.
            registrationState = RegistrationState.UNAVAILABLE
            return Single.just(RegistrationState.UNAVAILABLE)
        }

        // Unlike the check above, this path returns UNAVAILABLE without persisting it or notifying
        // observers.
        if (fcmDeviceInfo.firebaseInstallations == null) {
            return Single.just(RegistrationState.UNAVAILABLE)
        }

        // A revalidation error is replaced by whatever RevalidationErrorHandler supplies, so the
        // Single does not fail.
        return Single.create(RevalidationSubscriber(this)).onErrorResumeNext(RevalidationErrorHandler.instance)
    }

    fun updateToken(registrationState: RegistrationState, token: String? = null) {
        // A null token leaves the stored token unchanged.
        if (token != null) {
            this.token = token
        }
        // Storage is written before the relay emits, so observers that read registrationState see
        // the new value.
        this.registrationState = registrationState
        registrationStateRelay.accept(registrationState)
    }
}
