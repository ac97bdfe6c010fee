package logging

typealias EventLogger = eventbus.EventLogger
