/*
 * Binds one match-details list row: a header with both clubs' logos, names and scores and, when
 * either team has events, a timeline of event icons, a minute scale and a list of goals. bind
 * fills the header first, then syncs the filter checkboxes with the listener, draws each team's
 * icons, draws the minute labels and lists the goals. The on/off state of each filter lives in the
 * listener: the checkboxes write it through setFilter, and the timeline reads it through
 * getFilterByType. Every container is cleared before it is refilled, so a reused holder does not
 * stack views from an earlier bind.
 */
package sport.sport.ba.service.viewholders.standing.match

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.standing.MatchDetailsSectioned
import sport.sport.ba.model.standing.PlayerEvent
import sport.sport.ba.model.type.EventFilterType
import sport.sport.ba.model.type.MatchEventType
import sport.sport.ba.service.listeners.MatchDetailsView
import sport.sport.ba.service.utils.clubLogoCompetitorsUrl
import sport.sport.ba.service.utils.clubLogoCompetitorsUrlBig

/**
 * The timeline scale comes from screenWidth, given in pixels; iconWidth defaults to the
 * dimen_icon_events size and is used to center each icon on its point.
 */
class MatchDetailsCompetitorsVH(
    itemView: View,
    private val layoutInflater: LayoutInflater,
    private val listener: MatchDetailsView,
    private val screenWidth: Int,
    private val iconWidth: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_icon_events)
) : RecyclerView.ViewHolder(itemView) {

    /**
     * A null data or missing section falls through the safe calls, leaving text null and the
     * events section hidden.
     */
    fun bind(data: MatchDetailsSectioned?) {
        val details = data?.matchDetailsObj
        val info = details?.match
        val homeCompetitor = details?.competitorHome?.competitorInfo
        val awayCompetitor = details?.competitorAway?.competitorInfo

        Picasso.with(itemView.context)
            .load(clubLogoCompetitorsUrlBig(homeCompetitor?.logo))
            .into(itemView.findViewById<ImageView>(R.id.home_club_logo))
        itemView.findViewById<TextView>(R.id.home_club_name).text = info?.homeTeam
        itemView.findViewById<TextView>(R.id.home_club_score).text = info?.homeScore?.toString()

        Picasso.with(itemView.context)
            .load(clubLogoCompetitorsUrlBig(awayCompetitor?.logo))
            .into(itemView.findViewById<ImageView>(R.id.away_club_logo))
        itemView.findViewById<TextView>(R.id.away_club_name).text = info?.awayTeam
        itemView.findViewById<TextView>(R.id.away_club_score).text = info?.awayScore?.toString()


        // The row layout may or may not contain container_events_home; with it, the event area is
        // headed by team names, without it by small club logos.
        if (itemView.findViewById<LinearLayout>(R.id.container_events_home) != null) {
            itemView.findViewById<TextView>(R.id.home_event_club).text = data?.match?.homeTeam
            itemView.findViewById<TextView>(R.id.away_event_club).text = data?.match?.awayTeam
        } else {
            Picasso.with(itemView.context)
                .load(clubLogoCompetitorsUrl(homeCompetitor?.logo))
                .into(itemView.findViewById<ImageView>(R.id.home_event_club_logo))
            Picasso.with(itemView.context)
                .load(clubLogoCompetitorsUrl(awayCompetitor?.logo))
                .into(itemView.findViewById<ImageView>(R.id.away_event_club_logo))
        }

        val eventsList = details?.competitorHome?.events
        // The events section is shown when either team has events.
        if (eventsList.isNullOrEmpty() && details?.competitorAway?.events.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.container_events).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.container_events).visibility = View.VISIBLE

            setFilters()

            val containerHomeEvents = itemView.findViewById<RelativeLayout>(R.id.container_home_events)
            addTimeLineHomeEvents(containerHomeEvents, details?.competitorHome?.events)

            val containerAwayEvents = itemView.findViewById<RelativeLayout>(R.id.container_away_events)
            // The same method draws both teams; only the target container and the list differ.
            addTimeLineHomeEvents(containerAwayEvents, details?.competitorAway?.events)

            val containerTimeLineMinutes = itemView.findViewById<RelativeLayout>(R.id.container_time_line_minutes)
            addTimeLineMinutes(containerTimeLineMinutes)

            val containerHome = itemView.findViewById<LinearLayout>(R.id.container_events_home)
            // On a layout without container_events_home this finds null and no goals are listed.
            addEventsContainer(containerHome, details?.competitorHome?.events)

            val containerAway = itemView.findViewById<LinearLayout>(R.id.container_events_away)
            addEventsContainer(containerAway, details?.competitorAway?.events)


        }

    }

    private fun setFilters() {

        // Listeners are removed before isChecked is set, so restoring the stored state on a reused
        // holder does not call setFilter back into the listener.
        itemView.findViewById<CheckBox>(R.id.checkbox_cartons).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.checkbox_goals).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.checkbox_substitution).setOnCheckedChangeListener(null)

        itemView.findViewById<CheckBox>(R.id.checkbox_cartons).isChecked = listener.getFilterByType(EventFilterType.CARTONS)
        itemView.findViewById<CheckBox>(R.id.checkbox_goals).isChecked = listener.getFilterByType(EventFilterType.GOALS)
        itemView.findViewById<CheckBox>(R.id.checkbox_substitution).isChecked = listener.getFilterByType(EventFilterType.SUBSTITUTION)

        // These listeners are attached only after the stored state is in place, so only a user's
        // tap reaches setFilter.
        itemView.findViewById<CheckBox>(R.id.checkbox_cartons).setOnCheckedChangeListener { buttonView, isChecked ->
            listener.setFilter(EventFilterType.CARTONS, isChecked)
        }

        itemView.findViewById<CheckBox>(R.id.checkbox_goals).setOnCheckedChangeListener { buttonView, isChecked ->
            listener.setFilter(EventFilterType.GOALS, isChecked)
        }

        itemView.findViewById<CheckBox>(R.id.checkbox_substitution).setOnCheckedChangeListener { buttonView, isChecked ->
            listener.setFilter(EventFilterType.SUBSTITUTION, isChecked)
        }
    }

    /**
     * The event's minute on the timeline. Stoppage-time minutes are pinned to a fixed spot: any
     * containing "45" go to 46, all others go to 95.
     */
    private fun timelineMinute(minute: String): Int =
        if (minute.contains("+")) (if (minute.contains("45")) 46 else 95) else minute.toInt()

    /**
     * The timeline has eight 15-minute slots starting at minutes 0, 15, …, 105; the last slot
     * covers extra time up to 120. With screenWidth 1080, each slot is 135 px wide and a minute is
     * 9 px.
     */
    private fun addTimeLineHomeEvents(c: RelativeLayout, list: List<PlayerEvent>?) {
        c.removeAllViews()

        if (list == null)
            return

        // Each 15-minute slot of the timeline spans an eighth of the screen width
        val iconMargin = screenWidth / 8
        var currentXPos = 0

        for (i in 0..105 step 15) {
            val temp = list.filter {
                // Events without a minute fall outside every slot
                val minute = it.minute?.let { m -> timelineMinute(m) } ?: 200
                minute in i..(i + 15)
            }
            // Cards, goals and substitutions are each dropped while their filter is off; other
            // types pass through to the drawable check below.
            val temp1 = temp.filter {
                (listener.getFilterByType(EventFilterType.CARTONS) || !(it.type == MatchEventType.red_card || it.type == MatchEventType.yellow_card))
            }
            val temp2 = temp1.filter {
                (listener.getFilterByType(EventFilterType.GOALS) || it.type != MatchEventType.goal)
            }

            val result = temp2.filter {
                (listener.getFilterByType(EventFilterType.SUBSTITUTION) || it.type != MatchEventType.substitute)
            }
            // Slot n starts at n·iconMargin, so minute 0 sits one margin in from the left edge.
            currentXPos += 1
            for (item in result) {
                val minute = item.minute ?: continue
                val minuteInt = timelineMinute(minute)
                // With iconMargin 135, minute 37 falls in slot 30, where currentXPos is 3, giving
                // 405 + 7·135/15 = 468. A "90+3" minute becomes 95 and lands at 945 + 5·9 = 990.
                val xPos = (currentXPos) * iconMargin + ((minuteInt - i) * iconMargin / 15)

                val iCon = ImageView(itemView.context)
                val drawable = when (item.type) {
                    MatchEventType.yellow_card -> R.drawable.ic_yellow_card
                    MatchEventType.red_card -> R.drawable.ic_red_card
                    MatchEventType.goal -> R.drawable.ic_goal
                    MatchEventType.substitute -> R.drawable.ic_substitution
                    else -> null
                }

                // Types without an icon are skipped after the ImageView is made, so they add
                // nothing to the layout.
                if (drawable == null)
                    continue

                iCon.setImageResource(drawable)

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                params.width = iconWidth
                // Half the icon width is subtracted so the icon is centered on its point.
                params.leftMargin = xPos - iconWidth / 2
                c.addView(iCon, params)
            }
        }
    }

    /**
     * Labels 0 to 90 sit at the same x as an event at that minute, so minute 45 is at
     * 4·iconMargin, matching the icons above.
     */
    private fun addTimeLineMinutes(c: RelativeLayout) {
        c.removeAllViews()

        val iconMargin = screenWidth / 8
        var currentXPos = 0

        for (i in 0..90 step 15) {
            currentXPos += 1
            val minute = TextView(itemView.context)
            minute.setTextColor(itemView.context.resources.getColor(R.color.imgDefault))
            minute.text = i.toString()

            val xPos = (currentXPos) * iconMargin

            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // A fixed 90 px width with a 45 px left shift centers each label on its point.
            params.width = 90
            params.leftMargin = xPos - 45
            minute.gravity = Gravity.CENTER
            c.addView(minute, params)
        }
    }

    /**
     * Only goals are listed, and the event filters are not applied here. Each row shows the minute
     * with a trailing apostrophe, such as "23'", and the player's name.
     */
    private fun addEventsContainer(container: LinearLayout?, list: List<PlayerEvent>?) {
        container?.removeAllViews()

        list?.filter {
            it.type == MatchEventType.goal
        }?.forEach {
            // The row is inflated without a parent, then added to the container before its text is
            // set.
            val wrapper = LayoutInflater.from(layoutInflater.context).inflate(R.layout.item_event_goal, null)
            container?.addView(wrapper)
            wrapper.findViewById<TextView>(R.id.goal_minute).text = "${it.minute}'"
            wrapper.findViewById<TextView>(R.id.goal_name_player).text = it.playerName
        }
    }
}
