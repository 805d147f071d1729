package sport.sport.ba.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.facebook.FacebookSdk
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Collections
import retrofit2.HttpException
import retrofit2.Response
import sport.sport.ba.R
import sport.sport.ba.service.network.ApiService
import sport.sport.ba.service.network.RetrofitFactory
import sport.sport.ba.service.utils.getErrorDescription
import sport.sport.ba.service.utils.isNetworkAvailable
import sport.sport.ba.service.utils.showMessageToast

/**
 * Base for screens that inflate a subclass layout, hold an ApiService and run requests on
 * GlobalScope, recording every launched Job in jobs so they can be cancelled when the fragment is
 * destroyed.
 */
abstract class FragmentBase : Fragment() {

    /**
     * Synchronized because jobs is appended from both IO and Main coroutines.
     */
    private val jobs: MutableList<Job> = Collections.synchronizedList(mutableListOf())
    /**
     * Null until onCreateView runs, so subclasses can rely on it from initView onward.
     */
    @JvmField
    protected var service: ApiService? = null

    protected fun getService(): ApiService? = service

    @get:LayoutRes
    protected abstract val layoutResId: Int

    /**
     * The order matters: the layout is inflated and service assigned before initView, so a
     * subclass can already make requests while building its views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        FacebookSdk.sdkInitialize(requireContext())
        val contentView = inflater.inflate(layoutResId, container, false)
        service = RetrofitFactory.getInstance(context)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        initView(inflater, contentView, savedInstanceState)
        return contentView
    }

    protected abstract fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?)

    /**
     * Requires the host activity to be an AppCompatActivity, because the plain cast throws
     * otherwise, whereas toolbar yields null for any host that is not an ActivityBase.
     */
    protected val actionBar: ActionBar? get() = (activity as AppCompatActivity).supportActionBar
    protected val toolbar: Toolbar? get() = (activity as? ActivityBase)?.toolbar

    override fun onDestroy() {
        try {
            // Iterating a synchronized list needs the explicit lock, or a coroutine adding a job
            // could break the loop; any exception is dropped so super.onDestroy still runs.
            synchronized(jobs) { jobs.forEach {
                if (it.isActive) {
                    it.cancel()
                }
            } }
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Does nothing once the fragment is detached; with no message, the text is the generic error
     * when a network is available and the connection hint when it is not, and the refresh action
     * calls onAction.
     */
    protected fun showSnackBarMessage(message: String? = null, onAction: () -> Unit) {
        activity ?: return
        val contentView = requireActivity().findViewById<View>(android.R.id.content)
        val error = message ?: getString(
                if (isNetworkAvailable(requireContext()))
                    R.string.error
                else
                    R.string.check_internet_connection)
        Snackbar.make(contentView, error, Snackbar.LENGTH_SHORT)
                .setAction(R.string.refresh) {
                    onAction()
                }.show()
    }

    /**
     * Shows the progress bar, awaits the call on IO and posts every UI effect back to Main; a null
     * call just shows the generic error toast.
     */
    protected fun <T> makeRequest(call: Deferred<Response<T>>?,
                                  progressBar: ProgressBar? = null,
                                  rs: (T) -> Unit) {
        progressBar?.isVisible = true
        jobs += GlobalScope.launch(IO) {
            if (call == null) {
                jobs += GlobalScope.launch(Main) {
                    showMessageToast(context, isError = true)
                }
            } else {
                try {
                    // An unsuccessful response is raised as HttpException, so the server's error
                    // is shown. A null body calls neither rs nor any error message. Non-HTTP
                    // failures show the generic error toast.
                    val result = call.await()
                    if (!result.isSuccessful) throw HttpException(result)
                    val response = result.body()
                    if (response != null) {
                        jobs += GlobalScope.launch(Main) {
                            rs.invoke(response)
                        }
                    }
                } catch (e: HttpException) {
                    jobs += GlobalScope.launch(Main) {
                        // The error description needs a context, so no toast is shown once the
                        // fragment has detached.
                        val ctx = context ?: return@launch
                        showMessageToast(context,
                                message = e.getErrorDescription(ctx),
                                isError = true)
                    }
                } catch (e: Exception) {
                    jobs += GlobalScope.launch(Main) {
                        showMessageToast(context, isError = true)
                    }
                }
            }
            // Runs after every outcome, so the progress bar is hidden whether the request
            // succeeded, failed or had an empty body.
            jobs += GlobalScope.launch(Main) {
                progressBar?.isVisible = false
            }
        }
    }

    /**
     * Awaits o1, then o2, and hands both bodies to successHandler together; a null call or a null
     * body from either ends the request silently, with neither handler nor toast, and no progress
     * bar is shown.
     */
    protected fun <T, Y> makeParallelRequest(o1: Deferred<Response<T>>?,
                                             o2: Deferred<Response<Y>>?,
                                             successHandler: (Pair<T, Y>) -> Unit) {
        jobs += GlobalScope.launch(IO) {
            try {
                val result1 = (o1 ?: return@launch).await()?.body() ?: return@launch
                val result2 = (o2 ?: return@launch).await()?.body() ?: return@launch
                jobs += GlobalScope.launch(Main) {
                    successHandler.invoke(Pair(result1, result2))
                }
            } catch (e: Exception) {
                jobs += GlobalScope.launch(Main) {
                    showMessageToast(context, isError = true)
                }
            }
        }
    }

    /**
     * Like the first makeRequest, except that HTTP errors go to the caller's error callback
     * instead of a toast.
     */
    protected fun <T> makeRequest(progressBar: ProgressBar?,
                                  call: Deferred<Response<T>>?,
                                  rs: (T) -> Unit,
                                  error: (HttpException) -> Unit) {
        progressBar?.isVisible = true
        jobs += GlobalScope.launch(IO) {
            try {
                // A missing call is reported like any other failure
                if (call == null) throw Exception()
                when {
                    // Repeated await on the same Deferred returns the already completed Response,
                    // so checking the body and then reading it does not repeat the request; a null
                    // body is turned into an HttpException for the error callback.
                    call.await().body() != null ->
                        jobs += GlobalScope.launch(Main) {
                            rs(call.await().body()!!)
                        }
                    else ->
                        throw HttpException(call.await())
                }
            } catch (e: HttpException) {
                // The callback runs on Main, so it may update views directly.
                jobs += GlobalScope.launch(Main) {
                    error(e)
                }
            } catch (e: Exception) {
                jobs += GlobalScope.launch(Main) {
                    showMessageToast(context, isError = true)
                }
            }
            // Hides the progress bar after the success, error or toast has been queued, on every
            // path.
            jobs += GlobalScope.launch(Main) {
                progressBar?.isVisible = false
            }
        }
    }
}
