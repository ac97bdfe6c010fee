package channel

/** Payload of the remote channel completion event. */
class ChannelEvent
