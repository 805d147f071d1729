/*
 * Tournament entry of the menu: id, name, sr_tournament_id, slug and a list of MenuCompetitor,
 * filled by Gson and passed as a Parcelable. The copy constructor copies the scalar fields and
 * rebuilds each competitor through MenuCompetitor's copy constructor, so the copy shares no
 * competitor list with its source. MenuData and MenuSport build their deep copies through this
 * constructor. The parcel layout is four single values followed by the list, and CREATOR reads
 * them back in that order.
 */
package sport.sport.ba.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuLeague implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sr_tournament_id")
    @Expose
    private Integer sr_tournament_id;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("competitors")
    @Expose
    private List<MenuCompetitor> competitors = new ArrayList<MenuCompetitor>();

    public MenuLeague() {
    }

    public MenuLeague(Integer id, String name, Integer sr_tournament_id, String slug, List<MenuCompetitor> menuCompetitors) {
        this.id = id;
        this.name = name;
        this.sr_tournament_id = sr_tournament_id;
        this.slug = slug;
        this.competitors = menuCompetitors;
    }

    /**
     * A null copy gives null scalars and an empty competitor list. A null source list still copies
     * the scalars and leaves the list empty. The Integer and String values are immutable, so
     * sharing them does not tie the two objects together.
     */
    public MenuLeague(MenuLeague copy) {
        if (copy == null) return;
        this.id = copy.getId();
        this.name = copy.getName();
        this.name = copy.getName();
        this.sr_tournament_id = copy.getSr_tournament_id();
        this.slug = copy.getSlug();

        if (copy.getCompetitors() == null) return;
        for (MenuCompetitor m : copy.getCompetitors()) {
            this.competitors.add(new MenuCompetitor(m));
        }
    }

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The with-methods assign the value and return this for chaining; the list variant keeps the
     * caller's list rather than copying it.
     */
    public MenuLeague withId(Integer id) {
        this.id = id;
        return this;
    }


    public Integer getSr_tournament_id() {
        return sr_tournament_id;
    }

    public void setSr_tournament_id(Integer sr_tournament_id) {
        this.sr_tournament_id = sr_tournament_id;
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

    public MenuLeague withName(String name) {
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

    public MenuLeague withSlug(String slug) {
        this.slug = slug;
        return this;
    }

    /**
     *
     * @return
     * The competitors
     */
    public List<MenuCompetitor> getCompetitors() {
        return competitors;
    }

    /**
     *
     * @param competitors
     * The competitors
     */
    public void setCompetitors(List<MenuCompetitor> competitors) {
        this.competitors = competitors;
    }

    /**
     * Stores the list reference as given, which undoes the separation a copy constructor would
     * give.
     */
    public MenuLeague withCompetitors(List<MenuCompetitor> competitors) {
        this.competitors = competitors;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null id, name or slug comes back as null.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(sr_tournament_id);
        dest.writeValue(slug);
        dest.writeList(competitors);
    }

    public static final Parcelable.Creator<MenuLeague> CREATOR = new Creator<MenuLeague>() {
        @Override
        public MenuLeague createFromParcel(Parcel in) {
            MenuLeague instance = new MenuLeague();
            // Reads must follow the write order: id, name, sr_tournament_id, slug, then
            // competitors. Swapping id and name, for example, would cast an Integer to String and
            // throw ClassCastException.
            instance.id = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.name = (String) in.readValue(String.class.getClassLoader());
            instance.sr_tournament_id = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.slug = (String) in.readValue(String.class.getClassLoader());
            // Appends into the empty list made by the initializer, using MenuCompetitor's class
            // loader to rebuild each element.
            in.readList(instance.competitors, (MenuCompetitor.class.getClassLoader()));
            return instance;
        }

        @Override
        public MenuLeague[] newArray(int size) {
            return new MenuLeague[size];
        }
    };

}
