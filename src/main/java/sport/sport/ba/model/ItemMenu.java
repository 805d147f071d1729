/*
 * Carries one side-menu entry through an argument Bundle as a Parcelable. The constructor fills
 * fields that have getters but no setters, writeToParcel flattens them, and CREATOR rebuilds them
 * in the same order. The enum travels as its constant name and the tournament id as a tagged
 * value, so both come back null when they were written as null.
 */
package sport.sport.ba.model;

import android.os.Parcel;
import android.os.Parcelable;

import sport.sport.ba.model.type.MenuItemType;

/**
 * One entry of the side menu tree, passed to FragmentMenuCategories in its arguments.
 * Parcel layout: id, sr_tournament_id, name, tag, type (by name), icon.
 */
public class ItemMenu implements Parcelable {

    private int id;
    private Integer sr_tournament_id;
    private String name;
    private String tag;
    private MenuItemType type;
    private String icon;

    public ItemMenu(int id, Integer sr_tournament_id, String name, String tag, MenuItemType type, String icon) {
        this.id = id;
        this.sr_tournament_id = sr_tournament_id;
        this.name = name;
        this.tag = tag;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public Integer getSr_tournament_id() {
        return sr_tournament_id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // writeValue tags the value's type, so a null Integer round-trips; writeInt would unbox it
        // and throw on null.
        dest.writeValue(sr_tournament_id);
        dest.writeString(name);
        dest.writeString(tag);
        // The enum travels by name, so renaming or removing a MenuItemType constant makes valueOf
        // throw IllegalArgumentException on a parcel that still carries the old name.
        dest.writeString(type == null ? null : type.name());
        dest.writeString(icon);
    }

    public static final Parcelable.Creator<ItemMenu> CREATOR = new Creator<ItemMenu>() {
        @Override
        public ItemMenu createFromParcel(Parcel in) {
            // Reads must follow the write order exactly; reordering either side shifts every later
            // field.
            int id = in.readInt();
            Integer srTournamentId = (Integer) in.readValue(Integer.class.getClassLoader());
            String name = in.readString();
            String tag = in.readString();
            String type = in.readString();
            String icon = in.readString();
            // A null name maps back to a null type, and any other name goes through valueOf.
            return new ItemMenu(id, srTournamentId, name, tag, type == null ? null : MenuItemType.valueOf(type), icon);
        }

        @Override
        public ItemMenu[] newArray(int size) {
            return new ItemMenu[size];
        }
    };
}
