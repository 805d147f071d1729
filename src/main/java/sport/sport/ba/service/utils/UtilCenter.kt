/*
 * Shared Android helpers for the app: building category descriptors, turning colour strings and
 * numbers into display values, mapping comment sort modes, pulling readable messages out of failed
 * Retrofit HTTP calls, and showing dialogs, toasts and list dividers. Several UI helpers accept a
 * nullable Context and return early, or swallow exceptions, so a caller with a detached screen
 * does not crash. The error helpers call isNetworkAvailable and fall back to a connectivity
 * message when no active network exists. The block at the end exposes several helpers as extension
 * functions that delegate to the plain versions.
 */
package sport.sport.ba.service.utils

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.pranavpandey.android.dynamic.toasts.DynamicToast

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.HttpException

import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.model.error.ErrorServer
import sport.sport.ba.model.local.HEADLINE_CATEGORY_SECTION

fun openDefaultBrowserUrl(context: Context, url: String?) {
    // When no installed app can handle the VIEW intent, the ActivityNotFoundException is caught
    // and nothing happens.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {

    }

}

/**
 * Builds a fallback CategoryItem for the section, then returns the configured category with the
 * same id if one exists. With a null context the resource-based titles are null.
 */
fun getCategoryItem(context: Context?, type: HEADLINE_CATEGORY_SECTION): CategoryItem {
    val res = context?.resources
    var item = when (type) {
        HEADLINE_CATEGORY_SECTION.HEADLINE -> {
            // Literal titles here do not depend on resources, so they are present even when
            // context is null.
            CategoryItem(1, "AKTUELNO", "#edeeef")
        }
        HEADLINE_CATEGORY_SECTION.FOCUS -> {
            // FOCUS and FORUM share id -1, so a configured category with id -1 would be returned
            // for both.
            CategoryItem(-1, "IZDVOJENO", "#efeeed")
        }
        HEADLINE_CATEGORY_SECTION.FORUM -> {
            CategoryItem(-1, res?.getString(R.string.home__forum), "#edeeef")
        }
        HEADLINE_CATEGORY_SECTION.FOOTBALL -> {
            CategoryItem(2, res?.getString(R.string.home__football), "#1c6a08")
        }
        HEADLINE_CATEGORY_SECTION.BASKETBALL -> {
            CategoryItem(3, res?.getString(R.string.home__baskteball), "#d69120")
        }
        HEADLINE_CATEGORY_SECTION.OTHER -> {
            CategoryItem(0, res?.getString(R.string.home__other), "#77784b")
        }
        HEADLINE_CATEGORY_SECTION.MAGAZINE -> {
            CategoryItem(352, res?.getString(R.string.home__magazin), "#d61824")
        }
        HEADLINE_CATEGORY_SECTION.AUTO_MOTO -> {
            CategoryItem(9, res?.getString(R.string.home__magazin), "#d61824")
        }
    }

    //Standard configuration categories
    for (it in ApplicationConfig.categories) {
        if (it.id == item.id) {
            return it
        }
    }

    return item
}

fun parseColor(newsColor: String?): Int {
    // A null string becomes black; a non-null string that Color cannot parse throws
    // IllegalArgumentException, unlike parseColorOrNull.
    return Color.parseColor(newsColor ?: "#000000")
}

/** The colour as an int, or null when it is missing or unreadable. */
fun parseColorOrNull(color: String?): Int? = try {
    color?.let { Color.parseColor(it) }
} catch (e: IllegalArgumentException) {
    null
}

fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
    // The safe cast turns a missing or unexpected service into false; true means some active
    // network info exists, not that it is connected.
    return (connectivityManager as? ConnectivityManager)?.activeNetworkInfo != null
}

/**
 * Maps a UI sort mode to (order, column) for the comments request; a null column leaves the
 * server's default column, and unknown modes give two nulls.
 */
fun getCommentSortModeAndSortColumn(mode: Int): Pair<String?, String?> {
    return when (mode) {
        //Novo
        1 -> {
            Pair("desc", null)
        }
        //Najstarije
        2 -> {
            Pair("asc", null)
        }
        //Najpopularnije
        3 -> {
            Pair("desc", "likes")
        }
        //Najnepopularnije
        4 -> {
            Pair("desc", "dislikes")
        }
        else -> Pair(null, null)
    }
}


