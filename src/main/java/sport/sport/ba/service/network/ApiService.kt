/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one endpoint, and
 * Retrofit builds the request from the annotations and converts the response body into the
 * declared model type. Awaiting the returned Deferred yields a Response. A non-2xx status does not
 * throw, so callers check isSuccessful and a possibly null body(). Relative paths resolve against
 * the base URL's path, while paths starting with "/" keep only the base URL's host. The methods
 * share no state, and later fantasy calls tunnel PUT and DELETE through POST with a _method query
 * value.
 */
package sport.sport.ba.service.network

import java.util.ArrayList

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.Club
import sport.sport.ba.model.data.Country
import sport.sport.ba.model.data.HeadlineNews
import sport.sport.ba.model.data.ImpresiumItem
import sport.sport.ba.model.data.League
import sport.sport.ba.model.data.LiveCast
import sport.sport.ba.model.data.MenuData
import sport.sport.ba.model.data.News
import sport.sport.ba.model.data.NextNews
import sport.sport.ba.model.data.ScheduleData
import sport.sport.ba.model.data.Sport
import sport.sport.ba.model.data.Suggestion
import sport.sport.ba.model.data.TableHighlighted
import sport.sport.ba.model.data.UnreadNotification
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.data.favourite.FavouriteOut
import sport.sport.ba.model.data.table.TableObj
import sport.sport.ba.model.data.tags.BaseObjectTagFav
import sport.sport.ba.model.data.tags.Tag
import sport.sport.ba.model.data.tags.TagOut
import sport.sport.ba.model.data.theme.Theme
import sport.sport.ba.model.data.user.Profile
import sport.sport.ba.model.fantasy.BettingUsername
import sport.sport.ba.model.fantasy.FantasyLeague
import sport.sport.ba.model.fantasy.FantasyLeaguesData
import sport.sport.ba.model.fantasy.FantasyPlayerData
import sport.sport.ba.model.fantasy.FantasyProfile
import sport.sport.ba.model.fantasy.FantasyRound
import sport.sport.ba.model.fantasy.FantasyRule
import sport.sport.ba.model.fantasy.FantasyTeam
import sport.sport.ba.model.fantasy.PlayerPointObj
import sport.sport.ba.model.fantasy.PlayersAutoPick
import sport.sport.ba.model.fantasy.TransfersCheck
import sport.sport.ba.model.out.CommentLikeDislikeOut
import sport.sport.ba.model.out.CommentOut
import sport.sport.ba.model.out.CommentReportOut
import sport.sport.ba.model.out.PasswordOut
import sport.sport.ba.model.out.UserLoginOut
import sport.sport.ba.model.out.UserOut
import sport.sport.ba.model.poll.PollContext
import sport.sport.ba.model.poll.PollMyAnswer
import sport.sport.ba.model.poll.QuizResult
import sport.sport.ba.model.standing.CheckByTag
import sport.sport.ba.model.standing.MatchDetailsObj
import sport.sport.ba.model.standing.PlayerDetailsObj
import sport.sport.ba.model.standing.StandingCompetitor
import sport.sport.ba.model.type.SocialAuthLoginType
import sport.sport.ba.model.user.ActionUser
import sport.sport.ba.model.user.Success
import sport.sport.ba.model.user.UserComment
import sport.sport.ba.model.user.UserNotification
import sport.sport.ba.model.user.UserProfile
import sport.sport.ba.model.user.UserTag
import sport.sport.ba.ui.fantasy.sponsor.Sponsors

interface ApiService {

    /**
     * The UserLoginOut body is serialized by the configured converter, and this is one of the few
     * account calls without the Sport-Cache-Control header.
     */
    @POST("login")
    fun loginUser(@Body userLoginOut: UserLoginOut): Deferred<Response<UserOut>>

