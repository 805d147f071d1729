package sport.sport.ba.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of standing/schedule-and-result/{id}: the selected season, the season list and the
 * match blocks (FragmentMatches reads only the first).
 */
public class ScheduleData {

    @SerializedName("season")
    private Season season;

    @SerializedName("seasons")
    private List<Season> seasons;

    @SerializedName("matches")
    private List<Matches> matches;

    public Season getSeason() {
        return season;
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public List<Matches> getMatches() {
        return matches;
    }
}
