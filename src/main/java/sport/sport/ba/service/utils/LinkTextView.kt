/*
 * Shows any text as an underlined, link-coloured label by rewrapping whatever is set in an
 * underline span that covers all of it.
 */
package sport.sport.ba.service.utils

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import sport.sport.ba.R

class LinkTextView : AppCompatTextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // A null text becomes an empty span, and the colour is reapplied on every set, so a text
        // colour set earlier in code is overwritten.
        val spanStr = SpannableString(text ?: "")
        spanStr.setSpan(UnderlineSpan(), 0, spanStr.length, 0)
        setTextColor(context.resources.getColor(R.color.colorLinkTextView))
        super.setText(spanStr, type)
    }
}
