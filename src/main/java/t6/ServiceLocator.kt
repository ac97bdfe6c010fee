package t6

typealias ServiceLocator = app.service.ServiceLocator
