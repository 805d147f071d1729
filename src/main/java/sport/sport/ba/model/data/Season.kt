/*
 * Season carries season, tournament and competitor details that Gson fills from JSON keys and that
 * Android passes between components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * form a pair: the read side consumes values in exactly the order the write side emits them, so
 * adding, removing or reordering a field means changing both. Nullable Long, Int and Tournament
 * values are preceded by an int presence flag, while nullable strings go straight through
 * writeString and readString.
 */
package sport.sport.ba.model.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sport.sport.ba.model.standing.Tournament

class Season(@field:Expose var id: Int = 0, @field:Expose var name: String?, @field:SerializedName("short_name")
val shortName: String?, @field:Expose
                                   val status: String?, @field:SerializedName("tournament_id")
                                   val tournamentId: Long?, @field:SerializedName("season_name")
                                   val seasonName: String?, @field:SerializedName("competitor_id")
                                   val competitorId: Int?, @field:Expose
                                   val tournament: Tournament?, @field:SerializedName("position_desc")
                                   val positionDescription: String?, @field:SerializedName("competitor_name")
                                   val competitorName: String?, @field:SerializedName("competitor_logo")
                                   val competitorLogo: String?) : Parcelable {
    
    override fun toString(): String {
        // Returns an empty string instead of null, so a season without a name shows as blank text.
        return name ?: ""
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(shortName)
        dest.writeString(status)
        // Flag 0 means null and nothing else is written; flag 1 is followed by the value, e.g.
        // tournamentId 7 writes 1 then 7L.
        if (tournamentId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(tournamentId)
        }
        dest.writeString(seasonName)
        if (competitorId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(competitorId)
        }
        if (tournament == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The tournament writes its own fields inline in this parcel, so Tournament.CREATOR
            // must read them back at this exact position.
            tournament.writeToParcel(dest, flags)
        }
        dest.writeString(positionDescription)
        dest.writeString(competitorName)
        dest.writeString(competitorLogo)
        
    }
    
    companion object {
        
        @JvmField
        val CREATOR: Parcelable.Creator<Season> = object : Parcelable.Creator<Season> {
            override fun createFromParcel(`in`: Parcel): Season {
                // Kotlin evaluates these arguments left to right, which keeps every read, flag
                // checks included, in step with the order in writeToParcel.
                return Season(`in`.readInt(), `in`.readString(), `in`.readString(),
                        `in`.readString(), if (`in`.readInt() == 0) null else `in`.readLong(), `in`.readString(), if (`in`.readInt() == 0) null else `in`.readInt(), if (`in`.readInt() == 0) null else Tournament.CREATOR.createFromParcel(`in`), `in`.readString(), `in`.readString(),
                        `in`.readString())
            }
            
            override fun newArray(size: Int): Array<Season?> {
                return arrayOfNulls(size)
            }
        }
    }
    
}
