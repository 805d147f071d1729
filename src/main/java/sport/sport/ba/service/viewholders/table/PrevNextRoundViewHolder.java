package sport.sport.ba.service.viewholders.table;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import sport.sport.ba.R;
import sport.sport.ba.model.data.table.TableData;

/**
 * Handle previous and next round of table
 */
public class PrevNextRoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    // region variables


    private TableData tableData;
    private OnPrevNextRoundListener listener;
    private TextView title;

    // endregion variables

    // region ctors public

    public PrevNextRoundViewHolder(View rowView, OnPrevNextRoundListener listener) {
        super(rowView);
        this.listener = listener;
        title = rowView.findViewById(R.id.title_current_round);
        rowView.findViewById(R.id.prev_round).setOnClickListener(this);
        rowView.findViewById(R.id.next_round).setOnClickListener(this);
    }

    // endregion ctors public

    // region public methods

    /**
     * Bind data
     *
     * @param tableData table info, round names, ids for previous and next round
     */
    public void bindView(TableData tableData) {
        this.tableData = tableData;
        // Without a current round the title keeps whatever text it had before.
        if (tableData.getTableCurrentRound() != null) {
            title.setText(String.format(title.getContext().getString(R.string.table_current_round),
                    tableData.getTableCurrentRound().getRoundNum()));
        }
    }

    /**
     * On Click listener for buttons
     *
     * @param v next or prev
     */
    @Override
    public void onClick(View v) {
        // Any clicked view other than prev_round counts as next. The listener receives -1 when no
        // round exists in that direction.
        listener.onPrevOrNextRound(getRoundId(v.getId() == R.id.prev_round));
    }

    // endregion public methods

    // region private methods

    /**
     * @param prev previous or next round needed
     * @return round num of selected button, or -1 if there is no such round
     */
    private int getRoundId(boolean prev) {
        Context context = this.title.getContext();
        if (prev && tableData.getPrevRound() == null) {
            Toast.makeText(this.title.getContext(), context.getString(R.string.no_prev_rounds), Toast.LENGTH_SHORT).show();
            return -1;
        } else if (!prev && tableData.getNexRound() == null) {
            Toast.makeText(this.title.getContext(), context.getString(R.string.no_next_rounds), Toast.LENGTH_SHORT).show();
            return -1;
        } else {
            // Returns the round number of the chosen round.
            return prev ? tableData.getPrevRound().getRoundNum() : tableData.getNexRound().getRoundNum();
        }
    }

    // endregion private methods
}
