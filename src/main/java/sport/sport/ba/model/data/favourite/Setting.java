/*
 * One favourite selection that narrows down from sport to category, tournament and competitor,
 * with the option list for each level and two subscription flags. setCategoriesAndClear,
 * setTournamentsAndClear and setCompetitors each set one level and reset every level below it to 0
 * or an empty list. Calls therefore have to go from the top level down, or a later call wipes
 * choices made earlier. The list getters return an empty list when the field is null.
 */
package sport.sport.ba.model.data.favourite;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import sport.sport.ba.model.data.tags.BaseObjectTagFav;

public class Setting {

    @SerializedName("category_id")
    private Long CategoryId;

    @SerializedName("competitor_id")
    private Long CompetitorId;

    @SerializedName("main")
    private Long Main;

    @SerializedName("sport_id")
    private Long SportId;

    @SerializedName("tournament_id")
    private Long TournamentId;

    @SerializedName("name")
    private String name;
    @SerializedName("tag")
    private String tag;
    /**
     * Only the value 1 counts as subscribed in isSubscribedNotification; 0, other numbers and null
     * all read as not subscribed.
     */
    @SerializedName("subscribed")
    private Integer subscribed;

    @SerializedName("subscribed_important")
    private Integer subscribedImportant;

    /**
     * The empty list returned for null is not stored, so anything added to it is lost.
     */
    public List<BaseObjectTagFav> getCategories() {
        return Categories == null ? new ArrayList<>() : Categories;
    }

    /**
     * Sets the sport and its category options, sets CategoryId to 0, and then calls
     * setTournamentsAndClear. For example, choosing sport 5 leaves CategoryId, TournamentId and
     * CompetitorId at 0, the tournament and competitor lists empty, and both flags at 0.
     */
    public void setCategoriesAndClear(Long sportId, List<BaseObjectTagFav> categories) {
        this.Categories = categories;
        this.SportId = sportId;
        this.CategoryId = 0L;
        setTournamentsAndClear(this.CategoryId, new ArrayList<>());
    }

    /**
     * Resets the competitor level and both flags, but leaves SportId and Categories unchanged.
     */
    public void setTournamentsAndClear(Long categoryId, List<BaseObjectTagFav> tournaments) {
        this.Tournaments = tournaments;
        this.CategoryId = categoryId;
        this.Competitors = new ArrayList<>();
        this.TournamentId = this.CompetitorId = 0L;
        this.subscribed = this.subscribedImportant = 0;
    }

    /**
     * Replaces only the competitor level and the flags, so the sport, category and tournament
     * choices stay.
     */
    public void setCompetitors(Long tournamentId, List<BaseObjectTagFav> competitors) {
        this.Competitors = competitors;
        this.TournamentId = tournamentId;
        this.CompetitorId = 0L;
        this.subscribed = this.subscribedImportant = 0;
    }

    public List<BaseObjectTagFav> getCompetitors() {
        return Competitors == null ? new ArrayList<>() : Competitors;
    }

    /**
     * Parsed option lists can be null when their keys are missing, which is why the getters guard
     * against null.
     */
    @SerializedName("categories")
    private List<BaseObjectTagFav> Categories;

    @SerializedName("tournaments")
    private List<BaseObjectTagFav> Tournaments;


    @SerializedName("competitors")
    private List<BaseObjectTagFav> Competitors;

    public List<BaseObjectTagFav> getTournaments() {
        return Tournaments == null ? new ArrayList<>() : Tournaments;
    }

    /**
     * Starts all three lists empty while the ids and flags stay null. Gson builds parsed instances
     * without running this constructor, because the class has no no-arg constructor.
     */
    public Setting(Long main) {
        Main = main;
        Categories = new ArrayList<>();
        Tournaments = new ArrayList<>();
        Competitors = new ArrayList<>();
    }


    public Long getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Long categoryId) {
        CategoryId = categoryId;
    }

    public Long getCompetitorId() {
        return CompetitorId;
    }

    public void setCompetitorId(Long competitorId) {
        CompetitorId = competitorId;
    }


    public Long getMain() {
        return Main;
    }

    public void setMain(Long main) {
        Main = main;
    }

    public Long getSportId() {
        return SportId;
    }

    public void setSportId(Long sportId) {
        SportId = sportId;
    }

    public Long getTournamentId() {
        return TournamentId;
    }

    public void setTournamentId(Long tournamentId) {
        TournamentId = tournamentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Integer subscribed) {
        this.subscribed = subscribed;
    }

    public Integer getSubscribedImportant() {
        return subscribedImportant;
    }

    public void setSubscribedImportant(Integer subscribedImportant) {
        this.subscribedImportant = subscribedImportant;
    }

    /**
     * Returns false for null; otherwise the Integer is unboxed and compared by value, so 1 gives
     * true and 0 or 2 give false.
     */
    public boolean isSubscribedNotification() {
        if (this.subscribed == null)
            return false;
        return this.subscribed == 1;
    }

    /**
     * Applies the same null check and "== 1" rule to subscribedImportant.
     */
    public boolean isSubscribedNotificationImportant() {
        if (this.subscribedImportant == null)
            return false;
        return this.subscribedImportant == 1;
    }
}
