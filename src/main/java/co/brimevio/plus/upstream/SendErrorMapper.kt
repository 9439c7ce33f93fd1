/*
 * Turns a send error into a successful result instead of a failed stream. Timeouts become Timeout,
 * too-big parcels become TooBig, and any other throwable becomes Failure carrying it.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.ParcelTooBigException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException

object SendErrorMapper : Function<Throwable, SingleSource<UpstreamSender.ParcelSendResult>> {
    override fun apply(ex: Throwable): SingleSource<UpstreamSender.ParcelSendResult> {
        return when (ex) {
            is TimeoutException -> Single.just(UpstreamSender.ParcelSendResult.Timeout)
            is ParcelTooBigException -> Single.just(UpstreamSender.ParcelSendResult.TooBig)
            else -> Single.just(UpstreamSender.ParcelSendResult.Failure(ex))
        }
    }
}