/**
 * Prefers the server's "error" field; otherwise reports a connectivity message only when offline,
 * else keeps the generic default.
 */
fun getErrorDescription(e: HttpException, c: Context): String {
    var description = "Greška"
    try {
        val responseBody = e.response()?.errorBody()
        if (responseBody != null) {
            // Reading the body with string() consumes it, and non-JSON bodies throw, landing in
            // the catch below.
            val jObjError = JSONObject(responseBody.string())
            if (jObjError.has("error")) description = jObjError.getString("error")
            else {
                if (!isNetworkAvailable(c)) description = "Provjerite internet konekciju"
            }
        } else {
            if (!isNetworkAvailable(c)) description = "Provjerite internet konekciju"
        }
    } catch (exception: Exception) {
        if (!isNetworkAvailable(c)) description = "Provjerite internet konekciju"

    }

    return description
}

/**
 * Joins every username, email and password message from the server's error object, each followed
 * by a newline, in that order. If the parsed error is null the result stays empty.
 */
fun getErrorSignUp(e: HttpException, c: Context): String {
    var errorDescription = ""
    try {
        // A missing error body throws here through the non-null assertion, so it gets the same
        // fallback as a malformed body.
        val jObjError = JSONObject(e.response()?.errorBody()!!.string()).toString()
        val errorServer = Gson().fromJson(jObjError, ErrorServer::class.java).error
        if (errorServer != null) {
            errorDescription = ""
            errorServer.username?.forEach { errorDescription += it + "\n" }
            errorServer.email?.forEach { errorDescription += it + "\n" }
            errorServer.password?.forEach { errorDescription += it + "\n" }

        }
    } catch (exception: Exception) {
        errorDescription = if (!isNetworkAvailable(c)) "Provjerite internet konekciju"
        else "Greška"
    }
    return errorDescription
}

fun isLandScape(c: Context): Boolean {
    return c.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * No dialog appears for a null list; onSelect receives the clicked row position, which indexes the
 * given list.
 */
fun Context.showDialogSimpleList(idTitle: Int, list: List<String>?, onSelect: (item: Int) -> Unit) {
    if (list == null) return
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_simple_list)
    dialog.setTitle(getString(idTitle))

    val lv = dialog.findViewById<View>(R.id.select_list_view) as ListView
    val adapter = ArrayAdapter<String>(this, R.layout.spinner_item, list)
    lv.adapter = adapter
    lv.setOnItemClickListener { _, _, i, _ ->
        onSelect(i)
        // Dismissing after the callback closes the dialog once a choice is delivered.
        dialog.dismiss()

    }
    dialog.show()

}


fun Context?.setRecyclerDivider(recyclerView: RecyclerView?) {
    if (this == null) return
    val dividerItemDecoration = DividerItemDecoration(this,
            DividerItemDecoration.VERTICAL)
    // The divider drawable must exist; a missing resource throws here instead of adding a
    // decoration without a drawable.
    val horizontalDivider = ContextCompat.getDrawable(this, R.drawable.horizontal_divider)!!
    dividerItemDecoration.setDrawable(horizontalDivider)
    recyclerView?.addItemDecoration(dividerItemDecoration)
}

/**
 * Sets the match row's icon and click action from whether the match is still ahead and whether it
 * has TV info.
 */
fun setIconAndListenerZAP(c: Context, match: ScheduleMatchData?, containerV: RelativeLayout, icon: ImageView) {
    val dateMatch = isFutureMatch(match?.dateTime)
    // A future match without TV info is hidden but keeps its layout space.
    containerV.visibility = if (dateMatch && match?.tv == null) View.INVISIBLE else View.VISIBLE
    icon.setImageResource(when {
        // Past or started matches show a note icon and open the match on click.
        !dateMatch -> R.drawable.ic_note
        dateMatch && match?.tv != null -> R.drawable.ic_tv
        else -> R.drawable.ic_circle_white
    })
    containerV.setOnClickListener {
        when {
            // Future matches with TV info show that text as a toast; future matches without it
            // have no click effect.
            dateMatch && match?.tv != null -> Toast.makeText(c, match.tv
                    ?: "", Toast.LENGTH_SHORT).show()
            !dateMatch -> c.startMatch(match?.id, match?.tournamentId)
        }
    }
}


