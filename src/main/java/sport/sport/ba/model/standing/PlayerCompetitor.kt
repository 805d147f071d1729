/*
 * Describes a player's competitor, meaning a name, a logo and an optional season, parsed from JSON
 * and passed between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle fields in the same order, because a Parcel is read sequentially with no field names.
 * The nullable season is written with a leading int marker so that reading knows whether a Season
 * payload follows.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.data.Season

data class PlayerCompetitor(
    @SerializedName("competitor_name") val name: String?,
    @SerializedName("competitor_logo") val logo: String?,
    @Expose val season: Season?
) : Parcelable {
    /**
     * Reads name, then logo, then the marker. Any nonzero marker makes Season.CREATOR consume the
     * following bytes, and zero yields a null season.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { Season.CREATOR.createFromParcel(parcel) })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(logo)
        // Writes marker 0 with nothing after it for a missing season, or 1 followed by the
        // season's own fields.
        if (season == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            season.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerCompetitor> {
        override fun createFromParcel(parcel: Parcel): PlayerCompetitor {
            return PlayerCompetitor(parcel)
        }

        override fun newArray(size: Int): Array<PlayerCompetitor?> {
            return arrayOfNulls(size)
        }
    }
}
