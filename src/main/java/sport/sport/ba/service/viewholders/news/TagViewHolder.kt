/*
 * Binds a related-tag card showing the tag source and a circular photo, with an optional section
 * header, and forwards card clicks to the listener's onTagSelected.
 */
package sport.sport.ba.service.viewholders.news

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import sport.sport.ba.R
import sport.sport.ba.model.data.TagData
import sport.sport.ba.service.listeners.AdapterNewsListener

class TagViewHolder(itemView: View, val listener: AdapterNewsListener) : RecyclerView.ViewHolder(itemView) {

    fun bind(tag: TagData?, isWithHeader: Boolean): TagViewHolder {
        // A null tag returns at once, leaving whatever views the previously bound item set.
        tag ?: return this
        itemView.findViewById<TextView>(R.id.news_read_header).visibility = if (isWithHeader) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.news_read_header).text = itemView.context.getString(R.string.news_tags__related)
        itemView.findViewById<TextView>(R.id.textCardTitle).text = tag.tagSource
        // Without a photoPath no load starts, so the image view keeps its earlier content. During
        // loading and on failure, ic_photo is shown.
        tag.photoPath?.let {
            Picasso.with(itemView.context).load(it).placeholder(R.drawable.ic_photo).error(R.drawable.ic_photo).into(itemView.findViewById<CircleImageView>(R.id.imgCard))
        }

        itemView.findViewById<CardView>(R.id.cardView).setOnClickListener {
            listener.onTagSelected(tag)
        }
        // Returning the holder lets callers chain calls onto bind.
        return this
    }
}
