package sport.sport.ba.model.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import sport.sport.ba.service.utils.parseColorOrNull
import com.google.gson.annotations.SerializedName

/**
 * A league / tournament as listed by category/childs, standing/tournaments, the highlighted
 * tournaments and a table's "tournament". Parcel layout: id, name, tag, categoryLogo,
 * ss_tournament_id, isCup, color, _category_id.
 */
class League(
    @Expose var id: Int = 0,
    @Expose val name: String?,
    @Expose val tag: String?,
    @SerializedName("category_logo") val categoryLogo: String?,
    @Expose val ss_tournament_id: Int = 0,
    @SerializedName("is_cup") val isCup: Int = 0,
    @Expose val color: String?
) : Parcelable {

    /**
     * Not in the JSON: FragmentSearchTableScores copies the category id here before it replaces
     * id with ss_tournament_id.
     */
    var _category_id: Int = 0

    /**
     * The colour as an int, or null when it is missing or unreadable.
     */
    val parsedColor: Int?
        get() = parseColorOrNull(color)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(tag)
        parcel.writeString(categoryLogo)
        parcel.writeInt(ss_tournament_id)
        parcel.writeInt(isCup)
        parcel.writeString(color)
        parcel.writeInt(_category_id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<League> {
        override fun createFromParcel(parcel: Parcel): League {
            return League(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            ).apply { _category_id = parcel.readInt() }
        }

        override fun newArray(size: Int): Array<League?> = arrayOfNulls(size)
    }
}
