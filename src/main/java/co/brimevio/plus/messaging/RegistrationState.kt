package co.brimevio.plus.messaging

/** Where this device stands with a push service's registration. */
enum class RegistrationState {
    NOT_REGISTERED,
    NEW_REGISTRATION,
    UNAVAILABLE
}

/** How soon an upstream message wants to be sent. */
enum class SendPriority {
    /**
     * Passed to the send trigger with a message; WHENEVER is the default.
     */
    IMMEDIATE,
    SOON,
    WHENEVER
}
