package services

typealias ServiceLocator = app.service.ServiceLocator
