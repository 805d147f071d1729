package sport.sport.ba.model.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import sport.sport.ba.service.utils.parseColorOrNull

/**
 * A sport of standing/sports (also built from a CategoryItem). Parcel layout: id, name, color.
 */
class Sport(
    @Expose val id: Int = 0,
    @Expose val name: String?,
    @Expose val color: String?
) : Parcelable {

    /**
     * The colour as an int, or null when it is missing or unreadable.
     */
    val parsedColor: Int?
        get() = parseColorOrNull(color)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(color)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Sport> {
        override fun createFromParcel(parcel: Parcel): Sport {
            return Sport(parcel.readInt(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Sport?> = arrayOfNulls(size)
    }
}
