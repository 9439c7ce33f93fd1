package co.brimevio.plus.hms

/**
 * Carries only the message id; all behaviour comes from MessageEvent.
 */
internal class MessageIdException constructor(messageId: String) : MessageEvent(messageId)
