package sport.sport.ba.model.data.theme;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of Theme's "user_competitors". Nothing reads its fields yet.
 */
public class Competitor {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
