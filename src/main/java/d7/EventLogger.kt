package d7

typealias EventLogger = eventbus.EventLogger
