/*
 * One row of a standings table: a team's name, id, logo, rank and its totals of matches, wins,
 * draws, losses, points and goals, plus league totals. It is a plain holder with no parsing or
 * arithmetic, and several getters are named differently from the fields behind them. Most counters
 * are Strings, while change_total and the league counters are ints.
 */
package sport.sport.ba.model.data;

public class TableDataRow {
    /**
     * No getter or setter reads or writes id, so only code in the same package can reach it.
     */
    int id;
    String team_name;
    String played_total;
    String win_total;
    String draw_total;
    String loss_total;
    String points_total;
    String goals_for_total;
    String goal_diff_total;
    String rank_total;
    /**
     * Unlike the other counters this is an int, so it reads as 0 when it was never set.
     */
    int change_total;
    String competitor_id;
    String logo_small;
    int league_win_total;
    int league_loss_total;
    String league_pct_total;
    String streak_total;
    int league_matches_total;
    int win_over_time_total;
    int league_loss_not_total;
    int loss_over_time_total;
    int league_points_total;


    /**
     * Leaves every String field null and every int field 0 until the setters run.
     */
    public TableDataRow() {
        super();
    }

    /**
     * Reads and writes rank_total, so "position" and "rank" are the same value here.
     */
    public String getPositionTotal() {
        return rank_total;
    }

    public void setPositionTotal(String rank_total) {
        this.rank_total = rank_total;
    }

    public String getTeamName() {
        return team_name;
    }

    public void setTeamName(String team_name) {
        this.team_name = team_name;
    }

    /**
     * Backed by played_total, the number of matches played.
     */
    public String getMatchesTotal() {
        return played_total;
    }

    public void setMatchesTotal(String played_total) {
        this.played_total = played_total;
    }

    public String getWinTotal() {
        return win_total;
    }

    public void setWinTotal(String win_total) {
        this.win_total = win_total;
    }

    public String getDrawTotal() {
        return draw_total;
    }

    public void setDrawTotal(String draw_total) {
        this.draw_total = draw_total;
    }

    public String getLossTotal() {
        return loss_total;
    }

    public void setLossTotal(String loss_total) {
        this.loss_total = loss_total;
    }

    public String getPointsTotal() {
        return points_total;
    }

    public void setPointsTotal(String points_total) {
        this.points_total = points_total;
    }

    /**
     * Backed by goals_for_total, the goals scored, not a sum of scored and conceded.
     */
    public String getGoalsTotal() {
        return goals_for_total;
    }

    public void setGoalsTotal(String goals_for_total) {
        this.goals_for_total = goals_for_total;
    }

    public String getGoalDiffTotal() {
        return goal_diff_total;
    }

    public void setGoalDiffTotal(String goal_diff_total) {
        this.goal_diff_total = goal_diff_total;
    }

    public int getChangeTotal() {
        return change_total;
    }

    public void setChangeTotal(int n) {
        this.change_total = n;
    }

    /**
     * The team id is the competitor_id value, kept as a String.
     */
    public String getTeamId() {
        return competitor_id;
    }

    public void setTeamId(String competitor_id) {
        this.competitor_id = competitor_id;
    }

    /**
     * Returns team_name, the same value as getTeamName; there is no separate short-name field and
     * no setter for it.
     */
    public String getShortName() {
        return team_name;
    }

    public int getLeagueWinTotal() {
        return league_win_total;
    }

    public void setLeagueWinTotal(int league_win_total) {
        this.league_win_total = league_win_total;
    }

    public int getLeagueLossTotal() {
        return league_loss_total;
    }

    public void setLeagueLossTotal(int league_loss_total) {
        this.league_loss_total = league_loss_total;
    }

    /**
     * The percentage is stored as given and is not computed from the league win and loss counts.
     */
    public String getLeaguePctTotal() {
        return league_pct_total;
    }

    public void setLeaguePctTotal(String league_pct_total) {
        this.league_pct_total = league_pct_total;
    }

    /**
     * Reads and writes streak_total, despite the name Gb.
     */
    public String getGb() {
        return streak_total;
    }

    public void setGb(String streak_total) {
        this.streak_total = streak_total;
    }

    public int getLeagueMatchesTotal() {
        return league_matches_total;
    }

    public void setLeagueMatchesTotal(int league_matches_total) {
        this.league_matches_total = league_matches_total;
    }
    public int getWinOverTimeTotal() {
        return win_over_time_total;
    }

    public void setWinOverTimeTotal(int win_over_time_total) {
        this.win_over_time_total = win_over_time_total;
    }

    public int getLeagueLossNotTotal() {
        return league_loss_not_total;
    }

    public void setLeagueLossNotTotal(int league_loss_not_total) {
        this.league_loss_not_total = league_loss_not_total;
    }

    public int getLossOverTimeTotal() {
        return loss_over_time_total;
    }

    public void setLossOverTimeTotal(int loss_over_time_total) {
        this.loss_over_time_total = loss_over_time_total;
    }

    public int getLeaguePointsTotal() {
        return league_points_total;
    }

    public void setLeaguePointsTotal(int league_points_total) {
        this.league_points_total = league_points_total;
    }

    /**
     * The logo value is stored as given; the class does not load or check it.
     */
    public String getLogo_small() {
        return logo_small;
    }

    public void setLogo_small(String logo_small) {
        this.logo_small = logo_small;
    }
}
