/*
 * Binds one standings row from a TableDataSectionN into a recycled row view. The constructor looks
 * up the child views once, then bindView fills in the rank and its movement icon, an alternating
 * background, the team name (tapping it opens the competitor screen) and the count columns. Some
 * row layouts lack the goals, goal-difference and form views, so bindView checks for them before
 * filling them and otherwise shows a shorter name. checkLabels runs last and hides columns based
 * on the sport id and table index.
 */
package sport.sport.ba.service.viewholders.table;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import sport.sport.ba.R;
import sport.sport.ba.model.data.table.TableDataSectionN;
import sport.sport.ba.model.data.table.TotalForm;
import sport.sport.ba.service.adapters.AdapterRecyclerTables;
import sport.sport.ba.service.utils.ConstantsKt;
import sport.sport.ba.service.utils.NavigatorKt;

public class TableRowViewHolder extends RecyclerView.ViewHolder {

    private TextView textPosition;
    private LinearLayout container;
    private TextView textTeamName;
    private TextView textMatchesTotal;
    private TextView textWinTotal;
    private TextView textDrawTotal;
    private TextView textLossTotal;
    private TextView textPointsTotal;
    private LinearLayout containerForm;
    private TextView textGoalsTotal;
    private TextView textGoalDiffTotal;

    private ImageView imgClub;
    private ImageView iconPosition;
    private View itemView;

    public TableRowViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Any of these lookups can return null when the inflated layout has no such id; the goals,
        // goal-difference and form views are checked for null before use.
        container = itemView.findViewById(R.id.container_item_table);
        iconPosition = itemView.findViewById(R.id.icon_position);
        textPosition = itemView.findViewById(R.id.textPosition);
        textTeamName = itemView.findViewById(R.id.textTeamName);

