/*
 * Gson target for a favourites payload: Setting entries under "settings" and BaseObjectTagFav
 * entries under "sports". Either list is null when its key is missing, because no defaults are
 * assigned.
 */
package sport.sport.ba.model.data.favourite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sport.sport.ba.model.data.tags.BaseObjectTagFav;

public class Favourite {

    @SerializedName("settings")
    private List<Setting> Settings;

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
