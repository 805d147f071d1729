/*
 * Base activity that inflates a layout given by the subclass, sets up an optional toolbar with an
 * up arrow, and runs Retrofit requests on coroutines. Each makeRequest awaits a Deferred response
 * on the IO dispatcher. It then posts the result callback, the error handling and the progress bar
 * hide back to the main thread. Most launched coroutines are added to the shared jobs list, so
 * onDestroy can cancel the ones still active. service stays null until onCreate has run.
 */
package sport.sport.ba.ui

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.readystatesoftware.systembartint.SystemBarTintManager
import dotmetrics.analytics.DotmetricsSession
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import retrofit2.Response
import sport.sport.ba.R
import sport.sport.ba.service.network.ApiService
import sport.sport.ba.service.network.RetrofitFactory
import sport.sport.ba.service.utils.getErrorDescription
import sport.sport.ba.service.utils.showMessageToast
import java.util.Collections

abstract class ActivityBase : AppCompatActivity() {
    @JvmField
    protected var service: ApiService? = null

    protected fun getService(): ApiService? = service
    protected lateinit var session: DotmetricsSession
    var toolbar: Toolbar? = null

    /**
     * Both IO coroutines and onDestroy touch this list, so it is a synchronized list, and
     * onDestroy holds its lock while iterating so adds cannot race with the loop.
     */
    val jobs : MutableList<Job> = Collections.synchronizedList(mutableListOf())

    /**
     * Read once in onCreate and passed to setContentView before any view lookup.
     */
    protected abstract val layoutResId : Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        service = RetrofitFactory.getInstance(this)
        // If the layout has no R.id.toolbar view, toolbar stays null and no action bar is set from
        // it.
        toolbar = findViewById(R.id.toolbar)
        if(toolbar != null) {
            setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    /**
     * Jobs that are still active are cancelled before super.onDestroy, so queued main-thread
     * callbacks that have not started do not run. Any exception from cancelling is swallowed so
     * super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            synchronized(jobs) {
                jobs.forEach {
                    if(it.isActive) {
                        it.cancel()
                    }
                }
            }
        }
        catch(e: Exception) {

        }
        super.onDestroy()
    }

    fun removeBackArrow() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the up arrow enabled in onCreate, so it acts as a back press and
        // consumes the event.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setStatusBarColor(color: Int) {
        // From Lollipop the window draws the status bar itself, which needs the translucent flag
        // cleared and the background flag set before the color shows. On KitKat a tint overlay is
        // used instead, and older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val w = window

            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            w.statusBarColor = color
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val tintManager = SystemBarTintManager(this)
            tintManager.isStatusBarTintEnabled = true
            tintManager.setStatusBarTintColor(color)
        }
    }


    /**
     * The progress bar is shown on the calling thread. rs, the toast and the hide each run as
     * separate main-thread coroutines, and the hide is queued last.
     */
    protected fun <T> makeRequest(call: Deferred<Response<T>>?, progressBar: ProgressBar? = null, rs: (T) -> Unit) {
        progressBar?.visibility = View.VISIBLE
        jobs.add(GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null call or a null body throws here and ends in the generic catch, so it
                // shows the toast with no message. A second await on the finished Deferred gives
                // back the same result and does not repeat the request. An unsuccessful reply is
                // raised as HttpException, so the server's error is shown.
                val response = call?.await()?.also { if (!it.isSuccessful) throw HttpException(it) }?.body() ?: throw Exception()
                jobs.add(GlobalScope.launch(Dispatchers.Main) {
                    rs.invoke(call.await().body()!!)
                })
            } catch (httpException: HttpException) {
                jobs.add(GlobalScope.launch(Dispatchers.Main) {
                    showMessageToast(
                        this@ActivityBase,
                        getErrorDescription(httpException, this@ActivityBase),
                        true
                    )
                })
            } catch (ex: Exception) {
                jobs.add(GlobalScope.launch(Dispatchers.Main) {
                    showMessageToast(this@ActivityBase, null, true)
                })
            }
            jobs.add(GlobalScope.launch(Dispatchers.Main) {
                progressBar?.visibility = View.GONE
            })
        })
    }
    /**
     * Unlike the other overload, an unsuccessful reply is not raised as HttpException. Retrofit
     * gives such a reply a null body, so it reaches error() through the generic catch.
     */
    protected fun <T> makeRequest(
        progressBar: ProgressBar?,
        call: Deferred<Response<T>>?,
        rs: (T) -> Unit,
        error: () -> Unit
    ) {
        progressBar?.visibility = View.VISIBLE
        jobs.add(GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = call?.await()?.body() ?: throw Exception()
                jobs.add(GlobalScope.launch(Dispatchers.Main) {
                    rs.invoke(call.await().body()!!)
                })
            } catch (httpException: HttpException) {
                jobs.add(GlobalScope.launch(Dispatchers.Main) {
                    error()
                })
            } catch (ex: Exception) {
                jobs.add(GlobalScope.launch(Dispatchers.Main) {
                    error()
                })
            }
            // This hide coroutine is not added to jobs, so onDestroy cannot cancel it.
            GlobalScope.launch(Dispatchers.Main) {
                progressBar?.visibility = View.GONE
            }
        })
    }
}
