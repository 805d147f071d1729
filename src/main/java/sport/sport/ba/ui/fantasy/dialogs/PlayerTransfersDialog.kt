/*
 * Asks the user to confirm a set of transfers, listing each sold player beside the bought one. The
 * points figure from the TransfersCheck appears both in a total field and inside the confirm
 * button text. onCreate sizes the list from the number of transfers and fills it through
 * TransferAdapter and TransferVH. On confirm it dismisses the dialog before calling
 * PlayerTransferListener.onTransferComplete. The close button only dismisses, so the listener is
 * not called that way.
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
import sport.sport.ba.model.fantasy.TransfersCheck
import sport.sport.ba.model.fantasy.TransfersCheckItem
import sport.sport.ba.service.utils.setRecyclerDivider

class PlayerTransfersDialog(val activity: Activity, val transfersCheck: TransfersCheck, val listener: PlayerTransferListener): Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_player_transfers)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.title_notification).text = activity.getString(R.string.confirm_transfers)
        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.total_player_points).text = transfersCheck.points.toString()

        // Same sizing rule as the points dialog: 2 transfers make the list 2 ×
        // header_sub_height_mini tall, and six or more use the fixed dialog_recycler_view_height.
        findViewById<RecyclerView>(R.id.recycler_view).layoutParams.height = if (transfersCheck.transfers.size < 6)
            activity.resources.getDimensionPixelSize(R.dimen.header_sub_height_mini) * transfersCheck.transfers.size
        else
            activity.resources.getDimensionPixelSize(R.dimen.dialog_recycler_view_height)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        activity.setRecyclerDivider(findViewById<RecyclerView>(R.id.recycler_view))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = TransferAdapter(activity.layoutInflater, transfersCheck.transfers)

        // The points value fills the placeholder in the confirm_transfers_action string, so the
        // button repeats the total shown above it.
        findViewById<Button>(R.id.complete_transfer).text = activity.getString(R.string.confirm_transfers_action, transfersCheck.points.toString())
        findViewById<Button>(R.id.complete_transfer).setOnClickListener {
            dismiss()
            listener.onTransferComplete()
        }
    }

    class TransferVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: TransfersCheckItem) {
            // Shows the last name, then the first initial followed by a dot when there is one.
            itemView.findViewById<TextView>(R.id.sold_name).text = "${item.sold?.lastName}${item.sold?.firstName?.firstOrNull()?.let { " $it." } ?: ""}"
            // For example, lastName Smith and firstName Anna give "Smith A.", while a null or
            // empty first name adds nothing after the last name.
            itemView.findViewById<TextView>(R.id.bought_name).text = "${item.bought?.lastName}${item.bought?.firstName?.firstOrNull()?.let { " $it." } ?: ""}"
            // The points shown on each row are the bought player's, not the sold player's.
            itemView.findViewById<TextView>(R.id.player_points).text = item.bought?.points?.toString()
        }
    }

    /**
     * Produces one row per TransfersCheckItem in list order, inflating item_transfer for each
     * holder.
     */
    class TransferAdapter(val inflater: LayoutInflater, val list: List<TransfersCheckItem>): RecyclerView.Adapter<TransferVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferVH {
            val view = inflater.inflate(R.layout.item_transfer, parent, false)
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
