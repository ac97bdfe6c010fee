/*
 * Carries a nullable tag list with an optional limit and offset as a parcelable share model. The
 * Builder gathers the three values, and build hands them to the builder constructor, while CREATOR
 * rebuilds an instance from a parcel. The parcel constructor must read tags, limit and offset in
 * the same order that writeToParcel writes them.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import java.util.Collections
import com.facebook.share.model.ShareModel
import com.facebook.share.model.ShareModelBuilder

class TagQuery : ShareModel {

    constructor(parcel: Parcel) {
        tags = parcel.createStringArrayList()
        // readValue gives back null for a value that writeValue wrote as null, so an unset limit
        // or offset stays null after a round trip.
        limit = parcel.readValue(Int::class.java.classLoader) as Int?
        offset = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    class Builder internal constructor() : ShareModelBuilder<TagQuery, TagQuery.Builder> {
        var tags: List<String>? = null
        var limit: Int? = null
        var offset: Int? = null

        override fun build(): TagQuery {
            return TagQuery(this)
        }

        fun readFromParcel(parcel: Parcel): Builder {
            // Expects a nested TagQuery parcelable. If that reads back null, readFrom leaves the
            // builder unchanged.
            return readFrom(parcel.readParcelable(TagQuery::class.java.classLoader))
        }

        override fun readFrom(parcelable: TagQuery?): Builder {
            parcelable?.let {
                // Copies through getTags, so the builder receives the read-only view rather than
                // the stored list.
                tags = it.getTags()
                limit = it.limit
                offset = it.offset
            }
            return this
        }

        fun withTags(tags: List<String>?): Builder {
            this.tags = tags
            return this
        }

        fun withLimit(limit: Int?): Builder {
            this.limit = limit
            return this
        }

        fun withOffset(offset: Int?): Builder {
            this.offset = offset
            return this
        }
    }

    constructor(builder: Builder) {
        // Keeps the builder's list reference as it is, without making a copy.
        tags = builder.tags
        limit = builder.limit
        offset = builder.offset
    }

    companion object CREATOR : Parcelable.Creator<TagQuery> {
        override fun createFromParcel(parcel: Parcel): TagQuery {
            return TagQuery(parcel)
        }

        override fun newArray(size: Int): Array<TagQuery?> {
            return arrayOfNulls(size)
        }
    }

    private val tags: List<String>?
    private val limit: Int?
    private val offset: Int?

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(tags)
        dest.writeValue(limit)
        dest.writeValue(offset)
    }

    fun getTags(): List<String>? {
        // Returns a read-only view over the stored list, and null stays null.
        return tags?.let { Collections.unmodifiableList(it) }
    }

    fun getLimit(): Int? {
        return limit
    }

    fun getOffset(): Int? {
        return offset
    }
}
