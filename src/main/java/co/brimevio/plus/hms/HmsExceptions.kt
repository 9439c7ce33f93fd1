/*
 * Exception types for HMS: token failures extend the SDK's base exception, and oversized parcels
 * extend the shared ParcelTooBigException.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.messaging.ParcelTooBigException

class HmsTokenException(message: String, cause: Throwable?) : BrimevioException(message, cause)

class HmsParcelTooBigException(message: String, cause: Throwable?) : ParcelTooBigException(message, cause)
