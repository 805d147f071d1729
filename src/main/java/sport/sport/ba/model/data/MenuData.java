/*
 * Menu model holding the user's tournaments and a list of sports, filled by Gson from
 * user_tournaments and sports and passed between Android components as a Parcelable. The copy
 * constructor builds a deep copy by running each MenuLeague and MenuSport through its own copy
 * constructor. writeToParcel and CREATOR must keep one order: tournaments first, then sports.
 */
package sport.sport.ba.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuData implements Parcelable {

    @SerializedName("user_tournaments")
    @Expose
    private List<MenuLeague> userTournaments = new ArrayList<MenuLeague>();
    @SerializedName("sports")
    @Expose
    private List<MenuSport> sports = new ArrayList<MenuSport>();

    public MenuData() {
    }

    public MenuData(List<MenuLeague> userTournaments, List<MenuSport> sports) {
        this.userTournaments = userTournaments;
        this.sports = sports;
    }

    /**
     * A null copy leaves both lists empty. A null tournament list is skipped and sports are still
     * copied, while a null sports list stops the copy and leaves sports empty.
     */
    public MenuData(MenuData copy) {
        if (copy == null) {
            return;
        }
        if (copy.getUserTournaments() != null) {
            for (MenuLeague menuLeague : copy.getUserTournaments()) {
                this.userTournaments.add(new MenuLeague(menuLeague));
            }
        }
        if (copy.getSports() == null) {
            return;
        }
        for (MenuSport menuSport : copy.getSports()) {
            this.sports.add(new MenuSport(menuSport));
        }
    }

    /**
     *
     * @return
     * The userTournaments
     */
    public List<MenuLeague> getUserTournaments() {
        return userTournaments;
    }

    /**
     *
     * @param userTournaments
     * The user_tournaments
     */
    public void setUserTournaments(List<MenuLeague> userTournaments) {
        this.userTournaments = userTournaments;
    }

    /**
     * Chainable setter: stores the given list itself rather than a copy, then returns this.
     */
    public MenuData withUserTournaments(List<MenuLeague> userTournaments) {
        this.userTournaments = userTournaments;
        return this;
    }

    /**
     *
     * @return
     * The sports
     */
    public List<MenuSport> getSports() {
        return sports;
    }

    /**
     *
     * @param sports
     * The sports
     */
    public void setSports(List<MenuSport> sports) {
        this.sports = sports;
    }

    /**
     * Like withUserTournaments, this stores the caller's list reference, so later changes by the
     * caller show up here.
     */
    public MenuData withSports(List<MenuSport> sports) {
        this.sports = sports;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(userTournaments);
        dest.writeList(sports);
    }

    public static final Parcelable.Creator<MenuData> CREATOR = new Creator<MenuData>() {
        @Override
        public MenuData createFromParcel(Parcel in) {
            MenuData instance = new MenuData();
            // Reads into the lists made by the field initializers, so the result holds non-null
            // lists; the class loaders let the Parcel rebuild the MenuLeague and MenuSport
            // elements.
            in.readList(instance.userTournaments, (MenuLeague.class.getClassLoader()));
            in.readList(instance.sports, (MenuSport.class.getClassLoader()));
            return instance;
        }

        @Override
        public MenuData[] newArray(int size) {
            return new MenuData[size];
        }
    };
}
