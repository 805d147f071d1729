/*
 * Binds one live match into a list row: its time, team names, a score split from the result text
 * and status icons set through UtilLive. fixMargin is called separately to pad the first and last
 * rows of a list.
 */
package sport.sport.ba.service.viewholders.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sport.sport.ba.R;
import sport.sport.ba.model.data.LiveMatch;
import sport.sport.ba.service.utils.TimeBeforeTextView;
import sport.sport.ba.service.utils.UtilLive;

/**
 * Holder for a live match
 */
public class LiveMatchViewHolder extends RecyclerView.ViewHolder {

    // region variables

    private ImageView backgroundCircle;
    private ImageView imageStatus;
    private TimeBeforeTextView textTime;
    private TextView textTeamHome;
    private TextView textTeamAway;
    private TextView textScoreHome;
    private TextView textScoreAway;
    private View itemView;
    private int fixedMargin;

    // endregion variables

    // region constructor

    public LiveMatchViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Read once in pixels and reused as the top or bottom padding in fixMargin.
        this.fixedMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_mini);
        backgroundCircle = itemView.findViewById(R.id.bg_status);
        imageStatus = itemView.findViewById(R.id.bg_icon);
        textTime = itemView.findViewById(R.id.textTime);
        textTeamHome = itemView.findViewById(R.id.textTeamHome);
        textTeamAway = itemView.findViewById(R.id.textTeamAway);
        textScoreHome = itemView.findViewById(R.id.textScoreHome);
        textScoreAway = itemView.findViewById(R.id.textScoreAway);
    }

    // endregion constructor

    // region public methods

    public void bindView(LiveMatch liveMatch) {

        textTime.setTime(liveMatch.getDatetime(), false);
        textTeamHome.setText(liveMatch.getTeamHome());
        textTeamAway.setText(liveMatch.getTeamAway());

        // "3:0" shows 3 and 0; a result with no colon sets both scores to a dash, so a recycled
        // row never keeps an old score.
        String results[] = liveMatch.getResult().split(":");
        if (results.length > 1) {
            textScoreHome.setText(results[0]);
            textScoreAway.setText(results[1]);
        }else {
            textScoreHome.setText( "-");
            textScoreAway.setText( "-");
        }

        UtilLive.setIcon(liveMatch.getStatus(),imageStatus.getContext().getResources(), backgroundCircle, imageStatus);
    }

    public void fixMargin(boolean isFirst, boolean isLast) {
        // First wins over last: a single row that is both gets only top padding. The else branch
        // zeroes padding because a recycled row may carry padding from an earlier position.
        if (isFirst) {
            itemView.setPadding(0,fixedMargin,0,0);
        } else if (isLast) {
            itemView.setPadding(0, 0, 0, fixedMargin);
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
    }

    // endregion public methods
}
