package app.reflect

import kotlin.reflect.KClass

// Fully qualified name of the class, or null for local and anonymous classes.
fun <T : Any> KClass<T>.qualifiedName(): String? = qualifiedName