fun createRequestBody(param: String?): RequestBody? {
    // Null passes through as null so optional multipart fields can be omitted.
    return if (param == null) null
    else param.toRequestBody(
            "multipart/form-data".toMediaTypeOrNull())
}

/**
 * Shows a non-cancelable OK-only dialog from string resource ids; failures while building or
 * showing are ignored.
 */
fun showAlertDialog(context: Context?, title: Int, message: Int) {
    if (context == null) return
    try {
        AlertDialog.Builder(context, R.style.DialogAppTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false).create().show()
    } catch (e: Exception) {
    }
}

fun showAlertDialogMessage(context: Context?, title: Int, message: String) {
    if (context == null) return
    try {
        AlertDialog.Builder(context, R.style.DialogAppTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false).create().show()
    } catch (e: Exception) {
    }
}

/**
 * Only the positive button runs onPositive; cancel just closes the dialog.
 */
fun showAlertDialogMessage(context: Context?, title: String, message: String, onPositive: (dialog: DialogInterface) -> Unit) {
    if (context == null) return
    try {
        AlertDialog.Builder(context, R.style.DialogAppTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    onPositive(dialog)
                }
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false).create().show()
    } catch (e: Exception) {
    }
}

fun showMessageToast(context: Context?, message: String? = null, isError: Boolean = false) {
    if (context == null) {
        return
    }

    try {
        // Without a message, the text depends on connectivity: the generic error string when
        // online, the check-connection string when offline.
        val msg = if (message != null) message else
            context.getString(if (isNetworkAvailable(context)) R.string.error
            else R.string.check_internet_connection)

        val toast = if (isError) DynamicToast.makeError(context, msg) else
                        DynamicToast.makeSuccess(context, msg)
            // Places the toast at the top, 120 pixels down.
            toast.setGravity(Gravity.TOP, 0, 120)
            toast.show()

    } catch (e: Exception) {
    }
}

/**
 * Rounds to a whole number with US comma grouping, e.g. 1234567.8 becomes "1,234,568"; null gives
 * an empty string.
 */
fun doubleToStringNoDecimal(d: Double?): String {
    if (d == null) return ""
    val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
    formatter.applyPattern("#,###")
    return formatter.format(d)
}

fun getDrawable(context: Context, id: Int): Drawable? {
    // Below Lollipop the older Resources call is used.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        ContextCompat.getDrawable(context, id)
    } else {
        context.resources.getDrawable(id)
    }
}

// The same helpers called on their first argument.
@JvmName("createRequestBodyOf") fun String?.createRequestBody() = createRequestBody(this)
/**
 * JvmName gives each wrapper a distinct JVM name, since an extension on its first argument
 * compiles to the same signature as the plain function.
 */
@JvmName("showMessageToastOn") fun Context?.showMessageToast(message: String? = null, isError: Boolean = false) = showMessageToast(this, message, isError)
@JvmName("openDefaultBrowserUrlOn") fun Context.openDefaultBrowserUrl(url: String?) = openDefaultBrowserUrl(this, url)
@JvmName("isNetworkAvailableOn") fun Context.isNetworkAvailable() = isNetworkAvailable(this)
@JvmName("showAlertDialogMessageOn") fun Context?.showAlertDialogMessage(title: String, message: String, onPositive: (dialog: DialogInterface) -> Unit) = showAlertDialogMessage(this, title, message, onPositive)
@JvmName("parseColorOf") fun String?.parseColor() = parseColor(this)
@JvmName("isLandScapeOn") fun Context.isLandScape() = isLandScape(this)
@JvmName("getErrorSignUpOf") fun HttpException.getErrorSignUp(c: Context) = getErrorSignUp(this, c)
@JvmName("getErrorDescriptionOf") fun HttpException.getErrorDescription(c: Context) = getErrorDescription(this, c)
