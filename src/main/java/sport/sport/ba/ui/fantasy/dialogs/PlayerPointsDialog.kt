/*
 * Shows a player's points breakdown as a list of point types with their values, plus a button that
 * opens the player's profile. onCreate sizes the list from the number of entries and fills it
 * through PointsAdapter, whose TransferVH holders bind one PlayerPoint each. It then hooks the
 * button to DialogPointsListener after dismissing. A missing points object or data list is treated
 * as empty throughout.
 */
package sport.sport.ba.ui.fantasy.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.PlayerPoint
import sport.sport.ba.model.fantasy.PlayerPointObj
import sport.sport.ba.service.utils.setRecyclerDivider

class PlayerPointsDialog(val activity: Activity, val playerPoint: PlayerPointObj, val listener: DialogPointsListener): Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_player_points)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.title_notification).text = activity.getString(R.string.confirm_transfers)
        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        // Fewer than six rows get the row height times the count, so 3 entries take 3 ×
        // header_sub_height_mini and none gives a height of 0. Six or more get the fixed
        // dialog_recycler_view_height, and the list scrolls inside it.
        findViewById<RecyclerView>(R.id.recycler_view).layoutParams.height = if ((playerPoint.points?.data?.size ?: 0) < 6)
            activity.resources.getDimensionPixelSize(R.dimen.header_sub_height_mini) * (playerPoint.points?.data?.size ?: 0)
        else
            activity.resources.getDimensionPixelSize(R.dimen.dialog_recycler_view_height)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        activity.setRecyclerDivider(findViewById<RecyclerView>(R.id.recycler_view))
        // Null points data falls back to an empty list, so the adapter shows no rows rather than
        // failing.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = PointsAdapter(activity.layoutInflater, playerPoint.points?.data ?: emptyList())

        findViewById<Button>(R.id.show_profile).text = activity.getString(R.string.show_profile)
        findViewById<Button>(R.id.show_profile).setOnClickListener {
            dismiss()
            listener.onShowProfile(playerPoint.player)
        }
    }

    /**
     * Each bind looks up its two text views again by id rather than caching them in the holder.
     */
    class TransferVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: PlayerPoint) {
            itemView.findViewById<TextView>(R.id.type_description).text = item.typeDescription
            itemView.findViewById<TextView>(R.id.points).text = item.points.toString()
        }
    }

    /**
     * Backs the list with the given entries in their given order, and each adapter position maps
     * straight to the list index.
     */
    class PointsAdapter(val inflater: LayoutInflater, val list: List<PlayerPoint>): RecyclerView.Adapter<TransferVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferVH {
            val view = inflater.inflate(R.layout.item_player_point, parent, false)
            return TransferVH(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: TransferVH, position: Int) {
            holder.bind(list[position])
        }
    }
}
