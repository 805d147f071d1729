/*
 * Adds small view and text helpers: clickable link spans on a TextView, pixel and dp conversion, a
 * callback that delivers a view's height once it has been laid out, and HTML parsing that uses the
 * compact flag on API 24 and later and the legacy call on older devices.
 */
package sport.sport.ba.service.utils

import android.os.Build
import android.text.Html
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.content.res.Resources

fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {

            override fun onClick(view: View) {
                // Collapsing the selection to the start before forwarding the click keeps the
                // tapped span from staying highlighted.
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }
        }
        // Only the first occurrence of each link text becomes clickable, because indexOf returns
        // the earliest match.
        val startIndexOfLink = text.toString().indexOf(link.first)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    movementMethod = LinkMovementMethod.getInstance() // without LinkMovementMethod, link can not click
    // The span-carrying copy is set with the SPANNABLE buffer type so the clickable spans stay
    // attached inside the view.
    setText(spannableString, TextView.BufferType.SPANNABLE)
}

/**
 * Multiplies by the system display density and truncates, so 10 at density 2.625 gives 26.25 and
 * then 26; it reads system resources, not a particular Context's.
 */
val Int.toPx: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Divides instead, so 26 at density 2.625 gives about 9.9 and truncates to 9, not back to 10.
 */
val Int.toDp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()


fun <T : View> T.height(function: (height: Int) -> Unit) {
    // A height of zero is taken to mean the view has not been laid out yet, so the callback waits
    // for the next global layout; a non-zero height is delivered at once.
    if (height == 0) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before the callback so it runs at most once per call,
                // and only while the observer is alive, since a dead observer throws on removal.
                if (viewTreeObserver.isAlive)
                    when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN -> {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                        else -> {
                            @Suppress("DEPRECATION")
                            viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                    }
                // The height read here is the laid-out value, which can still be zero if the view
                // measured to zero.
                function(this@height.height)
            }
        })
    } else {
        function(height)
    }
}

fun TextView.readHtml(text: String) {
    this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(text)
    }
}

/**
 * Returns the first constant whose name equals the string ignoring case, so "home" matches HOME;
 * with no match it returns defaultValue, which is null unless one is given.
 */
inline fun <reified T : Enum<T>> String.asEnumOrDefault(defaultValue: T? = null): T? =
    enumValues<T>().firstOrNull { it.name.equals(this, ignoreCase = true) } ?: defaultValue


fun String.toHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT) //for 24 api and more
    } else {
        Html.fromHtml(this) as Spanned //or for older api
    }
}