    /**
     * The response is typed as Any, so success is judged from the status code rather than from a
     * model.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("register")
    fun registerUser(@Body userOut: UserOut): Deferred<Response<Any>>

    @Headers("Sport-Cache-Control: no-cache")
    @POST("update-password")
    fun updatePassword(@Body passwordOut: PasswordOut): Deferred<Response<Profile>>

    @Headers("Sport-Cache-Control: no-cache")
    @POST("user/favourites")
    fun uploadFavourites(@Body favouriteOut: FavouriteOut?): Deferred<Response<Any>>

    /**
     * Null parts are skipped, so a caller can send only the fields it changes. The image part
     * carries its own form name and filename, while the text parts take their names from the
     * annotations.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("update-profile")
    @Multipart
    fun updateProfile(
        @Part image: MultipartBody.Part?,
        @Part("name") name: RequestBody?,
        @Part("email") email: RequestBody?,
        @Part("gender") gender: RequestBody?,
        @Part("year") year: RequestBody?,
        @Part("country_id") countryID: RequestBody?,
        @Part("canton_id") cantonID: RequestBody?,
        @Part("forum_username") forumUsername: RequestBody?,
        @Part("betting_username") bettingUsername: RequestBody?
    ): Deferred<Response<Profile>>

    /**
     * Same path as the multipart overload, but the whole Profile is sent as a single body. Kotlin
     * picks the overload from the argument types.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("update-profile")
    fun updateProfile(@Body profile: Profile): Deferred<Response<Profile>>

    /**
     * The search text is URL-encoded into a path segment rather than sent as a query.
     */
    @GET("tag/suggestions/{searchText}")
    fun searchTags(@Path("searchText") searchText: String): Deferred<Response<Array<Suggestion>>>

    /**
     * A null seasonID drops season_id from the query, but a null id throws, because it fills a
     * path segment.
     */
    @GET("standing/schedule-and-result/{id}")
    fun getMatches(
        @Path("id") id: Int?,
        @Query("season_id") seasonID: Int?
    ): Deferred<Response<ScheduleData>>

    /**
     * Calls the same endpoint as getLeaguesByCategory and differs only in the declared list type;
     * the ArrayList variant gives callers a mutable list.
     */
    @GET("category/childs/{countryId}")
    fun getTournamentsCategory(@Path("countryId") id: Int?): Deferred<Response<List<League>>>

    @GET("category/childs/{countryId}")
    fun getLeaguesByCategory(@Path("countryId") id: Int?): Deferred<Response<ArrayList<League>>>

    /**
     * Uses the same category/childs path template, with the placeholder named after the sport
     * instead of the country.
     */
    @GET("category/childs/{sportId}")
    fun getStatesCategory(@Path("sportId") id: Int?): Deferred<Response<List<Country>>>

    /**
     * Shares its endpoint with getLeaguesByTournaments; only the declared collection type differs.
     */
    @GET("standing/tournaments/{countryId}")
    fun getTournamentsStanding(@Path("countryId") id: Int?): Deferred<Response<List<League>>>

    @GET("standing/tournaments/{countryId}")
    fun getLeaguesByTournaments(@Path("countryId") id: Int?): Deferred<Response<ArrayList<League>>>

    @GET("standing/categories/{sportId}")
    fun getStatesStanding(@Path("sportId") id: Int?): Deferred<Response<List<Country>>>

    @GET("standing/sports")
    fun getSports(): Deferred<Response<List<Sport>>>

    @GET("standing/match/{matchId}")
    fun getMatch(@Path("matchId") id: Int?): Deferred<Response<MatchDetailsObj>>

    /**
     * Here the season is a String, while getMatches takes an Int. Both become plain query text,
     * and either filter is omitted when null.
     */
    @GET("standing/competitor/{competitorId}")
    fun getStandingMatches(
        @Path("competitorId") id: Int?,
        @Query("season_id") seasonID: String?,
        @Query("tournament_id") tournamentID: Int?
    ): Deferred<Response<StandingCompetitor>>

    @GET("standing/tournament-competitors/{competitionId}")
    fun getCompetitors(@Path("competitionId") id: Int?): Deferred<Response<List<Club>>>

    /**
     * A null seasonID drops season_id from the query; the player id must be non-null.
     */
    @GET("standing/player/{playerId}")
    fun getPlayer(
        @Path("playerId") id: Int?,
        @Query("season_id") seasonID: String?
    ): Deferred<Response<PlayerDetailsObj>>

    /**
     * The tag name fills the path and is URL-encoded by Retrofit.
     */
    @GET("standing/tag/{tag_name}")
    fun checkByTag(@Path("tag_name") tag: String): Deferred<Response<CheckByTag>>

    @Headers("Sport-Cache-Control: no-cache")
    @GET("profile")
    fun getProfile(): Deferred<Response<Profile>>

    /**
     * Every query filter is optional. For example, getTables(5, null, null, "home", null) requests
     * standing/table/5?type=home, and a null tournamentID throws before any request is made.
     */
    @GET("standing/table/{tournamentId}")
    fun getTables(
        @Path("tournamentId") tournamentID: Int?,
        @Query("season_id") seasonID: Int?,
        @Query("round_id") roundID: Int?,
        @Query("type") type: String?,
        @Query("sort") sort: String?
    ): Deferred<Response<TableObj>>

