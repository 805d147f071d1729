/*
 * Parcelable holder for one nullable title, so focus data can be passed in Bundles and Intents;
 * the parcel constructor and writeToParcel must read and write fields in the same order if fields
 * are added.
 */
package sport.sport.ba.model.data

import android.os.Parcel
import android.os.Parcelable

/**
 * News on focus
 */

class Focus : Parcelable {
    var title: String? = null

    protected constructor(parcel: Parcel) {
        title = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    override fun describeContents(): Int  = 0

    companion object CREATOR : Parcelable.Creator<Focus> {
        override fun createFromParcel(parcel: Parcel): Focus = Focus(parcel)

        override fun newArray(size: Int): Array<Focus?> = arrayOfNulls(size)
    }
}
