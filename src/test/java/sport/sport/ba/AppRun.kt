package sport.sport.ba

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sport.sport.ba.service.network.RetrofitFactory
import sport.sport.ba.ui.ActivitySplash
import java.io.Closeable

/**
 * Test support: the backend replacement on 127.0.0.1, the app's base-URL setting pointed at it,
 * and the app started from ActivitySplash, each started activity followed as Android would.
 */
class AppRun : Closeable {

    val server = BackendServer(0).apply { start() }
    val app: Context = RuntimeEnvironment.getApplication()
    val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        // Android installs the manifest's content providers (Firebase's init provider) at start.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        app.getSharedPreferences(RetrofitFactory.PREFS_NETWORK, Context.MODE_PRIVATE).edit()
            .putString(RetrofitFactory.KEY_BASE_URL, server.baseUrl).commit()
    }

    /** Runs the main looper until [done] holds or the time is up. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs the main looper until [text] shows under [root], scrolling each list there on by an item a round, as a user would. */
    fun reveal(root: View, text: String, timeoutMs: Long = 15_000): Boolean {
        val next = mutableMapOf<RecyclerView, Int>()
        fun lists(v: View): List<RecyclerView> = if (v.visibility != View.VISIBLE) emptyList()
            else (if (v is RecyclerView) listOf(v) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        return idleUntil(timeoutMs) {
            if (texts(root).contains(text)) return@idleUntil true
            for (rv in lists(root)) {
                val p = next[rv] ?: 0
                if (p < (rv.adapter?.itemCount ?: 0)) { rv.scrollToPosition(p); next[rv] = p + 1 }
            }
            false
        }
    }

    /** Runs the main looper for a while, so pending requests and their callbacks settle. */
    fun settle(ms: Long = 1_500) {
        idleUntil(ms) { false }
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    /** Starts the app from its launcher and follows the activities it starts; returns the foremost. */
    fun start(intent: Intent? = null): Activity = follow(open(ActivitySplash::class.java, intent))

    /** Opens each activity that [from] (or what it opened) starts, until none comes within [quietMs]. */
    @Suppress("UNCHECKED_CAST")
    fun follow(from: Activity, quietMs: Long = 2_000): Activity {
        var current = from
        while (true) {
            var next: Intent? = null
            idleUntil(quietMs) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
            val intent = next ?: return current
            val name = intent.component?.className ?: return current
            current = open(Class.forName(name) as Class<Activity>, intent)
        }
    }

    override fun close() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    companion object {
        /** The texts of the visible TextViews under [view], in screen order. */
        fun texts(view: View): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(view)
            return out
        }

        fun texts(activity: Activity) = texts(activity.window.decorView)

        fun texts(dialog: Dialog) = texts(dialog.window!!.decorView)
    }
}