    /**
     * The path segment selects which menu variant is returned. Callers that omit format send
     * format=camelcase, so getFullMenu(v) requests category/v?format=camelcase.
     */
    @GET("category/{menuLoggedOrNot}")
    @Headers("Sport-Cache-Control: no-cache")
    fun getFullMenu(
        @Path("menuLoggedOrNot") loggedOrNot: String,
        @Query("format") format: String = "camelcase"
    ): Deferred<Response<MenuData>>

    /**
     * The relative URL already carries format=camelcase, and the default value adds the parameter
     * again unless a caller passes another value.
     */
    @GET("category/tree?format=camelcase")
    fun getCategories(@Query("format") format: String = "camelcase"): Deferred<Response<List<CategoryItem>>>

    @GET("standing/highlighted-tournaments")
    fun getHighlightedTournaments(): Deferred<Response<List<TableHighlighted>>>

    /**
     * The leading slash makes this resolve from the host root. For example, getNewsByParam(20, 40,
     * null, 7, null, null) yields /api/v21/articles?limit=20&offset=40&category_id=7, because null
     * filters are dropped.
     */
    @GET("/api/v21/articles")
    fun getNewsByParam(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("sportId") sportID: Int?,
        @Query("category_id") categoryID: Int?,
        @Query("tag") tag: String?,
        @Query("module") module: String?
    ): Deferred<Response<ArrayList<News>>>

    /**
     * Same endpoint as getNewsByParam but filtered only by tag; a null offset leaves that
     * parameter out.
     */
    @GET("/api/v21/articles")
    fun getArticlesByTag(
        @Query("tag") tag: String,
        @Query("offset") offset: Int?
    ): Deferred<Response<List<News>>>

    /**
     * The Boolean is sent as text, so the default adds ad_intext_paragraf=true. A null newsId
     * throws.
     */
    @GET("/api/v21/articles/{newsId}")
    @Headers("Sport-Cache-Control: no-cache")
    fun getNews(
        @Path("newsId") newsId: Int?,
        @Query("ad_intext_paragraf") adInTextParagraph: Boolean = true
    ): Deferred<Response<News>>

    /**
     * All three values fill path segments, so none may be null. The first segment chooses the
     * navigation direction as given by the caller.
     */
    @GET("/api/v21/articles/navigate/{PN}/{newsId}/{categoryId}")
    fun getPreviousOrNextNews(
        @Path("PN") next: String,
        @Path("newsId") newsId: Int?,
        @Path("categoryId") categoryId: Int?
    ): Deferred<Response<NextNews>>

    /**
     * The format is fixed in the URL string here instead of being a parameter.
     */
    @GET("/api/v21/index?format=camelcase")
    fun getHeadlineNews(): Deferred<Response<HeadlineNews>>

    /**
     * The three live methods share one endpoint and differ only in which query values they send.
     * This one passes only_matches as an integer.
     */
    @GET("live")
    @Headers("Sport-Cache-Control: no-cache")
    fun getLiveMatches(
        @Query("live_id") liveId: String,
        @Query("format") format: String,
        @Query("only_matches") onlyMatches: Int
    ): Deferred<Response<LiveCast>>

    /**
     * Both the live id and the last event id are required here; see getLiveSingleMatch for the
     * variant where the event id may be null.
     */
    @GET("live")
    @Headers("Sport-Cache-Control: no-cache")
    fun getLiveMatchesLastEvent(
        @Query("live_id") liveId: String,
        @Query("event_id") lastEventId: String,
        @Query("format") format: String
    ): Deferred<Response<LiveCast>>

    /**
     * A null lastEventId omits event_id, giving the same query as a request for the match without
     * an event filter.
     */
    @GET("live")
    @Headers("Sport-Cache-Control: no-cache")
    fun getLiveSingleMatch(
        @Query("live_id") liveId: String,
        @Query("format") format: String,
        @Query("match_id") matchId: String,
        @Query("event_id") lastEventId: String?
    ): Deferred<Response<LiveCast>>

    @GET("page/impressum")
    fun getImpressum(): Deferred<Response<List<ImpresiumItem>>>

    /**
     * The first segment picks the standing sub-resource and the second its id. Both are path
     * values, so a null id throws.
     */
    @GET("standing/{pathByType}/{id}")
    fun getFavouriteList(
        @Path("pathByType") path: String,
        @Path("id") id: Long?
    ): Deferred<Response<List<BaseObjectTagFav>>>

