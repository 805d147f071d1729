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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sport.sport.ba.service.network.RetrofitFactory
import sport.sport.ba.ui.ActivitySplash
import java.io.Closeable
import java.net.HttpURLConnection
import java.net.URL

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

    /** Sends [method] [path] (from the server's root) to the backend replacement, as [token]'s user if given; returns the reply's body. */
    fun http(method: String, path: String, body: String? = null, token: String? = null): String {
        val c = URL("http://127.0.0.1:${server.port}$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
    }

    /** The backend store's collection [col] as it is now (the server's test route). */
    fun stored(col: String): List<JsonObject> = JsonParser.parseString(http("GET", "/_stub/$col")).asJsonArray.map { it.asJsonObject }

    /** Runs the main looper until [text] shows under [root], scrolling each list there on by an item a round, as a user would. */
    fun reveal(root: View, text: String, timeoutMs: Long = 15_000): Boolean {
        val next = mutableMapOf<RecyclerView, Int>()
        return idleUntil(timeoutMs) {
            if (texts(root).contains(text)) return@idleUntil true
            for (rv in views(root).filterIsInstance<RecyclerView>().filter { it.isShown }) {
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

        /** [root] and every view under it. */
        fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** The first visible TextView under [root] that reads [text]. */
        fun find(root: View, text: String): TextView? {
            if (root.visibility != View.VISIBLE) return null
            if (root is TextView && root.text.toString() == text) return root
            if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
            return null
        }

        fun texts(dialog: Dialog) = texts(dialog.window!!.decorView)
    }
}
