/*
 * Side-menu club entry that Gson fills from JSON and that is passed on as a Parcelable. All three
 * fields are nullable and travel through writeValue and readValue, so nulls survive the round
 * trip. The no-arg constructor serves both Gson and CREATOR, which assigns the private fields
 * directly. The copy constructor gives a separate instance with the same field values.
 */
package sport.sport.ba.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A club under a MenuLeague in the side menu. Parcel layout: id, name, tag.
 */
public class MenuCompetitor implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tag")
    @Expose
    private String tag;

    public MenuCompetitor() {
    }

    /**
     * Copy; a null source leaves every field null.
     */
    public MenuCompetitor(MenuCompetitor copy) {
        if (copy == null) return;
        this.id = copy.getId();
        this.name = copy.getName();
        this.tag = copy.getTag();
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, so the reading side must use readValue
        // in the same order. Mixing in writeString here against readValue below would misread the
        // stream.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(tag);
    }

    public static final Parcelable.Creator<MenuCompetitor> CREATOR = new Creator<MenuCompetitor>() {
        @Override
        public MenuCompetitor createFromParcel(Parcel in) {
            MenuCompetitor instance = new MenuCompetitor();
            // These casts hold because writeValue tagged an Integer and then two Strings, or null
            // for any of them.
            instance.id = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.name = (String) in.readValue(String.class.getClassLoader());
            instance.tag = (String) in.readValue(String.class.getClassLoader());
            return instance;
        }

        @Override
        public MenuCompetitor[] newArray(int size) {
            return new MenuCompetitor[size];
        }
    };
}
