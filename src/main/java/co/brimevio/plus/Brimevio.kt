package co.brimevio.plus

/**
 * The SDK's public entry types.
 */
object Brimevio {
    /** Receives one piece of data the SDK fetched for the app. */
    interface DataCallback {
        /**
         * Called with the fetched value, such as a push token.
         */
        fun onComplete(data: String)
    }
}
