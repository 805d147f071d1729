/*
 * Plain Gson model for one live-cast match with getters only. Gson fills the private fields by
 * reflection, so there are no setters and no field-taking constructor. The alternate names let the
 * same class read camelCase and snake_case keys.
 */
package sport.sport.ba.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * One match of a live cast (live?format=camelcase). result is "home:away"; status is the code
 * UtilLive.setIcon switches on.
 */
public class LiveMatch {

    private String id;
    /**
     * Gson uses the primary name when it serialises and accepts the alternate only when it parses.
     */
    @SerializedName(value = "liveId", alternate = {"live_id"})
    private String liveId;
    @SerializedName(value = "teamHome", alternate = {"team_home"})
    private String teamHome;
    @SerializedName(value = "teamAway", alternate = {"team_away"})
    private String teamAway;
    private String datetime;
    private String result;
    private String status;

    public String getId() {
        return id;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getTeamHome() {
        return teamHome;
    }

    public String getTeamAway() {
        return teamAway;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
