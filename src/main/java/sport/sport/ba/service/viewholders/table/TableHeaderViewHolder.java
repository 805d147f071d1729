/*
 * Fills the header row of a table list: an optional round or table title and the column labels.
 * hideHeader collapses the row to zero height, and the bind methods that show a title restore
 * wrap-content size. checkLabels renames or hides columns by a numeric type code and by the table
 * id lists held in AdapterRecyclerTables.
 */
package sport.sport.ba.service.viewholders.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sport.sport.ba.R;
import sport.sport.ba.service.adapters.AdapterRecyclerTables;

/**
 * RecyclerView ViewHolder for table headers
 */
public class TableHeaderViewHolder extends RecyclerView.ViewHolder {

    // region variables

    private LinearLayout container;
    private TextView textRound;
    private TextView textWinLabel;
    private TextView textDrawLabel;
    private TextView textLossLabel;
    private TextView textGoalsLabel;
    private TextView textPointsLabel;
    private TextView textGoalDiffLabel;

    // endregion variables

    // region public constructor

    public TableHeaderViewHolder(View rowView) {
        super(rowView);
        container = rowView.findViewById(R.id.container_header);
        textWinLabel = rowView.findViewById(R.id.textWinLabel);
        textDrawLabel = rowView.findViewById(R.id.textDrawLabel);
        textLossLabel = rowView.findViewById(R.id.textLossLabel);
        textGoalsLabel = rowView.findViewById(R.id.textGoalsLabel);
        textGoalDiffLabel = rowView.findViewById(R.id.textGoalDiffLabel);
        textRound = rowView.findViewById(R.id.textRound);
        textPointsLabel = rowView.findViewById(R.id.textPointsLabel);

    }

    // endregion public constructor

    // region public methods
    public void hideHeader(){
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Keeps the existing params and only zeroes the height, so the row takes no space while
        // its views stay in place.
        layoutParams.height = 0;
        container.setLayoutParams(layoutParams);
    }

    public void bindRoundView(String title) {
        textRound.setVisibility(View.VISIBLE);
        // Null becomes empty text before it reaches the view.
        textRound.setText(title == null ? "" : title);
        setWrapContent();
    }

    public void bindTableName(String name, int tableId, int type) {
        textRound.setVisibility(View.VISIBLE);
        textRound.setText(name);
        setWrapContent();
        checkLabels(tableId, type);
    }

    /**
     * Replaces the params outright with wrap-content width and height, undoing a zero height set
     * by hideHeader on a recycled row. hideTitle does not call it, so a collapsed header stays
     * collapsed there.
     */
    private void setWrapContent() {
        if (container != null)
            container.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    public void hideTitle(int tableId, int type) {
        textRound.setVisibility(View.GONE);
        checkLabels(tableId, type);
    }

    private void checkLabels(int tableId, int type) {
        // Only hides and relabels; no branch sets a label back to visible or to its layout text.
        switch (type) {
            case 234: {
                // Whether the goal-difference label exists decides the branch: with it, the draw
                // and goals columns get other labels and goal difference is hidden; without it,
                // only the draw label is hidden.
                if (textGoalDiffLabel != null) {
                    textDrawLabel.setText(R.string.table__pp);
                    textGoalsLabel.setText(R.string.table__ip);
                    textGoalDiffLabel.setVisibility(View.GONE);
                } else {
                    textDrawLabel.setVisibility(View.GONE);
                }
                break;
            }
            case 132: {
                textDrawLabel.setText(R.string.table__loss);
                textLossLabel.setText(R.string.table__pct);
                textPointsLabel.setText(R.string.table__gb);
                if (textGoalsLabel != null) {
                    textGoalsLabel.setVisibility(View.GONE);
                }
                if (textGoalDiffLabel != null) {
                    textGoalDiffLabel.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                // For other types the table id alone decides: ids in listNoDraw lose the draw
                // label, ids in listNoPoints lose the points label, and an id in both loses both.
                if (AdapterRecyclerTables.listNoDraw.contains(tableId) && textDrawLabel != null) {
                    textDrawLabel.setVisibility(View.GONE);
                }

                if (AdapterRecyclerTables.listNoPoints.contains(tableId) && textPointsLabel != null) {
                    textPointsLabel.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    // endregion public methods
}
