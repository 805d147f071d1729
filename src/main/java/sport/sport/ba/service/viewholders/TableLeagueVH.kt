/*
 * Shows one league row with its small category logo and name, and passes taps to the table
 * listener.
 */
package sport.sport.ba.service.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.League
import sport.sport.ba.service.listeners.TableMainListener
import sport.sport.ba.service.utils.categorySmallUrl

class TableLeagueVH : RecyclerView.ViewHolder {

    constructor(itemView : View,listener : TableMainListener) : super(itemView) {
        this.listener = listener
    }

    val listener : TableMainListener

    fun bind(league : League?) {
        // categorySmallUrl turns the logo value into the URL that Picasso loads into the logo
        // view.
        Picasso.with(itemView.context).load(categorySmallUrl(league?.categoryLogo))
            .into(itemView.findViewById<ImageView>(R.id.league_logo))

        itemView.findViewById<TextView>(R.id.league_name).text = league?.name

        // The listener may receive a null league when bind was given null.
        itemView.setOnClickListener {
            listener.onLeagueSelected(league)
        }

    }

}
