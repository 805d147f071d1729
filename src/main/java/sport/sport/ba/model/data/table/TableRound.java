/*
 * Describes one round by id, name and number; id and round_num are ints, so a missing key reads as
 * 0, not null.
 */
package sport.sport.ba.model.data.table;

import com.google.gson.annotations.SerializedName;

public class TableRound {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("round_num")
    private int roundNum;

    public int getId() {
        return id;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public String getName() {
        return name;
    }
}
