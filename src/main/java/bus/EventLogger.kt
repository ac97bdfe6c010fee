package bus

typealias EventLogger = eventbus.EventLogger
