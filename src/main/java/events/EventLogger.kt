package events

typealias EventLogger = eventbus.EventLogger
