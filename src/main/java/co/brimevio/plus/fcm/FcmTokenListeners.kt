package co.brimevio.plus.fcm

import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.log.Plog
import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class InstanceIdFailureListener(private val emitter: SingleEmitter<String>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // tryOnError drops the failure when the emitter has already finished, instead of routing
        // it to the global error handler.
        emitter.tryOnError(FcmTokenException("Request for FCM instance id failed", e))
    }
}

class TokenFailureListener(private val emitter: SingleEmitter<String>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        emitter.tryOnError(FcmTokenException("Request for FCM token failed", e))
    }
}

/**
 * Revalidates the registration with the rules of HmsTokenStore: no stored token or a different one
 * is a new registration and is stored; the same token keeps the stored state; an empty one fails.
 */
class RevalidationSubscriber(private val store: FcmTokenStore) : SingleOnSubscribe<RegistrationState> {
    override fun subscribe(emitter: SingleEmitter<RegistrationState>) {
        // The saved token is read before the fetch, so the comparison uses the value stored at
        // subscribe time.
        val saved = store.token
        store.fetchToken().subscribe({ received ->
            when {
                received.isEmpty() -> emitter.tryOnError(FcmTokenException("Received FCM token was empty", null))
                received != saved -> {
                    // A first registration, with a blank saved token, is stored without the
                    // warning.
                    if (saved.isNotBlank()) {
                        Plog.warn("FCM", "The saved FCM token has been invalidated, using new token",
                                "Old Token" to saved, "New Token" to received)
                    }
                    // The token is stored before success is emitted, so subscribers already find
                    // it saved.
                    store.updateToken(RegistrationState.NEW_REGISTRATION, received)
                    emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                }
                else -> emitter.onSuccess(store.registrationState)
            }
        }, { emitter.tryOnError(it) })
    }
}

/**
 * A revalidation that failed is logged, and reports Firebase unavailable for now.
 */
class RevalidationErrorHandler : Function<Throwable, SingleSource<RegistrationState>> {
    override fun apply(e: Throwable): SingleSource<RegistrationState> {
        Plog.warn("FCM", "Revalidating the FCM registration failed", "Cause" to e.message)
        // Failures never propagate; subscribers get UNAVAILABLE instead.
        return Single.just(RegistrationState.UNAVAILABLE)
    }

    companion object {
        /**
         * The handler holds no state, so one shared instance serves every revalidation.
         */
        val instance = RevalidationErrorHandler()
    }
}
