/*
 * Player detail model that Gson fills and that is passed on as a Parcelable, with writeToParcel
 * and CREATOR mirroring each other field for field. The nested PlayerCountry is written inline
 * through its own writeToParcel rather than as a separate parcelable value.
 */
package sport.sport.ba.model.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import sport.sport.ba.model.standing.PlayerCountry

/**
 * The player of standing/player/{id}. dob is the birth date string the UtilDate helpers format.
 * Parcel layout: name, photo, dob, country flag and body.
 */
data class Player(
    @Expose val name: String?,
    @Expose val photo: String?,
    @Expose val dob: String?,
    @Expose val country: PlayerCountry?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(photo)
        parcel.writeString(dob)
        // 0 marks a missing country and 1 a present one. The reader checks this int before
        // PlayerCountry.CREATOR reads the body, which relies on PlayerCountry's writer and creator
        // agreeing.
        if (country == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            country.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Player> {
        override fun createFromParcel(parcel: Parcel): Player {
            return Player(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PlayerCountry.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Player?> = arrayOfNulls(size)
    }
}
