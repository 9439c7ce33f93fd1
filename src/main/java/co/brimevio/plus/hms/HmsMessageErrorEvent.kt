/*
 * Event that pairs an HMS message id with the exception it failed with.
 */
package co.brimevio.plus.hms

class HmsMessageErrorEvent(messageId: String,
                           val cause: Exception
) : HmsEvent(messageId)
