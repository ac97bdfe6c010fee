/*
 * Extends Random to build strings from a 30-character alphabet without 0, 1, i, l, o or u; a
 * negative length throws.
 */
package app.util

import kotlin.random.Random

const val alphabet = "23456789abcdefghjkmnpqrstvwxyz"

fun Random.randomString(length: Int) =
    if (length < 0)
        throw IllegalArgumentException("invalid length: $length")
    else
        List(length) { alphabet.random(this) }.joinToString("")
