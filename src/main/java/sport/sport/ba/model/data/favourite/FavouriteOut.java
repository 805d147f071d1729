/*
 * Outgoing favourites body made of category, competitor, sport and tournament id lists, a main
 * value and two subscription lists, each written under its snake_case key. Here main is a String,
 * unlike the Long in Setting.
 */
package sport.sport.ba.model.data.favourite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavouriteOut {

    @SerializedName("category_id")
    private List<Long> CategoryId;

    @SerializedName("competitor_id")
    private List<Long> CompetitorId;

    @SerializedName("main")
    private String Main;

    @SerializedName("sport_id")
    private List<Long> SportId;

    @SerializedName("tournament_id")
    private List<Long> TournamentId;

    @SerializedName("subscribed")
    private List<Integer> subscribed;

    @SerializedName("subscribed_important")
    private List<Integer> subscribedImportant;

    /**
     * Stores the given lists by reference without copying them, so later changes to those lists
     * show up when the object is serialized.
     */
    public FavouriteOut(List<Long> categoryId, List<Long> competitorId, String main, List<Long> sportId, List<Long> tournamentId, List<Integer> subscribed, List<Integer> subscribedImportant) {
        CategoryId = categoryId;
        CompetitorId = competitorId;
        Main = main;
        SportId = sportId;
        TournamentId = tournamentId;
        this.subscribed = subscribed;
        this.subscribedImportant = subscribedImportant;
    }
}
