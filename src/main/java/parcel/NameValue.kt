/*
 * Holds one nullable string as a share model that can travel through a Parcel. It is built by its
 * Builder or rebuilt from a parcel through CREATOR. writeToParcel and the parcel constructor write
 * and read the same single string, so the two must stay in step.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.ShareModel
import com.facebook.share.model.ShareModelBuilder

class NameValue : ShareModel {

    constructor(parcel: Parcel) {
        value = parcel.readString()
    }

    /**
     * The constructor is internal, so only code in this module can create a builder; build copies
     * the value into a new NameValue.
     */
    class Builder internal constructor() : ShareModelBuilder<NameValue, NameValue.Builder> {
        var value: String? = null

        override fun build(): NameValue {
            return NameValue(this)
        }

        fun readFromParcel(parcel: Parcel): Builder {
            // Expects a nested NameValue parcelable. If that reads back null, readFrom leaves the
            // builder unchanged.
            return readFrom(parcel.readParcelable(NameValue::class.java.classLoader))
        }

        override fun readFrom(parcelable: NameValue?): Builder {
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

    companion object CREATOR : Parcelable.Creator<NameValue> {
        override fun createFromParcel(parcel: Parcel): NameValue {
            return NameValue(parcel)
        }

        override fun newArray(size: Int): Array<NameValue?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Set once by either constructor; null survives a parcel round trip because writeString and
     * readString keep it.
     */
    private val value: String?

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
    }

    fun getValue(): String? {
        return value
    }
}
