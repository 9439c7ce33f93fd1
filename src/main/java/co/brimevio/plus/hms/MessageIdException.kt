package co.brimevio.plus.hms

/**
 * Carries only the message id; all behaviour comes from HmsEvent.
 */
internal class MessageIdException constructor(messageId: String) : HmsEvent(messageId)
