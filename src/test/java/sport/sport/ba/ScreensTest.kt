/*
 * Opens every screen the app declares through the same helper or intent its callers use, starting
 * from the home screen that the launch chain reaches, and checks that each start targets the
 * expected activity. One AppRun holds the backend replacement, the saved sign-in and every
 * activity controller for the whole test. For each entry the test fires the starter, takes the
 * next started intent from the application's queue, opens that class with the intent, lets its
 * requests settle and, for screens in hosts, asserts that fragments are attached. Whatever a
 * screen then starts on its own is followed briefly, so that start cannot be mistaken for the next
 * entry's.
 */
package sport.sport.ba

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sport.sport.ba.model.data.Photo
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.startByTag
import sport.sport.ba.service.utils.startCompetitor
import sport.sport.ba.service.utils.startFantasyRule
import sport.sport.ba.service.utils.startForumTopic
import sport.sport.ba.service.utils.startLeagueTeam
import sport.sport.ba.service.utils.startMatch
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.service.utils.startReadNews
import sport.sport.ba.service.utils.startTeam
import sport.sport.ba.service.utils.startUserProfile
import sport.sport.ba.ui.about.ActivityContacts
import sport.sport.ba.ui.about.ActivityImpresium
import sport.sport.ba.ui.about.ActivitySettings
import sport.sport.ba.ui.about.notification.ActivityNotificationSettings
import sport.sport.ba.ui.comment.ActivityComments
import sport.sport.ba.ui.comment.ActivityCommentsDetails
import sport.sport.ba.ui.fantasy.choose_player.ChoosePlayerFantasyActivity
import sport.sport.ba.ui.fantasy.other_teams.OtherFantasyTeamActivity
import sport.sport.ba.ui.fantasy.rules.FantasyRulesActivity
import sport.sport.ba.ui.fantasy.team.leagues.FantasyLeagueActivity
import sport.sport.ba.ui.features.ActivityLive
import sport.sport.ba.ui.features.ActivityPhotoViewPager
import sport.sport.ba.ui.features.ActivityPhotos
import sport.sport.ba.ui.features.ActivityVideo
import sport.sport.ba.ui.features.forum.ActivityForum
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.news.ActivityNews
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.poll.ActivityQuizResults
import sport.sport.ba.ui.sign.ActivityConfirmRegistration
import sport.sport.ba.ui.sign.ActivitySignIn
import sport.sport.ba.ui.sign.ActivityTagFavourite
import sport.sport.ba.ui.tables.ActivityMatchDetails
import sport.sport.ba.ui.tables.ActivityTables
import sport.sport.ba.ui.user.ActivityUser

