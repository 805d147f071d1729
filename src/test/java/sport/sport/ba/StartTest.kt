/*
 * Checks the launch path against the backend replacement. With the server up, the splash hands
 * over to home, which shows headlines from the seed. With the server stopped before launch, the
 * splash stays in front and its dialog offers retry and cancel.
 */
package sport.sport.ba

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import sport.sport.ba.ui.ActivitySplash
import sport.sport.ba.ui.home.ActivityHome

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Reads the article titles from the seed resource /backend/seed.json; if the resource is
     * absent, the !! fails the test.
     */
    private fun seedTitles(): List<String> {
        val seed = javaClass.getResourceAsStream("/backend/seed.json")!!.reader().use { JsonParser.parseReader(it) }
        return seed.asJsonObject["articles"].asJsonArray.map { it.asJsonObject["title"].asString }
    }

    @Test
    fun startEndsOnHomeShowingSeedHeadlines() {
        AppRun().use { run ->
            val home = run.start()
            assertTrue(home is ActivityHome)
            val titles = seedTitles()
            // Passes once any visible text equals one seed title. Headlines arrive asynchronously,
            // so idleUntil polls for up to its 10-second default.
            assertTrue(run.idleUntil { AppRun.texts(home).any { it in titles } })
        }
    }

    @Test
    fun splashOffersRetryAndCancelWhenTheServerIsDown() {
        AppRun().use { run ->
            run.server.stop()
            // The server was stopped just before this, so the splash's requests fail and start
            // returns the splash itself, with nothing followed.
            val splash = run.start()
            assertTrue(splash is ActivitySplash)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // The button labels come from the app's string resources, so the check holds in any
            // locale build.
            assertEquals(splash.getString(R.string.try_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            assertEquals(splash.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        }
    }
}
