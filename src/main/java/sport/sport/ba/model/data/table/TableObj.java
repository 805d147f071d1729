/*
 * Top-level result for a tables view: the selected season, the list of seasons, the tournament, a
 * list of TableData, and two maps of type and sort options. The maps are LinkedHashMaps, so their
 * entries keep the key order of the JSON. keyType and keySorts are plain strings that callers set.
 */
package sport.sport.ba.model.data.table;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import sport.sport.ba.model.data.League;
import sport.sport.ba.model.data.Season;

public class TableObj {

    @SerializedName("season")
    private Season season;

    @SerializedName("seasons")
    private List<Season> seasons;

    @SerializedName("types")
    private LinkedHashMap<String, String> types;

    @SerializedName("sorts")
    private LinkedHashMap<String, String> sorts;

    @SerializedName("tournament")
    private League tournament;

    @SerializedName("tables")
    private ArrayList<TableData> tables;

    /**
     * Returns the same tournament field as getTournament.
     */
    public League getLeague() {
        return tournament;
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public Season getSeason() {
        return season;
    }

    public LinkedHashMap<String, String> getTypes() {
        return types;
    }

    public LinkedHashMap<String, String> getSorts() {
        return sorts;
    }

    public League getTournament() {
        return tournament;
    }

    public ArrayList<TableData> getTables() {
        return tables;
    }

    /**
     * Both start as empty strings, so their getters return non-null values until a caller passes
     * null to a setter.
     */
    private String keyType = "";
    private String keySorts = "";

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getKeySorts() {
        return keySorts;
    }

    public void setKeySorts(String keySorts) {
        this.keySorts = keySorts;
    }
}
