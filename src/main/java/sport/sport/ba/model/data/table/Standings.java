/*
 * Wraps one list of table rows that Gson reads from whichever of the keys total, home or away
 * appears in the JSON object.
 */
package sport.sport.ba.model.data.table;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Standings {
    @SerializedName(value = "total", alternate = {"home", "away"})
    private ArrayList<TableDataSectionN> tableDataSectionNews;

    public ArrayList<TableDataSectionN> getTableDataSectionNews() {
        return tableDataSectionNews;
    }
}
