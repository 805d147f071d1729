/*
 * Holds a player's country code and name, with Parcelable support that writes and reads code
 * first, then name.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class PlayerCountry(
    @Expose val code: String?,
    @Expose val name: String
) : Parcelable {
    /**
     * The name is read with a non-null assertion, so a parcel holding a null in the name slot
     * throws a NullPointerException here instead of building the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerCountry> {
        override fun createFromParcel(parcel: Parcel): PlayerCountry {
            return PlayerCountry(parcel)
        }

        override fun newArray(size: Int): Array<PlayerCountry?> {
            return arrayOfNulls(size)
        }
    }
}