        textMatchesTotal = itemView.findViewById(R.id.textMatchesTotal);
        textWinTotal = itemView.findViewById(R.id.textWinTotal);
        textDrawTotal = itemView.findViewById(R.id.textDrawTotal);
        textLossTotal = itemView.findViewById(R.id.textLossTotal);
        textPointsTotal = itemView.findViewById(R.id.textPointsTotal);
        containerForm = itemView.findViewById(R.id.container_form);
        textGoalsTotal = itemView.findViewById(R.id.textGoalsTotal);
        textGoalDiffTotal = itemView.findViewById(R.id.textGoalDiffTotal);
        imgClub = itemView.findViewById(R.id.imgClub);
    }

    /**
     * posRes only chooses the background shade, while indexRowTable picks the column set: 132 and
     * 234 change what is shown. Views hidden by checkLabels are not made visible again here.
     */
    public void bindView(final TableDataSectionN itemTableRow, int sportId, int indexRowTable, int posRes) {
        setTextIconPosition(itemTableRow);
        // Odd positions get the gray shade and even ones the window background, so posRes 3 is
        // gray and 4 is plain.
        container.setBackgroundColor(posRes % 2 != 0 ? container.getContext()
                .getResources().getColor(R.color.colorGrayItemMatch)
                : container.getContext().getResources().getColor(R.color.windowBackground));
        textTeamName.setText(itemTableRow.getCompetitorName());

        textTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCompetitorId() is unboxed with intValue(), so a null id fails only when the
                // name is tapped.
                NavigatorKt.startCompetitor(view.getContext(), itemTableRow.getCompetitorId().intValue(), itemTableRow.getCompetitorName());
            }
        });
        // For index 132, the draw column shows losses and the loss column shows the win ratio.
        if (indexRowTable != 132) {
            textMatchesTotal.setText(String.valueOf(itemTableRow.getTotalPlayed()));
            textWinTotal.setText(String.valueOf(itemTableRow.getTotalWin()));
            textDrawTotal.setText(String.valueOf(itemTableRow.getTotalDraw()));
            textLossTotal.setText(String.valueOf(itemTableRow.getTotalLost()));
            textPointsTotal.setText(String.valueOf(itemTableRow.getTotalPoints()));
        } else {
            textMatchesTotal.setText(String.valueOf(itemTableRow.getTotalPlayed()));
            textWinTotal.setText(String.valueOf(itemTableRow.getTotalWin()));
            textDrawTotal.setText(String.valueOf(itemTableRow.getTotalLost()));
            // Both values are doubles, so played = 0 gives a non-finite result instead of
            // throwing. Example: 7 wins in 10 games is 0.7, which "#.000" formats as ".700" with
            // no leading zero.
            double percent = ((double) itemTableRow.getTotalWin() / (double) itemTableRow.getTotalPlayed());
            String winPercent = String.valueOf(new DecimalFormat("#.000").format(percent));
            textLossTotal.setText(winPercent);
            textPointsTotal.setText(String.valueOf(itemTableRow.getTotalPoints()));
        }

        // All three optional views must exist for the full layout. Otherwise only the name is set,
        // using the short name when it has more than one character.
        if (textGoalsTotal != null && textGoalDiffTotal != null && containerForm != null) {
            setForms(itemTableRow.getTotalForm(), container.getContext());
            if (indexRowTable != 234) {
                // Goals are shown as "for:against", so 12 and 5 become "12:5". The text is not set
                // when the index is 234.
                textGoalsTotal.setText(String.valueOf(itemTableRow.getTotalScoreFor() + ":" + itemTableRow.getTotalScoreAgainst()));
            }
            textTeamName.setText(itemTableRow.getCompetitorName());
            textGoalDiffTotal.setText(String.valueOf(itemTableRow.getTotalScoreDiff()));

            // Picasso loads the logo asynchronously into imgClub, using a URL built from the logo
            // value turned into a string.
            Picasso.with(itemView.getContext()).load(ConstantsKt.clubLogoCompetitorsUrl(String.valueOf(itemTableRow.getCompetitorLogo()))).into(imgClub);
        } else if (itemTableRow.getCompetitorShortName() != null && itemTableRow.getCompetitorShortName().length() > 1) {
            textTeamName.setText(itemTableRow.getCompetitorShortName());
        } else {
            textTeamName.setText(itemTableRow.getCompetitorName());
        }
        checkLabels(sportId, indexRowTable);
    }

    /**
     * The views are cleared on each bind because the holder is reused. With a null list the
     * container is only cleared and its visibility is left unchanged.
     */
    private void setForms(List<TotalForm> totalForms, Context context) {
        if (totalForms == null) {
            containerForm.removeAllViews();
            return;
        }
        containerForm.setVisibility(View.VISIBLE);
        containerForm.removeAllViews();

        for (TotalForm totalForm : totalForms) {
            ImageView iv = new ImageView(context);
            int icon;
            // Only win and lost get their own icons. Every other form type falls through to the
            // draw icon.
            switch (totalForm.getType()) {
                case win:
                    icon = R.drawable.ic_win_form;
                    break;
                case lost:
                    icon = R.drawable.ic_lost_form;
                    break;
                default:
                    icon = R.drawable.ic_draw_form;
                    break;
            }
            iv.setBackgroundDrawable(context.getResources().getDrawable(icon));
            containerForm.addView(iv);
        }
    }

    private void setTextIconPosition(TableDataSectionN itemModel) {
        // The rank gets a trailing dot, so rank 3 shows "3.".
        String pos = itemModel.getTotalRank() + ".";
        textPosition.setText(pos);

        Long change = itemModel.getTotalChange();
        // A null change clears the icon, so a recycled row keeps no old arrow. Zero uses the draw
        // icon, a positive change the win icon, and a negative change the lost icon.
        if (change != null) {
            iconPosition.setBackgroundDrawable(iconPosition.getContext().getResources().getDrawable(change == 0 ? R.drawable.ic_draw : change > 0 ? R.drawable.ic_win : R.drawable.ic_lost));
        } else {
            iconPosition.setBackgroundDrawable(null);
        }
    }


    /**
     * Columns are only set to GONE here. For index 132 the goals and goal-difference columns are
     * hidden. For any other index, the draw and points columns are hidden when the sport id is in
     * the adapter's static exclusion lists.
     */
    private void checkLabels(int sportId, int indexTable) {
        if (indexTable != 132) {
            if (textDrawTotal != null && AdapterRecyclerTables.listNoDraw.contains(sportId)) {
                textDrawTotal.setVisibility(View.GONE);
            }
            if (textPointsTotal != null && AdapterRecyclerTables.listNoPoints.contains(sportId)) {
                textPointsTotal.setVisibility(View.GONE);
            }
        } else {
            if (textGoalsTotal != null && textGoalDiffTotal != null) {
                textGoalsTotal.setVisibility(View.GONE);
                textGoalDiffTotal.setVisibility(View.GONE);
            }
        }
    }
}