    /**
     * Reads the same path that uploadFavourites posts to, and skips any cached copy via the
     * header.
     */
    @GET("user/favourites")
    @Headers("Sport-Cache-Control: no-cache")
    fun getFavourites(): Deferred<Response<Favourite>>

    /**
     * The category id fills a path segment and must be non-null.
     */
    @GET("user/categories/{categoryId}")
    fun getUserTagCategories(@Path("categoryId") id: Long?): Deferred<Response<List<BaseObjectTagFav>>>

    /**
     * Identical request to getUserTags; the two differ only in name.
     */
    @GET("user/tags")
    fun getTags(): Deferred<Response<Tag>>

    @GET("user/tags")
    fun getUserTags(): Deferred<Response<Tag>>

    /**
     * The token is sent under the query name code. The enum is turned into its string form for the
     * platform value.
     */
    @GET("/api/v21/social-auth-callback")
    fun socialLogin(@Query("code") accessToken: String, @Query("platform") type: SocialAuthLoginType): Deferred<Response<UserOut>>

    /**
     * The TagOut is sent as the request body; the response is untyped.
     */
    @POST("user/tags")
    fun uploadUserTag(@Body tag: TagOut): Deferred<Response<Any>>

    @GET("user/my-topics")
    fun getThemes(): Deferred<Response<Theme>>

    /**
     * Uses the v2 prefix, unlike the v21 endpoints around it. The search text goes in q.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v2/user/usernames")
    fun getUsersForTag(@Query("q") string: String): Deferred<Response<List<UserTag>>>

    /**
     * The three token endpoints share the same shape and differ only in path. The token travels as
     * a query value, not in a body.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/firebase/token")
    fun uploadFirebaseTokenNoAuth(@Query("token") token: String): Deferred<Response<Any>>

    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/firebase/sync")
    fun uploadFirebaseTokenWithAuth(@Query("token") token: String): Deferred<Response<Any>>

    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/firebase/destroy")
    fun deleteFirebaseToken(@Query("token") token: String): Deferred<Response<Any>>

    /**
     * Sends explicit JSON Accept and Content-type headers alongside the cache header. A null
     * articleId throws.
     */
    @Headers("Accept: application/json", "Content-type: application/json", "Sport-Cache-Control: no-cache")
    @POST("/api/v21/comment/add/{articleId}")
    fun addComment(
        @Path("articleId") articleId: Long?,
        @Body commentOut: CommentOut
    ): Deferred<Response<Comment>>

    /**
     * Paging is driven by offset, which is required. Null sort mode or column is omitted from the
     * query.
     */
    @GET("/api/v21/comment/load/{articleId}")
    @Headers("Sport-Cache-Control: no-cache")
    fun getComments(
        @Path("articleId") articleId: Long?,
        @Query("sort_mode") sortMode: String?,
        @Query("sort_column") sortColumn: String?,
        @Query("offset") offset: Int
    ): Deferred<Response<Array<Comment>>>

    /**
     * The username fills the path and offset pages through that user's comments.
     */
    @GET("/api/v21/comment/user/{username}")
    @Headers("Sport-Cache-Control: no-cache")
    fun getCommentsForUser(
        @Path("username") nickname: String,
        @Query("offset") offset: Int
    ): Deferred<Response<UserComment>>

    @GET("/api/v21/profile/{username}")
    @Headers("Sport-Cache-Control: no-cache")
    fun getProfileByUsername(
        @Path("username") nickname: String,
    ): Deferred<Response<UserProfile>>

    /**
     * The report reason travels in the CommentReportOut body; a null commentId throws.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/comment/report/{commentId}")
    fun reportComment(
        @Path("commentId") commentId: Long?,
        @Body commentOut: CommentReportOut
    ): Deferred<Response<Any>>

    /**
     * The first path segment selects the action, so one method covers both liking and disliking
     * with the same body type.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/comment/{like_dislike}/{commentId}")
    fun likeDislikeComment(
        @Path("like_dislike") like_dislike: String,
        @Path("commentId") commentId: Long?,
        @Body commentOut: CommentLikeDislikeOut
    ): Deferred<Response<Any>>

    /**
     * Fetches one comment by id; a null id throws before any request.
     */
    @GET("/api/v21/comment/{commentId}")
    @Headers("Sport-Cache-Control: no-cache")
    fun getCommentDetails(
        @Path("commentId") commentId: Long?
    ): Deferred<Response<Comment>>

