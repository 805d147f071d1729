/*
 * Wraps one username as a mention that the Spyglass mentions library can suggest, insert and
 * delete, and that Gson fills from a "username" JSON field. The name is the only state: it gives
 * the display text, the suggestion text and the suggestion id, and it is the one value written to
 * and read back from a Parcel.
 */
package sport.sport.ba.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.linkedin.android.spyglass.mentions.Mentionable;

public class UserTag implements Mentionable {
    @SerializedName("username")
    private final String mName;
    public UserTag(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // FULL mode adds a trailing space after the name, while PARTIAL and any other mode reach
        // the bare name returned below.
        switch (mode) {
            case FULL:
                return mName + " ";
            default:
                // fall through
            case PARTIAL:
                // fall through
        }
        return mName;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Equal names give equal ids, so two tags for the same user share one id; a null name
        // throws here.
        return mName.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    public static final Creator<UserTag> CREATOR = new Creator<UserTag>() {
        public UserTag createFromParcel(Parcel p) {
            return new UserTag(p);
        }

        public UserTag[] newArray(int size) {
            return new UserTag[size];
        }
    };

    public UserTag(Parcel p) {
        mName = p.readString();
    }
}