/** Each screen of the manifest opens with the extras its callers give, its fragments attached. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun everyScreenOpensWithItsCallersExtras() {
        // use closes the run even when an assertion throws: controllers are paused, stopped and
        // destroyed newest first, then the server stops.
        AppRun().use { run ->
            PrefUtils.saveStringSP(run.app, "token", "demo-token")
            // Both values are saved before start, so home and every screen after it run as the
            // signed-in user demo, with demo-token as the Authorization bearer.
            PrefUtils.saveStringSP(run.app, "currenrusernameprofile", "demo")
            // start follows the splash's chain of started activities; the next assertion checks
            // that the chain ended on home.
            val home = run.start()
            assertTrue(home is ActivityHome)
            // Builds an explicit intent aimed at type from home. Each extra goes through the
            // putExtra overload that matches the value's runtime type. A value of none of the
            // listed types, null included, is dropped without any error.
            fun intent(type: Class<*>, vararg extras: Pair<String, Any?>) = Intent(home, type).apply {
                // Branch order matters: String, Int, Long, Boolean and ArrayList are all
                // Serializable, so the Serializable branch comes last. An ArrayList is copied into
                // a new list of Photo and put as Parcelable, and the cast fails for any other
                // element type.
                extras.forEach { (k, v) ->
                    when (v) {
                        is String -> putExtra(k, v); is Int -> putExtra(k, v); is Long -> putExtra(k, v)
                        is Boolean -> putExtra(k, v); is ArrayList<*> -> putParcelableArrayListExtra(k, ArrayList(v.map { it as Photo }))
                        is java.io.Serializable -> putExtra(k, v)
                    }
                }
            }
            // One list holding a single photo, given to both the gallery and the pager screen.
            val photos = arrayListOf(Photo("3011", "derbi-1.jpg", "301", "Derbi", "Detalj", "derbi-1.jpg"))
            // Each entry pairs the expected activity with a lambda that starts it. The lambda uses
            // the app's start helpers where they exist and otherwise an explicit intent carrying
            // the extras those callers put. Some types appear more than once to cover different
            // extras: ActivityTagFavourite as favourites and as tags, and ActivityUser as the own
            // profile and another user's profile.
            val screens: List<Pair<Class<out Activity>, () -> Unit>> = listOf(
                ActivityNews::class.java to { startByTag(home, "fk-sarajevo", "FK Sarajevo", null) },
                ActivityNews::class.java to { startCompetitor(home, 501, "FK Sarajevo") },
                ActivityNews::class.java to { startPlayer(home, 9001, "Vladan Kovačević", "vladan-kovacevic") },
                ActivityNews::class.java to { startMatch(home, 7001, 1) },
                ActivityReadNews::class.java to { startReadNews(home, 1) },
                ActivityComments::class.java to { home.startActivity(intent(ActivityComments::class.java, "newsId" to 1L, "newstitle" to "Derbi")) },
                ActivityCommentsDetails::class.java to { home.startActivity(intent(ActivityCommentsDetails::class.java, "commentid" to 1L, "newsId" to 1)) },
                ActivityLive::class.java to { home.startActivity(intent(ActivityLive::class.java, "extrasLiveId" to "1", "extrasTitle" to "Uživo")) },
                ActivityPhotos::class.java to { home.startActivity(intent(ActivityPhotos::class.java, "extrasPhotoList" to photos, "extrasColor" to 0)) },
                ActivityPhotoViewPager::class.java to { home.startActivity(intent(ActivityPhotoViewPager::class.java, "extrasPosition" to 0, "extrasPhotoList" to photos)) },
                ActivityVideo::class.java to { home.startActivity(intent(ActivityVideo::class.java, "extrasVideo" to run.server.baseUrl + "video.m3u8")) },
                ActivityForum::class.java to { startForumTopic(home, run.server.baseUrl + "forum") },
                ActivitySignIn::class.java to { home.startActivity(intent(ActivitySignIn::class.java)) },
                ActivityTagFavourite::class.java to { home.startActivity(intent(ActivityTagFavourite::class.java, "isfromfavourite" to true, "istag" to false)) },
                ActivityTagFavourite::class.java to { home.startActivity(intent(ActivityTagFavourite::class.java, "istag" to true)) },
                ActivityUser::class.java to { startUserProfile(home, "demo") },
                ActivityUser::class.java to { startUserProfile(home, "marko") },
                ActivityQuizResults::class.java to { home.startActivity(intent(ActivityQuizResults::class.java, "poll_group_code" to "global")) },
                ActivityContacts::class.java to { home.startActivity(intent(ActivityContacts::class.java)) },
                ActivityImpresium::class.java to { home.startActivity(intent(ActivityImpresium::class.java)) },
                ActivitySettings::class.java to { home.startActivity(intent(ActivitySettings::class.java)) },
                ActivityNotificationSettings::class.java to { home.startActivity(intent(ActivityNotificationSettings::class.java)) },
                ChoosePlayerFantasyActivity::class.java to { home.startActivity(intent(ChoosePlayerFantasyActivity::class.java, "fantasyPlayerTagObj" to FantasyPlayerTag(FantasyPlayerPositionType.MF, 0))) },
                FantasyLeagueActivity::class.java to { startLeagueTeam(home, 1) },
                OtherFantasyTeamActivity::class.java to { startTeam(home, 2) },
                FantasyRulesActivity::class.java to { startFantasyRule(home) },
                ActivityConfirmRegistration::class.java to { home.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/aktivacija/none")).setClass(home, ActivityConfirmRegistration::class.java)) },
                ActivityTables::class.java to { home.startActivity(intent(ActivityTables::class.java, "extrasTableConfig" to 1, "extrasCategoryId" to 100, "extrasCategoryName" to "Fudbal")) },
                ActivityMatchDetails::class.java to { home.startActivity(intent(ActivityMatchDetails::class.java, "extrasTitle" to "Derbi", "extrasMatchId" to "7001")) }
            )
            // Entries run in list order from the same home activity, and nothing is reset between
            // them.
            for ((type, start) in screens) {
                // Under Robolectric, startActivity only records the intent; no activity exists
                // until open below builds one.
                start()
                // shadowNext polls for up to 2 seconds, so starters that post their start to the
                // looper are still caught. A null result means the starter launched nothing.
                val next = shadowNext(run) ?: error("nothing started for ${type.simpleName}")
                // Compares class names, so a starter that targets the wrong screen fails here,
                // before anything is opened.
                assertEquals(type.name, next.component?.className)
                // open drives the activity through setup with the captured intent, so the screen
                // reads exactly the extras the starter put.
                val screen = run.open(type, next)
                // 500 ms lets the screen's first requests to the backend replacement return and
                // their callbacks run before fragments are counted.
                run.settle(500)
                // Only screens listed in hosts must have fragments; for any other screen an empty
                // fragment list passes.
                if (screen is FragmentActivity && type in hosts) {
                    assertTrue(type.simpleName, screen.supportFragmentManager.fragments.isNotEmpty())
                }
                // Follows anything the screen starts on its own within 300 ms. Taking those
                // intents off the queue means the next entry's shadowNext sees only its own start.
                run.follow(screen, 300)
            }
        }
    }

    /** The screens whose layouts host fragments (a container or a pager of fragments). */
    private val hosts = setOf(ActivityNews::class.java, ActivityReadNews::class.java, ActivitySignIn::class.java,
        ActivityTagFavourite::class.java, ActivityUser::class.java, ActivityImpresium::class.java, ActivityTables::class.java)

    /**
     * Reads the application's started-activity queue while the main looper runs. Each read removes
     * the intent it returns, so one call consumes one start.
     */
    private fun shadowNext(run: AppRun): Intent? {
        var next: Intent? = null
        run.idleUntil(2_000) { next = org.robolectric.Shadows.shadowOf(run.app as android.app.Application).nextStartedActivity; next != null }
        return next
    }
}
