/*
 * Carries a tournament name with its list of ScheduleMatchData matches, filled from JSON by Gson
 * and passed between Android components as a Parcelable. A Parcel stores values without field
 * names, so writeToParcel and CREATOR.createFromParcel must write and read the same values in the
 * same order.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.data.ScheduleMatchData

/**
 * The JSON key "tournament" fills tournamentName.
 */
class StandingMatches(
    @SerializedName("tournament") var tournamentName: String?,
    @Expose
    val data: List<ScheduleMatchData>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tournamentName)
        // Presence flag, then size and items
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (item in data) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StandingMatches> {
        override fun createFromParcel(parcel: Parcel): StandingMatches {
            val tournamentName = parcel.readString()
            val data = if (parcel.readInt() == 0) {
                null
            } else {
                // The presence flag and the size are separate values, so a null list comes back as
                // null and an empty list comes back as empty. For example, two matches are read as
                // flag 1, size 2, then the two items.
                val size = parcel.readInt()
                val list = ArrayList<ScheduleMatchData>(size)
                repeat(size) {
                    list.add(ScheduleMatchData.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return StandingMatches(tournamentName, data)
        }

        override fun newArray(size: Int): Array<StandingMatches?> {
            return arrayOfNulls(size)
        }
    }


}
