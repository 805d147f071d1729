package sport.sport.ba.model.data.table;

import com.google.gson.annotations.SerializedName;

import sport.sport.ba.model.TableFormType;

/**
 * One entry of a standings row's "total_form": the result type of a recent match.
 */
public class TotalForm {

    /**
     * Gson maps "win", "draw" and "lost" by constant name; any other value leaves it null.
     */
    @SerializedName("type")
    private TableFormType type;

    /**
     * A missing or unknown type is reported as draw, so a switch over it never sees null.
     */
    public TableFormType getType() {
        return type == null ? TableFormType.draw : type;
    }
}