    /**
     * The ActionUser value is converted to text to form the action segment, and the id is non-null
     * by type.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/user/{action}/{id}")
    fun userAction(
        @Path("action") action: ActionUser,
        @Path("id") id: Long
    ): Deferred<Response<Success>>

    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/notification/read")
    fun readAllNotifications(): Deferred<Response<Any>>

    /**
     * The notification id is a String path value here, unlike the numeric ids elsewhere.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/notification/{id}/toggle")
    fun toggleNotification(@Path("id") id: String): Deferred<Response<Any>>

    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v21/profile/unread-notifications")
    fun getUnreadNotifications(): Deferred<Response<UnreadNotification>>

    /**
     * Paged by offset, like getUserComments below.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v21/profile/notifications")
    fun getUserNotifications(@Query("offset") offset: Int): Deferred<Response<UserNotification>>

    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v21/profile/comments")
    fun getUserComments(@Query("offset") offset: Int): Deferred<Response<UserComment>>

    /**
     * The poll id fills the path and is non-null by type.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v21/polls/embed/{poll}")
    fun getPoll(@Path("poll") id: Int): Deferred<Response<PollContext>>

    /**
     * The poll id appears both in the path and as the poll query value, so callers pass it twice.
     * Null section and the default null code are omitted.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/polls/section/{pollId}")
    fun answerPoll(
        @Path("pollId") pollId: Int,
        @Query("poll") poll: Int,
        @Query("section") sectionId: Int?,
        @Query("answer") answerId: Int,
        @Query("code") code: String? = null
    ): Deferred<Response<PollContext>>

    /**
     * Uses POST even though it returns the user's answers; a null section drops that parameter.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/polls/slide/{pollId}")
    fun showMyAnswers(
        @Path("pollId") pollId: Int,
        @Query("poll") poll: Int,
        @Query("section") sectionId: Int?
    ): Deferred<Response<PollMyAnswer>>

    /**
     * The code is optional and is dropped from the query when null.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/v21/polls/start/{pollId}")
    fun startQuiz(
        @Path("pollId") pollId: Int,
        @Query("poll") poll: Int,
        @Query("code") code: String?
    ): Deferred<Response<PollContext>>

    /**
     * Activation is a GET with the code in the path, and it returns a UserOut on success.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v21/user/activation/{code}")
    fun confirmRegistration(@Path("code") code: String): Deferred<Response<UserOut>>

    /**
     * Results are paged with page, and group is required.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/v21/polls/results")
    fun getPollResults(
        @Query("group") group: String,
        @Query("page") page: Int
    ): Deferred<Response<QuizResult>>

    /** API FANTASY **/
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/team")
    fun getFantasyTeam(@Query("scopes") scopes: String? = null): Deferred<Response<FantasyTeam>>

