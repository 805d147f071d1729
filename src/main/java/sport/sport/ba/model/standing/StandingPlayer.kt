/*
 * Lineup player model that Gson fills, that is sorted through returnSortFieldByType and that is
 * passed on as a Parcelable. The sort helper maps each PlayersSortingType to one nullable counter,
 * so a null type and a missing counter both give null, and callers that sort must handle null.
 * writeToParcel and createFromParcel form a fixed sequence of sixteen values. The private
 * readInteger extension is the read-side partner of writeValue for every Int? field.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One player of a competitor's lineup (StandingCompetitor.lineups), also listed by the player
 * search. finishedAtDate is set once the player has left the squad. Parcel layout follows the
 * constructor order; Int? and String? values go through writeValue, so null survives.
 */
data class StandingPlayer(
    @Expose val id: Int?,
    @Expose val name: String?,
    @Expose val tag: String?,
    @Expose val photo: String?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("position_desc") val positionDescritpion: String?,
    @Expose val matches: Int?,
    @SerializedName("yellow_cards") val yellowCards: Int?,
    @SerializedName("red_cards") val redCards: Int?,
    @Expose val goals: Int?,
    @Expose val assistances: Int?,
    @SerializedName("birth_date") val birthDate: String?,
    @Expose val starter: Int?,
    @Expose val minutes: Int?,
    @SerializedName("finished_at_date") val finishedAtDate: String?
) : Parcelable {

    /**
     * The value a lineup is sorted by; SEASONS sorts by the starter count shown in that column.
     */
    fun returnSortFieldByType(type: PlayersSortingType?): Int? = when (type) {
        // This when is an expression with no else branch, so it must stay exhaustive: a new
        // PlayersSortingType constant needs its own branch here before the code compiles.
        PlayersSortingType.GAMES -> matches
        PlayersSortingType.YELLOW_CARDS -> yellowCards
        PlayersSortingType.RED_CARDS -> redCards
        PlayersSortingType.ASSISTS -> assistances
        PlayersSortingType.GOALS -> goals
        PlayersSortingType.MINUTES -> minutes
        PlayersSortingType.SEASONS -> starter
        null -> null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each nullable Int, so a null comes back as null instead of 0.
        // writeString handles null strings by itself.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(tag)
        parcel.writeString(photo)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(positionDescritpion)
        parcel.writeValue(matches)
        parcel.writeValue(yellowCards)
        parcel.writeValue(redCards)
        parcel.writeValue(goals)
        parcel.writeValue(assistances)
        parcel.writeString(birthDate)
        parcel.writeValue(starter)
        parcel.writeValue(minutes)
        parcel.writeString(finishedAtDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StandingPlayer> {
        /**
         * readValue returns the boxed Integer that writeValue wrote, or null. The cast accepts
         * both and throws ClassCastException if the stream is out of step and another type comes
         * back.
         */
        private fun Parcel.readInteger(): Int? = readValue(Int::class.java.classLoader) as Int?

        override fun createFromParcel(parcel: Parcel): StandingPlayer {
            // The argument order must match the write order above exactly. For example, swapping
            // goals and assistances on one side only would quietly swap the two counters, because
            // both are Int? and nothing would fail.
            return StandingPlayer(
                parcel.readInteger(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readString(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StandingPlayer?> = arrayOfNulls(size)
    }
}
