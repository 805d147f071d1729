/*
 * Maps one league table from JSON: its standings, the previous, current and next rounds, and an
 * optional group. Gson fills every field by its snake_case key and nothing here sets them, so each
 * getter returns null when its key is missing.
 */
package sport.sport.ba.model.data.table;

import com.google.gson.annotations.SerializedName;

public class TableData {
    @SerializedName("standings")
    private Standings standings;

    @SerializedName("next_round")
    private TableRound nexRound;

    @SerializedName("prev_round")
    private TableRound prevRound;

    @SerializedName("current_round")
    private TableRound tableCurrentRound;

    @SerializedName("group")
    private GroupTable groupTable;

    /**
     * Carries only the group's display name, read from the name key inside the group object.
     */
    public class GroupTable {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    public Standings getStandings() {
        return standings;
    }

    public TableRound getNexRound() {
        return nexRound;
    }

    public TableRound getPrevRound() {
        return prevRound;
    }

    public TableRound getTableCurrentRound() {
        return tableCurrentRound;
    }

    public GroupTable getGroupTable() {
        return groupTable;
    }
}
