package co.brimevio.plus.hms

import io.reactivex.functions.Consumer

class ErrorRethrowConsumer<T> : Consumer<HmsEvent> {
    override fun accept(event: HmsEvent?) {
        // Rethrows the cause of an HmsTokenException to fail the stream; all other events pass
        // through unchanged.
        if (event is HmsTokenException) {
            throw event.cause
        }
    }

    companion object {
        val instance = ErrorRethrowConsumer<HmsEvent>()
    }
}
