/*
 * Gson-mapped table settings: points for a win, a draw and a loss, plus three promotion values,
 * all kept as strings exactly as received. Nothing here parses them, so a caller that needs
 * numbers must convert them itself and handle null or non-numeric text.
 */
package sport.sport.ba.model.data;

import com.google.gson.annotations.SerializedName;

public class Parameters {
    /**
     * JSON keys are snake_case, and each SerializedName maps one onto its camel-case field.
     * Renaming a field keeps the mapping, but changing an annotation string stops that key from
     * being read.
     */
    @SerializedName("points_draw")
    private String pointsDraw;
    @SerializedName("points_lost")
    private String pointsLost;
    @SerializedName("points_win")
    private String pointsWin;
    @SerializedName("promotion_additional")
    private String promotionAdditional;
    @SerializedName("promotion_direct")
    private String promotionDirect;
    @SerializedName("promotion_down")
    private String promotionDown;

    public String getPointsDraw() {
        return pointsDraw;
    }

    public void setPointsDraw(String pointsDraw) {
        this.pointsDraw = pointsDraw;
    }

    public String getPointsLost() {
        return pointsLost;
    }

    public void setPointsLost(String pointsLost) {
        this.pointsLost = pointsLost;
    }

    public String getPointsWin() {
        return pointsWin;
    }

    public void setPointsWin(String pointsWin) {
        this.pointsWin = pointsWin;
    }

    public String getPromotionAdditional() {
        return promotionAdditional;
    }

    public void setPromotionAdditional(String promotionAdditional) {
        this.promotionAdditional = promotionAdditional;
    }

    public String getPromotionDirect() {
        return promotionDirect;
    }

    public void setPromotionDirect(String promotionDirect) {
        this.promotionDirect = promotionDirect;
    }

    public String getPromotionDown() {
        return promotionDown;
    }

    public void setPromotionDown(String promotionDown) {
        this.promotionDown = promotionDown;
    }
}
