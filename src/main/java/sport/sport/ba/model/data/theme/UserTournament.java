/*
 * Holds a tournament id and implements Parcelable by writing and reading that one int. Gson sets
 * the id from the id key, and a missing key leaves it 0.
 */
package sport.sport.ba.model.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserTournament implements Parcelable {

    @SerializedName("id")
    private int Id;

    /**
     * Reads back the single int that writeToParcel writes, so the two methods must stay in step.
     */
    protected UserTournament(Parcel in) {
        Id = in.readInt();
    }

    public static final Creator<UserTournament> CREATOR = new Creator<UserTournament>() {
        @Override
        public UserTournament createFromParcel(Parcel in) {
            return new UserTournament(in);
        }

        @Override
        public UserTournament[] newArray(int size) {
            return new UserTournament[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
    }

    public int getId() {
        return Id;
    }
}
