/*
 * Holds one match event for a player, parsed from JSON by Gson, and lets it travel in a Parcel.
 * writeToParcel writes the fields in a fixed order and CREATOR reads them back in that same order,
 * so the two must always change together.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.type.MatchEventType

data class PlayerEvent(
    @Expose val minute: String?,
    @Expose val type: MatchEventType?,
    @SerializedName("players_name") val playerName: String?,
    @SerializedName("players_in_name") val playerInName: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(minute)
        // The type is written as a 0/1 presence flag and then its enum constant name. A null type
        // writes only 0, so the reader skips the name.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeString(playerName)
        out.writeString(playerInName)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PlayerEvent> = object : Parcelable.Creator<PlayerEvent> {
            override fun createFromParcel(source: Parcel): PlayerEvent {

                // Reads follow the write order: minute, flag, optional type name, playerName,
                // playerInName. valueOf throws if the stored name matches no MatchEventType
                // constant.
                return PlayerEvent(
                    source.readString(),
                    if (source.readInt() == 0 ) null else MatchEventType.valueOf(source.readString()!!),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<PlayerEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
