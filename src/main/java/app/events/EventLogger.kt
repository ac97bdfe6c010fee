package app.events

typealias EventLogger = eventbus.EventLogger
