/*
 * Renders a sponsor block in a list row: a main sponsor image above rows of smaller sponsor
 * images, and each image opens its link in the browser when tapped. The data comes from
 * preferences through a cache in the companion object that every instance shares. bind then builds
 * one horizontal LinearLayout per row and fills it with inflated sponsor views.
 */
package sport.sport.ba.ui.fantasy.sponsor

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.openDefaultBrowserUrl

class SponsorsVH(itemView: View) : RecyclerView.ViewHolder(itemView), BaseVHListener {

    companion object {

        /**
         * Row width used once the list has five or more sponsors; shorter lists fit on one row.
         */
        private const val MAX_NUMBER_SPONSORS_ONE_LINE = 4
        /**
         * Extra pixels added to each row's height on top of the sponsor_height dimension.
         */
        private const val PADDING_SPONSOR_PX = 50

        /**
         * Shared by all instances; once it is non-null it is never reloaded, while a null result
         * makes the next call read preferences again.
         */
        private var sponsors: Sponsors? = null

        // Loaded once from preferences and cached afterwards
        fun getSponsors(context: Context): Sponsors? {
            if (sponsors != null)
                return sponsors

            sponsors = PrefUtils.getObjectFromGson(context, "sponsors_data", Sponsors::class.java) as?
                    Sponsors

            return sponsors
        }

    }

    override fun bind() {
        val context = itemView.context
        val sponsors = getSponsors(context)
        Picasso.with(context).load(sponsors?.mainSponsor?.imageUrl).into(itemView.findViewById<ImageView>(R.id.main_sponsor_image))
        itemView.findViewById<ImageView>(R.id.main_sponsor_image).setOnClickListener { openDefaultBrowserUrl(context, sponsors?.mainSponsor?.selectedUrl) }
        val sponsorsList = sponsors?.sponsors
        // isEmpty() != false is true for both a null and an empty list, so the title is hidden in
        // either case.
        itemView.findViewById<TextView>(R.id.title_sponsors).visibility = if (sponsorsList?.isEmpty() != false) View.GONE else View.VISIBLE
        if (sponsorsList == null || sponsorsList.isEmpty()) return
        // Clears rows left by an earlier bind so a recycled holder does not stack duplicate rows.
        itemView.findViewById<LinearLayout>(R.id.container_sponsors).removeAllViews()

        // Example: 3 sponsors give one chunk of 3, 4 give one chunk of 4, and 7 give chunks of 4
        // and 3.
        for (line in sponsorsList.chunked(if (sponsorsList.size < 5) sponsorsList.size else MAX_NUMBER_SPONSORS_ONE_LINE)) {
            val container = createLineContainer(line.size)
            for ((index, sponsor) in line.withIndex()) {
                // Gravity correction applies only when the whole list holds exactly two sponsors.
                container.addView(createSponsorView(sponsor, index, sponsorsList.size == 2))
            }
            itemView.findViewById<LinearLayout>(R.id.container_sponsors).addView(container)
        }
    }

    private fun createSponsorView(sponsor: Sponsor, index: Int, needGravityCorrection: Boolean): View {
        return LayoutInflater.from(itemView.context).inflate(R.layout.item_single_sponsor, null).apply {
            // Each sponsor gets weight 1 in a row whose weightSum equals its item count, so all
            // sponsors get equal widths.
            layoutParams = LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1f)

            val imageView = findViewById<ImageView>(R.id.sponsor_image)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemView.context.resources
                    .getDimensionPixelSize(R.dimen.sponsor_height))

            // With two sponsors, the first image sits at its cell's right edge and the second at
            // its left, which brings both toward the middle; in every other case each image is
            // centered in its cell.
            params.addRule(when {
                needGravityCorrection && index == 0 -> RelativeLayout.ALIGN_PARENT_RIGHT
                needGravityCorrection && index == 1 -> RelativeLayout.ALIGN_PARENT_LEFT
                else -> RelativeLayout.CENTER_IN_PARENT
            }, RelativeLayout.TRUE)

            val padding = if (needGravityCorrection) 20 else 0
            setPadding(padding, 0, padding, 0)
            imageView.layoutParams = params
            Picasso.with(itemView.context).load(sponsor.imageUrl).into(imageView)
            imageView.setOnClickListener { openDefaultBrowserUrl(itemView.context, sponsor.selectedUrl) }
        }
    }

    private fun createLineContainer(wSum: Int): LinearLayout {
        return LinearLayout(itemView.context).apply {
            weightSum = wSum.toFloat()
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemView.context.resources.
                    getDimensionPixelSize(R.dimen.sponsor_height) + PADDING_SPONSOR_PX)
            orientation = LinearLayout.HORIZONTAL
        }
    }

}
