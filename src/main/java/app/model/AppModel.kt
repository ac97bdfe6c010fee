/*
 * Immutable pair holding an app's display name and its package name.
 */
package app.model

data class AppModel(val appName: String, val pkgName: String)
