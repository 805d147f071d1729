/*
 * Builds intents for the app's screens and starts them from a given Context; match, competitor,
 * player and tag navigation all open the same news activity and differ only in the extras they
 * set. The receiver-style functions at the end forward to the plain ones, passing the receiver as
 * the Context. Only the fantasy rules and forum helpers accept a null Context, and they return
 * without starting anything.
 */
package sport.sport.ba.service.utils

import android.content.Context
import android.content.Intent
import java.io.Serializable
import sport.sport.ba.ui.fantasy.other_teams.OtherFantasyTeamActivity
import sport.sport.ba.ui.fantasy.rules.FantasyRulesActivity
import sport.sport.ba.ui.fantasy.team.leagues.FantasyLeagueActivity
import sport.sport.ba.ui.features.forum.ActivityForum
import sport.sport.ba.ui.news.ActivityNews
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.user.ActivityUser

fun startMatch(c: Context, matchId: Int?, tournamentId: Int?) {
    val intent = Intent(c, ActivityNews::class.java)
    // Casting the nullable Int to Serializable? selects the Serializable putExtra overload, which
    // accepts null, so a missing id is stored as a null extra.
    intent.putExtra(STANDING_MATCH_ID, matchId as Serializable?)
    intent.putExtra(STANDING_TOURNAMENT_ID, tournamentId as Serializable?)
    c.startActivity(intent)
}
fun startCompetitor(c: Context, competitorId: Int?, competitorName: String?) {
    val intent = Intent(c, ActivityNews::class.java)
    intent.putExtra(STANDING_COMPETITOR_ID, competitorId as Serializable?)
    intent.putExtra(ARG_IS_FROM_TAG, true)
    // The competitor name serves as both the tag and its displayed title.
    intent.putExtra(ARG_TAG_TITLE, competitorName)
    intent.putExtra(ARG_TAG, competitorName)
    c.startActivity(intent)
}

fun startPlayer(c: Context, playerId: Int?, tagTitle: String?, tag: String?) {
    val intent = Intent(c, ActivityNews::class.java)
    intent.putExtra(STANDING_PLAYER_ID, playerId as Serializable?)
    intent.putExtra(ARG_TAG_TITLE, tagTitle)
    intent.putExtra(ARG_TAG, tag)
    c.startActivity(intent)
}

fun startByTag(c: Context, tag: String?, tagTitle: String?, categoryColor: Int?) {
    val intent = Intent(c, ActivityNews::class.java)
    intent.putExtra(ARG_TAG, tag)
    intent.putExtra(ARG_TAG_TITLE, tagTitle)
    intent.putExtra(ARG_CATEGORY_COLOR, categoryColor as Serializable?)
    intent.putExtra(ARG_IS_FROM_TAG, true)
    c.startActivity(intent)
}

fun startUserProfile(c: Context, username: String, isFromConfirmRegistration: Boolean = false) {
    val intent = Intent(c, ActivityUser::class.java)
    intent.putExtra(USER_PROFILE_USERNAME, username)
    intent.putExtra(IS_FROM_CONFIRM_REGISTRATION, isFromConfirmRegistration)
    c.startActivity(intent)
}

fun startReadNews(c: Context, articleId: Int) {
    val intent = Intent(c, ActivityReadNews::class.java)
    intent.putExtra(ARG_NEWS_ID, articleId)
    c.startActivity(intent)
}

fun startLeagueTeam(c: Context, leagueId: Int) {
    val intent = Intent(c, FantasyLeagueActivity::class.java)
    // League and team screens share the FANTASY_LEAGUE_TEAM_ID key, so only the target activity
    // tells the two kinds of id apart.
    intent.putExtra(FANTASY_LEAGUE_TEAM_ID, leagueId)
    c.startActivity(intent)
}

fun startTeam(c: Context, teamId: Int) {
    val intent = Intent(c, OtherFantasyTeamActivity::class.java)
    intent.putExtra(FANTASY_LEAGUE_TEAM_ID, teamId)
    c.startActivity(intent)
}

fun startFantasyRule(c: Context?) {
    if (c == null) {
        return
    }
    val intent = Intent(c, FantasyRulesActivity::class.java)
    c.startActivity(intent)
}

fun startForumTopic(c: Context?, url: String?) {
    if (c == null) {
        return
    }
    // A missing url ends navigation quietly, with no feedback to the caller.
    if (url == null) {
        return
    }

    val intent = Intent(c, ActivityForum::class.java)
    intent.putExtra(FORUM_URL, url)
    c.startActivity(intent)
}

// The same starts called on their Context.
@JvmName("startMatchOn") fun Context.startMatch(matchId: Int?, tournamentId: Int?) = startMatch(this, matchId, tournamentId)
/**
 * JvmName keeps each receiver-style function from clashing with the top-level function of the same
 * name, which would compile to an identical static signature.
 */
@JvmName("startCompetitorOn") fun Context.startCompetitor(competitorId: Int?, competitorName: String?) = startCompetitor(this, competitorId, competitorName)
/**
 * tagTitle and slug default to null, so a bare player id opens the screen with null tag extras.
 */
@JvmName("startPlayerOn") fun Context.startPlayer(playerId: Int?, tagTitle: String? = null, slug: String? = null) = startPlayer(this, playerId, tagTitle, slug)
@JvmName("startByTagOn") fun Context.startByTag(tag: String?, tagTitle: String?, categoryColor: Int?) = startByTag(this, tag, tagTitle, categoryColor)
/**
 * No flag parameter is offered here, so the confirmation flag is always written as false.
 */
@JvmName("startUserProfileOn") fun Context.startUserProfile(username: String) = startUserProfile(this, username)
@JvmName("startReadNewsOn") fun Context.startReadNews(id: Int) = startReadNews(this, id)
@JvmName("startLeagueTeamOn") fun Context.startLeagueTeam(leagueId: Int) = startLeagueTeam(this, leagueId)
/**
 * The receiver is nullable and passed through unchanged, leaving the null check to
 * startForumTopic.
 */
@JvmName("startForumTopicOn") fun Context?.startForumTopic(url: String?) = startForumTopic(this, url)
