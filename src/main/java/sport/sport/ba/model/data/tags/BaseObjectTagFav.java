/*
 * Pairs an id and a name, plus the tag_clean string, for items offered in tag and favourite lists.
 * toString returns the name, so any widget that shows items through toString displays it.
 */
package sport.sport.ba.model.data.tags;

import com.google.gson.annotations.SerializedName;

public class BaseObjectTagFav {

    @SerializedName("id")
    private Long Id;

    @SerializedName("name")
    private String Name;

    @SerializedName("tag_clean")
    private String tag;

    /**
     * Sets only the name and id; tag stays null until setTag or Gson fills it.
     */
    public BaseObjectTagFav(String name, Long id) {
        Name = name;
        Id = id;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns null if no name was set.
     */
    @Override
    public String toString() {
        return Name;
    }
}
