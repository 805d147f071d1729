/*
 * Parcelable holder for one nullable logo string, so that a Category can travel in an Android
 * Parcel.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class Category(
    @Expose
    val logo: String?
) : Parcelable {

    /**
     * Only logo is written, and createFromParcel reads it back in the same order, so any new field
     * must be added to both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(logo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel.readString())
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
