package fj

typealias ServiceLocator = app.service.ServiceLocator
