package event

typealias EventPayload = channel.ChannelEvent
