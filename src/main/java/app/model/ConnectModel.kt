/*
 * Immutable set of three flags; each accessor method just returns its field.
 */
package app.model

/**
 * Flags of the connect dialogs, one per place the dialog can show.
 */
data class ConnectModel(val second: Boolean, val third: Boolean, val fourth: Boolean) {
    fun secondEnabled(): Boolean = second
    fun thirdEnabled(): Boolean = third
    fun fourthEnabled(): Boolean = fourth
}
