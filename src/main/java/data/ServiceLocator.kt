package data

typealias ServiceLocator = app.service.ServiceLocator
