/*
 * Holds the settings and sports lists parsed from JSON. Both lists are null when their keys are
 * missing, and each setter replaces its list whole.
 */
package sport.sport.ba.model.data.tags;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sport.sport.ba.model.data.favourite.Setting;

public class Tag {
    @SerializedName("settings")
    private List<Setting> Settings;

    /**
     * Each entry is a BaseObjectTagFav, an id paired with a name.
     */
    @SerializedName("sports")
    private List<BaseObjectTagFav> Sports;

    public List<Setting> getSettings() {
        return Settings;
    }

    public void setSettings(List<Setting> settings) {
        Settings = settings;
    }

    public List<BaseObjectTagFav> getSports() {
        return Sports;
    }

    public void setSports(List<BaseObjectTagFav> sports) {
        Sports = sports;
    }
}
