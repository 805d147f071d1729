/*
 * Holds a starter flag and five nullable PlayerEvent lists, mapped from JSON by Gson and flattened
 * into an Android Parcel. writeToParcel and createFromParcel must keep the same order: the starter
 * int, then for each list a presence flag, a size and the elements. The elements are handled by
 * PlayerEvent's own parcel methods.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MatchEvents(
    @SerializedName("starter")
    val isStarter: Boolean = false,
    @SerializedName("yellow_cards")
    val yellowCards: List<PlayerEvent>?,
    @SerializedName("yellow_red_cards")
    val yellowRedCards: List<PlayerEvent>?,
    @SerializedName("red_cards")
    val redCards: List<PlayerEvent>?,
    @Expose
    val substitute: List<PlayerEvent>?,
    @Expose
    val goals: List<PlayerEvent>?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<MatchEvents> {
        override fun createFromParcel(parcel: Parcel): MatchEvents {
            // Any nonzero int reads as true, though writeToParcel writes only 1 or 0.
            val isStarter = parcel.readInt() != 0

            // A leading 0 means the list was null; otherwise the next int is the size. For
            // example, two yellow cards read as 1, 2, then two PlayerEvent records.
            val yellowCards: List<PlayerEvent>? = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<PlayerEvent>()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // Since i always equals the current size, add(i, …) appends. Each call
                    // consumes one PlayerEvent's data, so PlayerEvent must read exactly what it
                    // writes or every later field shifts.
                    list.add(i, PlayerEvent.CREATOR.createFromParcel(parcel))
                }
                list
            }

            val yellowRedCards: List<PlayerEvent>? = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<PlayerEvent>()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    list.add(i, PlayerEvent.CREATOR.createFromParcel(parcel))
                }
                list
            }

            val redCards: List<PlayerEvent>? = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<PlayerEvent>()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    list.add(i, PlayerEvent.CREATOR.createFromParcel(parcel))
                }
                list
            }

            val substitute: List<PlayerEvent>? = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<PlayerEvent>()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    list.add(i, PlayerEvent.CREATOR.createFromParcel(parcel))
                }
                list
            }

            val goals: List<PlayerEvent>? = if (parcel.readInt() == 0) null else {
                val list = mutableListOf<PlayerEvent>()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    list.add(i, PlayerEvent.CREATOR.createFromParcel(parcel))
                }
                list
            }

            // All five lists share one type, so swapping two reads above would silently misassign
            // them. The argument order must mirror the write order.
            return MatchEvents(isStarter, yellowCards, yellowRedCards, redCards, substitute, goals)
        }

        /**
         * The Parcelable framework uses this to build typed arrays; the slots start as null.
         */
        override fun newArray(size: Int): Array<MatchEvents?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isStarter) 1 else 0)

        // Null writes a single 0, while an empty list writes 1 then 0, so null and empty stay
        // distinct through the round trip.
        if (yellowCards == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(yellowCards.size)
            // The flags are passed through unchanged to each PlayerEvent.
            for (i in yellowCards) i.writeToParcel(out, flags)
        }

        if (yellowRedCards == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(yellowRedCards.size)
            for (i in yellowRedCards) i.writeToParcel(out, flags)
        }

        if (redCards == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(redCards.size)
            for (i in redCards) i.writeToParcel(out, flags)
        }

        if (substitute == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(substitute.size)
            for (i in substitute) i.writeToParcel(out, flags)
        }

        if (goals == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(goals.size)
            for (i in goals) i.writeToParcel(out, flags)
        }
    }
}