    /**
     * Overloads the no-argument team getter with a team id. With only an id, it sends the default
     * widgets, scopes and points and leaves round_id out.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/teams/{teamId}")
    fun getFantasyTeam(
        @Path("teamId") id: Int,
        @Query("round_id") roundId: Int? = null,
        @Query("widgets") widgets: String = "round,profile,resume",
        @Query("scopes") scopes: String = "players",
        @Query("points") points: Int = 1
    ): Deferred<Response<FantasyTeam>>

    /**
     * The default limit of 1000 asks for the leagues in one request instead of paging.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/leagues")
    fun getMyLeagues(
        @Query("limit") limit: Int = 1000
    ): Deferred<Response<FantasyLeaguesData>>

    /**
     * Paging here uses page, not offset.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/leagues/{leagueId}")
    fun getLeagueTeam(
        @Path("leagueId") leagueId: Int,
        @Query("page") page: Int
    ): Deferred<Response<FantasyLeague>>

    /**
     * The email goes in the query string rather than a body.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/league/{league_id}/invite")
    fun inviteFantasyLeague(@Path("league_id") leagueId: Int, @Query("email") email: String): Deferred<Response<Any>>

    /**
     * The team_id query value is filled from the argument named userId.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/leagues/{code}/join")
    fun joinFantasyLeague(@Path("code") leagueCode: String, @Query("team_id") userId: String): Deferred<Response<Any>>

    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/leagues")
    fun createFantasyLeague(@Query("name") name: String): Deferred<Response<Any>>

    /**
     * Sent as POST carrying _method=PUT. A null name is omitted, and passing null for method drops
     * _method entirely, leaving a plain POST.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/leagues/{leagueId}")
    fun editFantasyLeague(@Path("leagueId") leagueId: Int, @Query("name") name: String?, @Query("_method") method: String? = "PUT"): Deferred<Response<Any>>

    /**
     * The _method=DELETE value is fixed inside the URL string, so every call sends it; only the
     * league id varies.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/league/{leagueId}/leave?_method=DELETE")
    fun leaveFantasyLeague(@Path("leagueId") leagueId: Int): Deferred<Response<Any>>

    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/profile")
    fun getFantasyProfile(): Deferred<Response<FantasyProfile>>

    /**
     * Shares its path with getFantasyProfile and initFantasy. It differs from initFantasy only by
     * the fixed _method=DELETE.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/profile?_method=DELETE")
    fun deactivateTeam(): Deferred<Response<Any>>

    /**
     * Every value is sent as a query parameter; only competitor_id may be null, and it is then
     * omitted.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/profile")
    fun initFantasy(
        @Query("user_id") user_id: String,
        @Query("name") name: String,
        @Query("competitor_id") competitor_id: Int?,
        @Query("betting_username") betting_username: String
    ): Deferred<Response<Any>>

    @GET("/api/v21/page/16")
    fun getFantasyRule(): Deferred<Response<FantasyRule>>

    /**
     * Returns the same FantasyRound type as getFantasyRound but reads a general info path instead
     * of the user's points.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/info/round")
    fun getRoundInfo(): Deferred<Response<FantasyRound>>

    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/points/round")
    fun getFantasyRound(): Deferred<Response<FantasyRound>>

    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/players")
    fun getMyFantasyPlayers(): Deferred<Response<FantasyPlayerData>>

    /**
     * The position id is required, and the default limit of 1000 returns the list in one request.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/players")
    fun getFantasyPlayers(@Query("position_id") position_id: Int, @Query("limit") limit: Int = 1000): Deferred<Response<FantasyPlayerData>>

    /**
     * Unlike the team-by-id overload, widgets and scopes are nullable, so passing null explicitly
     * drops them from the query.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/players/dream-team")
    fun getMyFantasyDreamTeam(
        @Query("round_id") roundId: Int? = null,
        @Query("widgets") widgets: String? = "round,profile,resume",
        @Query("scopes") scopes: String? = "players",
        @Query("points") points: Int = 1
    ): Deferred<Response<FantasyTeam>>

    /**
     * Both ids fill path segments and are non-null by type.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/players/{player}/points/{round}")
    fun getPlayersPoints(@Path("player") playerId: Int, @Path("round") roundId: Int): Deferred<Response<PlayerPointObj>>

    /**
     * The replacement value r is optional and is left out when null.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @GET("/api/fantasy/v1/my/players/auto-pick")
    fun autoPickFantasyPlayers(
        @Query("r") replacement: String? = null
    ): Deferred<Response<PlayersAutoPick>>

    /**
     * Captain, vice captain and substitution values go in short query names. Each is dropped when
     * null, and _method=PUT is added unless method is passed as null.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/team/players")
    fun updateMyPlayers(
        @Query("c") captain: Int?,
        @Query("v") viceCaptain: Int?,
        @Query("s") substitutions: String?,
        @Query("_method") method: String? = "PUT"
    ): Deferred<Response<FantasyPlayerData>>

    /**
     * Sent as a POST with a fixed _method=DELETE in the URL.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/transfers?_method=DELETE")
    fun resetPlayerTransfers(): Deferred<Response<Any>>

    /**
     * Validates a proposed player set passed as one string in p, without the _method override the
     * update call uses.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/transfers/check")
    fun checkTransfers(@Query("p") currentPlayers: String?): Deferred<Response<TransfersCheck>>

    /**
     * Same path as activateFantasyTeam, but the default _method=PUT turns it into an update.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/transfers")
    fun updateTransfers(@Query("p") currentPlayers: String?, @Query("_method") method: String = "PUT"): Deferred<Response<Any>>

    /**
     * Posts to the transfers path with no _method, so the request stays a plain POST.
     */
    @Headers("Sport-Cache-Control: no-cache")
    @POST("/api/fantasy/v1/my/transfers")
    fun activateFantasyTeam(@Query("p") playersText: String?): Deferred<Response<Any>>

    /**
     * Neither sponsor call sends the cache header.
     */
    @GET("/api/fantasy/v1/sponsors")
    fun getSponsors(): Deferred<Response<Sponsors>>

    @GET("/api/fantasy/v1/sponsors/input-settings")
    fun getBettingUsername(): Deferred<Response<BettingUsername>>
}
