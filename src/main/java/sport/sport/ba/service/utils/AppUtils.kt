/*
 * Static helpers, mostly exposed to Java through @JvmStatic on the companion, for colors, screen
 * size, system intents, dialogs, clickable text, keyboard hiding, login checks and shrinking an
 * image file in place. Most of them take a nullable Context or Activity and return early, or
 * return an empty default, when it is null. The login helpers work as a pair: isUserLogged checks
 * for a stored token, and showDialogNeedLogin builds on showDialogWithMessageYesNo to send the
 * user to sign-in. showMessageNotification fills its dialog through addListFavourites, which
 * builds one clickable row per setting with createTextV.
 */
package sport.sport.ba.service.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface.DEFAULT_BOLD
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.CommentTypeTopLikeDislike
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.ui.about.notification.ActivityNotificationSettings
import sport.sport.ba.ui.sign.ActivitySignIn

class AppUtils {
    companion object {
        @JvmStatic
        fun darkerColor(color: Int): Int {
            // Alpha is kept as is, while each color channel is scaled to 80% and truncated, so red
            // 200 becomes 160 and 255 becomes 204.
            val a = Color.alpha(color)
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            return Color.argb(
                a,
                Math.max((r * 0.8f).toInt(), 0),
                Math.max((g * 0.8f).toInt(), 0),
                Math.max((b * 0.8f).toInt(), 0)
            )
        }

        @JvmStatic
        fun getScreenWidth(activity: Activity?): Int {
            // A null activity gives 0; otherwise the result is the width in pixels of the default
            // display, read from its DisplayMetrics.
            if (activity == null)
                return 0
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }

        @JvmStatic
        fun startDialIntent(context: Context, phone: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            // With the tel: scheme, ACTION_DIAL opens the dialer with the number filled in but
            // does not place the call.
            intent.data = Uri.parse("tel:$phone")
            context.startActivity(intent)
        }

        @JvmStatic
        fun startEmailIntent(context: Context, emailAddress: String, subject: String) {
            // ACTION_SENDTO with a mailto: URI targets email apps, and the subject travels as an
            // extra.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            context.startActivity(emailIntent)
        }

        @JvmStatic
        fun findLocationIntent(context: Context, address: String) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // Builds a geo URI with a 0,0 center and the address as the search query, which a maps
            // app then resolves.
            val url = String.format("geo:0,0?q=%s", address)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }

        @JvmStatic
        fun createShareIntent(title: String?, url: String?): Intent {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, url)
            intent.type = "text/plain"
            return intent
        }

        @JvmStatic
        fun showDialogWithMessage(
            context: Context,
            title: String,
            message: String,
            positiveT: Int,
            listener: DialogInterface.OnClickListener
        ) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveT, listener)
                .create().show()
        }

        @JvmStatic
        fun showDialogWithMessageYesNo(
            context: Context?,
            title: String,
            message: String,
            yes: (DialogInterface) -> Unit,
            no: (DialogInterface) -> Unit
        ) {
            // A null context shows nothing; otherwise the buttons are labelled DA and NE, and each
            // one passes the dialog to yes or no.
            context?: return
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("DA") { dialog, _ ->  yes.invoke(dialog) }
                .setNegativeButton("NE") { dialog: DialogInterface, _ -> no.invoke(dialog) }
                .create().show()
        }


        @JvmStatic
        fun showMessageNotification(context: Context?, favourite: Favourite?) {
            // If either argument is null, no dialog is shown.
            context ?: return
            favourite ?: return

            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_msg_reset_notifications)

            // One row per favourite setting is added to the dialog's container before the dialog
            // is shown.
            addListFavourites(context, dialog.findViewById(R.id.container_favourites), favourite)

            dialog.findViewById<View>(R.id.btn_show_notification_settings).setOnClickListener {
                // Hides the dialog before opening ActivityNotificationSettings.
                dialog.hide()
                context.startActivity(
                    Intent(context, ActivityNotificationSettings::class.java)
                )
            }

            dialog.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.hide() }

            dialog.show()
        }

        fun addListFavourites(
            context: Context?,
            containerFavouriteList: LinearLayout?,
            favourite: Favourite
        ) {
            // Appends one TextView per entry in favourite.settings; a null container skips every
            // entry, and a null context adds nothing.
            context ?: return
            favourite.settings.forEach { setting ->
                containerFavouriteList ?: return@forEach
                containerFavouriteList.addView(createTextV(context, setting.name, setting.tag))
            }
        }

        private fun createTextV(
            context: Context,
            name: String,
            tag: String?
        ): TextView {
            val v = TextView(context)
            v.text = name
            // Colors and the circle icon come from resources, while the padding and drawable
            // padding are raw pixel values.
            v.setTextColor(context.resources.getColor(R.color.colorAccent))
            v.typeface = DEFAULT_BOLD
            v.setPadding(5, 20, 5, 5)
            v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle, 0, 0, 0)
            v.compoundDrawablePadding = 30
            // Rows whose tag is null ignore taps; otherwise startByTag receives the tag, the name
            // and the colorPrimary color.
            v.setOnClickListener {
                tag?.let { _tag ->
                    startByTag(
                        context,
                        _tag,
                        name.toString(),
                        context.resources.getColor(R.color.colorPrimary)
                    )
                }
            }
            return v
        }

        @JvmStatic
        fun changeQualityImage(src: File?): File? {
            // The first pass reads only the image bounds; the second decodes with a power-of-two
            // sample size and overwrites src as a JPEG at quality 100.
            try {
                val THRESHOLD = 75
                var o: BitmapFactory.Options? = BitmapFactory.Options()
                //decodes the image size without returning the bitmap
                o!!.inJustDecodeBounds = true
                o!!.inSampleSize = 6

                var `is`: FileInputStream? = FileInputStream(src)
                BitmapFactory.decodeStream(`is`, null, o)
                `is`!!.close()
                // Find the correct scale value. It should be the power of 2.
                var scale = 1
                var height = o!!.outHeight
                var width = o!!.outWidth
                // Doubles scale as long as halving both sides once more stays at or above
                // THRESHOLD, so a 1000x800 image gives scale 8 and decodes to about 125x100.
                while (width / scale / 2 >= THRESHOLD && height / scale / 2 >= THRESHOLD) {
                    scale *= 2
                }
                // Decode with inSampleSize
                o = BitmapFactory.Options()
                o!!.inSampleSize = scale
                `is` = FileInputStream(src)
                val compressedBytes = BitmapFactory.decodeStream(`is`, null, o)

                `is`!!.close()

                src?.createNewFile()

                val bitmap = compressedBytes!!
                // FileOutputStream truncates src before the compressed bitmap is written, and use
                // closes the stream afterwards.
                FileOutputStream(src).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

                return src ?: File(src?.absolutePath)
            } catch (e: Exception) {
                return File(src?.absolutePath)
            }
        }

        @JvmStatic
        fun concatenateStringXML(context: Context?, resource: Int, text: String): String {
            // Formats the string resource with text as its argument; a null context gives an empty
            // string.
            return context?.resources?.getString(resource, text) ?: ""
        }

        @JvmStatic
        fun fromHtml(html: String): Spanned {
            // API 24 and above take an explicit mode, while older versions only have the
            // one-argument form.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
        }

        @JvmStatic
        fun hideKeyboard(activity: Activity?) {
            activity ?: return
            val input: InputMethodManager? =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as? android.view.inputmethod.InputMethodManager
            // Find the currently focused view, so we can grab the correct window token from it.
            var view = activity?.currentFocus
            // If no view currently has focus, create a new one, just so we can grab a window token
            // from it
            if (view == null) {
                view = View(activity)
            }
            // If the InputMethodManager is missing, the safe call turns this into a no-op.
            input?.hideSoftInputFromWindow(view?.windowToken, 0)
        }

        @JvmStatic
        fun openInsideBrowser(c: Context?, url: String?) {
            url ?: return
            // ACTION_VIEW lets the system choose the app for the URL; a null url or context starts
            // nothing.
            c?.let { cc -> cc.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }

        @JvmStatic
        fun checkForTopLikeDislike(type: CommentTypeTopLikeDislike,
                                   container: LinearLayout) {
            // Like and dislike get drawable backgrounds, while the empty case falls back to the
            // plain window background color.
            when (type) {
                CommentTypeTopLikeDislike.TOP_LIKE -> container.setBackgroundResource(R.drawable.bg_comment_like)
                CommentTypeTopLikeDislike.TOP_DISLIKE -> container.setBackgroundResource(R.drawable.bg_comment_dislike)
                CommentTypeTopLikeDislike.TOP_EMPTY -> container.setBackgroundColor(container.context.resources.getColor(R.color.windowBackground))
            }
        }

        @JvmStatic
        fun isUserLogged(c: Context?): Boolean {
            // Counts as logged in only when a context exists and PrefUtils returns a non-null
            // value for the key token.
            return c != null && PrefUtils.getStringSP(c, "token") != null
        }

        @JvmStatic
        fun showDialogNeedLogin(c: Context?) {
            c ?: return
            // Any exception from building or showing the dialog is caught and ignored; yes
            // dismisses it and opens ActivitySignIn, and no cancels it.
            try {
                showDialogWithMessageYesNo(
                    c,
                    c.getString(R.string.unauthenticated),
                    c.getString(R.string.need_signin),
                    {
                        it.dismiss()
                        c.startActivity(Intent(c, ActivitySignIn::class.java))
                    },
                    { it.cancel() }
                )
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun setClickableHighLightedText(
            tv: TextView,
            textToHighlight: String,
            color: Int?,
            onClick: () -> Unit
        ) {
            val tvt = tv.text.toString()
            var ofe = tvt.indexOf(textToHighlight, 0)
            // A factory is used rather than a single span because each match needs its own
            // ClickableSpan, since setting the same span object again only moves it.
            val clickableSpan = { object : ClickableSpan() {
                override fun onClick(view: View) {
                    onClick.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {// override updateDrawState
                    super.updateDrawState(ds)
                    // Draws the link in the given color, or in colorAccent when none is given, and
                    // always underlines it.
                    ds.color = color ?: tv.context.resources.getColor(R.color.colorAccent)
                    ds.isUnderlineText = true
                }
            } }
            val wordToSpan = SpannableString(tv.text)
            var ofs = 0
            // Finds each occurrence from ofs, spans it and resumes one character after its start,
            // so in "a b a" with "a" the spans cover 0..1 and 4..5, and overlapping matches are
            // spanned too.
            while (ofs < tvt.length && ofe != -1) {
                ofe = tvt.indexOf(textToHighlight, ofs)
                if (ofe == -1)
                    break
                else {
                    wordToSpan.setSpan(
                        clickableSpan(),
                        ofe,
                        ofe + textToHighlight.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Setting the text as SPANNABLE together with LinkMovementMethod is what makes
                    // the spans respond to taps.
                    tv.setText(wordToSpan, TextView.BufferType.SPANNABLE)
                    tv.movementMethod = LinkMovementMethod.getInstance()
                }
                ofs = ofe + 1
            }
        }
    }
}
