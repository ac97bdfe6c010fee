package units

/** A number of bytes. */
@JvmInline
value class ByteCount(val value: Long)
