/*
 * Wraps the optional numeric id of a competitor. It can be parcelled alone or inline inside
 * StandingCompetitor, whose reader calls this CREATOR directly.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

class StandingCurrentCompetitor(
    @Expose val id: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null id writes a single 0. An id of 7 writes 1 then 7, and CREATOR reads the flag
        // before the value.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StandingCurrentCompetitor> = object : Parcelable.Creator<StandingCurrentCompetitor> {
            override fun createFromParcel(source: Parcel): StandingCurrentCompetitor {

                return StandingCurrentCompetitor(
                    if (source.readInt() == 0) null else source.readInt()
                )
            }

            override fun newArray(size: Int): Array<StandingCurrentCompetitor?> {
                return arrayOfNulls(size)
            }

        }
    }
}
