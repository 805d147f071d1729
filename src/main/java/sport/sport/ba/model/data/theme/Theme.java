/*
 * Bundles a user's articles, tag slug, tournament and competitors as Gson reads them from JSON,
 * and implements Parcelable. Only UserTagsSlug crosses a Parcel: writeToParcel writes that one
 * string and the Parcel constructor reads it back. Any Theme rebuilt from a Parcel therefore has
 * null articles, tournament and competitors.
 */
package sport.sport.ba.model.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import sport.sport.ba.model.data.News;

public class Theme implements Parcelable {

    @SerializedName("user_articles")
    private ArrayList<News> UserArticles;

    @SerializedName("user_tags_slug")
    private String UserTagsSlug;

    @SerializedName("user_tournament")
    private UserTournament UserTournament;

    @SerializedName("user_competitors")
    private ArrayList<Competitor> userCompetitors;

    /**
     * Must read in the same order writeToParcel writes; a field added to one side has to be added
     * to the other.
     */
    protected Theme(Parcel in) {
        UserTagsSlug = in.readString();
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserTagsSlug);
    }

    public ArrayList<News> getUserArticles() {
        return UserArticles;
    }

    public String getUserTagsSlug() {
        return UserTagsSlug;
    }

    public sport.sport.ba.model.data.theme.UserTournament getUserTournament() {
        return UserTournament;
    }

    public ArrayList<Competitor> getUserCompetitors() {
        return userCompetitors;
    }
}
