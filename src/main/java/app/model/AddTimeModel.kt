/*
 * Immutable pair of flags; the accessor methods just return the fields.
 */
package app.model

/**
 * Flags of the add-time dialogs, one per place the dialog can show.
 */
data class AddTimeModel(val first: Boolean, val second: Boolean) {
    fun firstEnabled(): Boolean = first
    fun secondEnabled(): Boolean = second
}
