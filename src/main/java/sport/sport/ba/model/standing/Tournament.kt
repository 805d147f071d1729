/*
 * Describes a tournament with its category and logos, read from JSON by Gson and passed as a
 * Parcelable. The nullable Int id and the nullable Category each have an int presence flag before
 * them. The strings go through writeString and readString, which carry null directly.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON keys "short_name" and "category_logo" fill shortName and categoryLogo.
 */
data class Tournament(
    @Expose val id: Int?,
    @Expose val name: String?,
    @SerializedName("short_name")
    val shortName: String?,
    @Expose val category: Category?,
    @Expose val logo: String?,
    @SerializedName("category_logo") val categoryLogo: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(name)
        parcel.writeString(shortName)
        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The category's values are written inline, so Category.CREATOR has to read exactly
            // what this call writes.
            category.writeToParcel(parcel, flags)
        }
        parcel.writeString(logo)
        parcel.writeString(categoryLogo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tournament> {
        /**
         * Kotlin evaluates the arguments left to right, which keeps these reads in write order. A
         * null id leaves only 0 in the parcel, so the next read is name. An id of 7 leaves 1 and
         * then 7.
         */
        override fun createFromParcel(parcel: Parcel): Tournament {
            return Tournament(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Category.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Tournament?> {
            return arrayOfNulls(size)
        }
    }

}
