/*
 * Wraps one nullable string as a share model that can be written to a Parcel and rebuilt from it,
 * created with its Builder or through CREATOR. The parcel constructor reads back exactly the
 * single string that writeToParcel writes, so any added field must be written and read in the same
 * order.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.ShareModel
import com.facebook.share.model.ShareModelBuilder

class TextValue : ShareModel {

    constructor(parcel: Parcel) {
        value = parcel.readString()
    }

    class Builder internal constructor() : ShareModelBuilder<TextValue, TextValue.Builder> {
        var value: String? = null

        override fun build(): TextValue {
            return TextValue(this)
        }

        fun readFromParcel(parcel: Parcel): Builder {
            // Expects a nested TextValue parcelable. If that reads back null, readFrom leaves the
            // builder unchanged.
            return readFrom(parcel.readParcelable(TextValue::class.java.classLoader))
        }

        /**
         * A null argument leaves the current value untouched and still returns the same builder
         * for chaining.
         */
        override fun readFrom(parcelable: TextValue?): Builder {
            parcelable?.let {
                value = it.value
            }
            return this
        }

        fun withValue(value: String?): Builder {
            this.value = value
            return this
        }
    }

    constructor(builder: Builder) {
        value = builder.value
    }

    /**
     * Each createFromParcel reads one string, and newArray gives an array of the requested size
     * filled with null.
     */
    companion object CREATOR : Parcelable.Creator<TextValue> {
        override fun createFromParcel(parcel: Parcel): TextValue {
            return TextValue(parcel)
        }

        override fun newArray(size: Int): Array<TextValue?> {
            return arrayOfNulls(size)
        }
    }

    private val value: String?

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.value)
    }

    fun getValue(): String? {
        return value
    }
}
