package sport.sport.ba.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * One event of a live cast. text is HTML; action names the event kind (drawable suffix
 * "ic_live_event_" + action).
 */
public class LiveEvent {

    private String minute;
    private String text;
    private String action;
    @SerializedName(value = "teamHomeLogo", alternate = {"team_home_logo"})
    private String teamHomeLogo;
    @SerializedName(value = "teamAwayLogo", alternate = {"team_away_logo"})
    private String teamAwayLogo;

    public String getMinute() {
        return minute;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getTeamHomeLogo() {
        return teamHomeLogo;
    }

    public String getTeamAwayLogo() {
        return teamAwayLogo;
    }
}
