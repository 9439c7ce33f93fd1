package co.brimevio.plus.hms

import io.reactivex.functions.Consumer

class ErrorRethrowConsumer : Consumer<HmsEvent> {
    override fun accept(event: HmsEvent?) {
        // Rethrows the cause of an HmsMessageErrorEvent to fail the stream; all other events pass
        // through unchanged.
        if (event is HmsMessageErrorEvent) {
            throw event.cause
        }
    }

    companion object {
        val instance = ErrorRethrowConsumer()
    }
}
