/*
 * Holds one competitor's row in a standings table as Gson parses it: competitor, tournament,
 * season, round and group labels, plus totals for games played, won, drawn and lost, points, rank,
 * form and goals. Only some fields have getters. getCompetitorId and the three goal getters return
 * 0 in place of null, while the other counters return whatever was parsed, null included.
 */
package sport.sport.ba.model.data.table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TableDataSectionN {

    /**
     * No SerializedName is given for this field, or for id, promotion and type, so under Gson's
     * default naming the field name itself is the JSON key.
     */
    @Expose
    private String comment;

    @SerializedName("competitor_abbreviation")
    private String competitorAbbreviation;

    @SerializedName("competitor_id")
    private Long competitorId;

    @SerializedName("competitor_logo")
    private String competitorLogo;

    @SerializedName("competitor_name")
    private String competitorName;

    @SerializedName("competitor_short_name")
    private String competitorShortName;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("created_by")
    private Long createdBy;

    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("group_name")
    private String groupName;

    @Expose
    private Long id;

    @Expose
    private String promotion;

    @SerializedName("round_id")
    private Long roundId;

    @SerializedName("round_name")
    private String roundName;

    @SerializedName("round_num")
    private Long roundNum;

    @SerializedName("season_id")
    private Long seasonId;

    @SerializedName("season_name")
    private String seasonName;

    /**
     * Exposed only as parsed; nothing here computes it from the rank.
     */
    @SerializedName("total_change")
    private Long totalChange;

    @SerializedName("total_draw")
    private Long totalDraw;

    /**
     * Stays null when total_form is absent, so callers of getTotalForm must check before
     * iterating.
     */
    @SerializedName("total_form")
    private List<TotalForm> totalForm = null;

    @SerializedName("total_lost")
    private Long totalLost;

    @SerializedName("total_missed")
    private Long totalMissed;

    @SerializedName("total_played")
    private Long totalPlayed;

    @SerializedName("total_points")
    private Long totalPoints;

    @SerializedName("total_rank")
    private Long totalRank;

    @SerializedName("total_score_against")
    private Long totalScoreAgainst;

    /**
     * Taken as sent; getTotalScoreDiff does not derive it from the for and against totals, so the
     * three values agree only if the server's do.
     */
    @SerializedName("total_score_diff")
    private Long totalScoreDiff;

    @SerializedName("total_score_for")
    private Long totalScoreFor;

    @SerializedName("total_win")
    private Long totalWin;

    @SerializedName("tournament_id")
    private Long tournamentId;

    @SerializedName("tournament_name")
    private String tournamentName;

    @Expose
    private String type;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("updated_by")
    private Long updatedBy;

    /**
     * The ternary unboxes the stored value only when it is non-null, so an absent competitor_id
     * yields 0 with no NullPointerException; callers can compare ids without a null check.
     */
    public Long getCompetitorId() {
        return competitorId == null ? 0 : competitorId;
    }

    public String getCompetitorLogo() {
        return competitorLogo;
    }

    public String getCompetitorName() {
        return competitorName;
    }

    public String getCompetitorShortName() {
        return competitorShortName;
    }

    public Long getTotalChange() {
        return totalChange;
    }

    public Long getTotalDraw() {
        return totalDraw;
    }

    public List<TotalForm> getTotalForm() {
        return totalForm;
    }

    public Long getTotalLost() {
        return totalLost;
    }

    /**
     * Unlike the id and goal getters, this and the other game counts return null when their keys
     * were absent, so unboxing them needs a guard.
     */
    public Long getTotalPlayed() {
        return totalPlayed;
    }

    public Long getTotalPoints() {
        return totalPoints;
    }

    public Long getTotalRank() {
        return totalRank;
    }

    /**
     * Falls back to 0 like getTotalScoreFor and getTotalScoreDiff; for example, a row sent without
     * total_score_against reads as 0 goals against.
     */
    public Long getTotalScoreAgainst() {
        return totalScoreAgainst == null ? 0 : totalScoreAgainst;
    }

    public Long getTotalScoreDiff() {
        return totalScoreDiff == null ? 0 : totalScoreDiff;
    }

    public Long getTotalScoreFor() {
        return totalScoreFor == null ? 0 : totalScoreFor;
    }

    public Long getTotalWin() {
        return totalWin;
    }

    public Long getTournamentId() {
        return tournamentId;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
