/*
 * Lists schedule matches below a season selector row and above an empty footer, with a sticky
 * header for each round. Position 0 is the season selector, positions 1 to n are the matches, and
 * position n+1 is the footer. So even an empty list has two rows. `setList` replaces every piece
 * of state at once and redraws. Headers are grouped by the round number of the match under them.
 */
package sport.sport.ba.service.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import sport.sport.ba.R;
import sport.sport.ba.model.data.ScheduleMatchData;
import sport.sport.ba.model.data.Season;
import sport.sport.ba.service.viewholders.NewsFooterViewHolder;
import sport.sport.ba.service.viewholders.table.MatchRowViewHolder;
import sport.sport.ba.service.viewholders.table.OnSortSeasonListener;
import sport.sport.ba.service.viewholders.table.TableHeaderViewHolder;
import sport.sport.ba.service.viewholders.table.TableSortSeasonViewHolder;

public class AdapterRecyclerMatches extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public static final int FOOTER = 2;
    private static final int SORT_SEASONS = 0;
    private static final int MATCH = 1;
    private ArrayList<ScheduleMatchData> listMatches = new ArrayList<>();
    private OnSortSeasonListener sortListener;
    private List<Season> seasons = new ArrayList<>();
    private String titleSort = "";
    private int mSelectionId = -1;

    public AdapterRecyclerMatches(OnSortSeasonListener listener) {
        this.sortListener = listener;
    }

    /**
     * Copies the given lists into the adapter's own lists, clearing them first, so later changes
     * to the caller's lists have no effect until the next call.
     */
    public void setList(ArrayList<ScheduleMatchData> listMatches, List<Season> seasons, String title, int mSelectionId) {
        this.mSelectionId = mSelectionId;
        this.titleSort = title;
        this.seasons.clear();
        this.seasons.addAll(seasons);
        this.listMatches.clear();
        this.listMatches.addAll(listMatches);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is one selector row and one footer row beyond the matches; with 3 matches the
        // count is 5.
        return listMatches.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return SORT_SEASONS;
        else if (position < listMatches.size() + 1)
            return MATCH;
        else
            return FOOTER;
    }

    @Override
    public long getHeaderId(int position) {
        // The selector and footer return -1 so they get no round header. Consecutive matches with
        // the same round share one header.
        if (position == 0 || position >= listMatches.size() + 1) return -1;
        return listMatches.get((position - 1)).getRound();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new TableHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header for position p uses match p−1. The checks skip position 0 and anything past
        // the last match.
        int pos = position - 1;
        if (pos < listMatches.size()) {
            if (position != 0)
                ((TableHeaderViewHolder) holder).bindRoundView(listMatches.get(pos).getRound_name());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SORT_SEASONS)
            return new TableSortSeasonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false), sortListener);
        else if (viewType == MATCH)
            return new MatchRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false));
        else
            return new NewsFooterViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TableSortSeasonViewHolder) {
            ((TableSortSeasonViewHolder) holder).bindView(seasons, titleSort, mSelectionId);
        } else if (holder instanceof MatchRowViewHolder) {
            // Shifts by one to skip the selector row; position 1 binds match 0.
            ScheduleMatchData match = listMatches.get(position - 1);
            ((MatchRowViewHolder) holder).bindView(match, position);
        }
    }

}
