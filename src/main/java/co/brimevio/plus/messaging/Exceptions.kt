/*
 * Messaging errors, each a BrimevioException with a message and optional cause; downstream parcel
 * and message parsing throw ParcelParseException.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioException

class ParcelParseException(message: String?, cause: Throwable? = null) : BrimevioException(message, cause)

open class ParcelTooBigException(message: String?, cause: Throwable? = null) : BrimevioException(message, cause)

class MessageRestoreException(message: String?, cause: Throwable? = null) : BrimevioException(message, cause)
