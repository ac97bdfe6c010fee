package parcelable

/**
 * Builds a [P]; copyFrom takes over the fields of an existing one.
 */
interface ParcelableBuilder<P : ParcelableEntity> {
    fun build(): P

    fun copyFrom(parcelable: P?): ParcelableBuilder<P>
}
