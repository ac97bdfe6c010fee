package parcelable

import android.os.Parcelable

/**
 * A value object that travels in a Parcel and is made by a [ParcelableBuilder].
 */
interface ParcelableEntity : Parcelable
