/*
 * Sport entry of the menu: id, name, slug, a hasViewMore flag and its tournaments as MenuLeague
 * objects, filled by Gson and passed as a Parcelable. The copy constructor runs each tournament
 * through MenuLeague's copy constructor, which in turn copies the competitors, so a copy shares no
 * lists with its source. MenuData relies on this when it copies the whole menu. The parcel layout
 * is four single values followed by the tournament list.
 */
package sport.sport.ba.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuSport implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("has_view_more")
    @Expose
    private Boolean hasViewMore;
    @SerializedName("tournaments")
    @Expose
    private List<MenuLeague> tournaments = new ArrayList<MenuLeague>();

    public MenuSport() {
    }

    public MenuSport(int id, String name, String slug, Boolean hasViewMore, List<MenuLeague> tournaments) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.hasViewMore = hasViewMore;
        this.tournaments = tournaments;
    }

    /**
     * A null copy keeps the defaults: id 0, null strings and flag, and an empty tournament list. A
     * null source list still copies the scalar fields.
     */
    public MenuSport(MenuSport copy) {
        if (copy == null) return;
        this.id = copy.getId();
        this.name = copy.getName();
        this.slug = copy.getSlug();
        this.hasViewMore = copy.getHasViewMore();

        if (copy.getTournaments() == null) return;
        for (MenuLeague menuLeague : copy.getTournaments()) {
            this.tournaments.add(new MenuLeague(menuLeague));
        }
    }

    /**
     *
     * @return
     * The id
     */
    public int getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    public MenuSport withName(String name) {
        this.name = name;
        return this;
    }

    /**
     *
     * @return
     * The slug
     */
    public String getSlug() {
        return slug;
    }

    /**
     *
     * @param slug
     * The slug
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    public MenuSport withSlug(String slug) {
        this.slug = slug;
        return this;
    }

    /**
     *
     * @return
     * The hasViewMore
     */
    public Boolean getHasViewMore() {
        return hasViewMore;
    }

    /**
     *
     * @param hasViewMore
     * The has_view_more
     */
    public void setHasViewMore(Boolean hasViewMore) {
        this.hasViewMore = hasViewMore;
    }

    public MenuSport withHasViewMore(Boolean hasViewMore) {
        this.hasViewMore = hasViewMore;
        return this;
    }

    /**
     *
     * @return
     * The tournaments
     */
    public List<MenuLeague> getTournaments() {
        return tournaments;
    }

    /**
     *
     * @param tournaments
     * The tournaments
     */
    public void setTournaments(List<MenuLeague> tournaments) {
        this.tournaments = tournaments;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public MenuSport withTournaments(List<MenuLeague> tournaments) {
        this.tournaments = tournaments;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int id is boxed into an Integer, and createFromParcel casts it back before unboxing.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(slug);
        dest.writeValue(hasViewMore);
        dest.writeList(tournaments);
    }

    public static final Parcelable.Creator<MenuSport> CREATOR = new Creator<MenuSport>() {
        @Override
        public MenuSport createFromParcel(Parcel in) {
            MenuSport instance = new MenuSport();
            // Order must match writeToParcel: id, name, slug, hasViewMore, then tournaments.
            // Because writeToParcel writes a boxed int first, this cast meets an Integer and the
            // unboxing succeeds.
            instance.id = (Integer) in.readValue(Object.class.getClassLoader());
            instance.name = (String) in.readValue(String.class.getClassLoader());
            instance.slug = (String) in.readValue(String.class.getClassLoader());
            instance.hasViewMore = (Boolean) in.readValue(Boolean.class.getClassLoader());
            // Fills the empty list made by the initializer, using MenuLeague's class loader to
            // rebuild each tournament.
            in.readList(instance.tournaments, (MenuLeague.class.getClassLoader()));
            return instance;
        }

        @Override
        public MenuSport[] newArray(int size) {
            return new MenuSport[size];
        }
    };
}
