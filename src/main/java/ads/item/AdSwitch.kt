/*
 * Maps the three string codes of a remote show switch to named constants.
 */
package ads.item

/**
 * Values of the remote show switches: off, on for everyone, on for channel users only.
 */
enum class AdSwitch(val value: String) {
    close("0"),
    allShow("1"),
    channelShow("2")
}
