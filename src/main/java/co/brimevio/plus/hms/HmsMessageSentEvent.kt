package co.brimevio.plus.hms

/**
 * The message with this id was sent. It carries only the id; all behaviour comes from HmsEvent.
 */
internal class HmsMessageSentEvent constructor(messageId: String) : HmsEvent(messageId)
