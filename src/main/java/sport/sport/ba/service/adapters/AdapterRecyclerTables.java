/*
 * Shows league standings with sticky group headers, an ad at the top, a show/hide-filters row,
 * optional sort rows and a closing previous/next round row. `setList` flattens every table's
 * sections into one list, keeps the seasons and sort titles, and redraws. `showHideFilters`
 * switches `NUMBER_OF_ADD_ITEMS` between 2 and 5, which moves where table rows start. Every
 * position calculation offsets by that value. The three listeners go to the sort, filter and round
 * rows, whose holders report user choices back.
 */
package sport.sport.ba.service.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import sport.sport.ba.R;
import sport.sport.ba.model.data.Season;
import sport.sport.ba.model.data.table.TableData;
import sport.sport.ba.model.data.table.TableDataSectionN;
import sport.sport.ba.model.data.table.TableObj;
import sport.sport.ba.service.ads.AdsType;
import sport.sport.ba.service.viewholders.news.AdsViewHolder;
import sport.sport.ba.service.viewholders.table.OnPrevNextRoundListener;
import sport.sport.ba.service.viewholders.table.OnSortSeasonListener;
import sport.sport.ba.service.viewholders.table.OnSortTableListener;
import sport.sport.ba.service.viewholders.table.PrevNextRoundViewHolder;
import sport.sport.ba.service.viewholders.table.ShowHideFiltersViewHolder;
import sport.sport.ba.service.viewholders.table.TableHeaderViewHolder;
import sport.sport.ba.service.viewholders.table.TableRowViewHolder;
import sport.sport.ba.service.viewholders.table.TableSortSeasonViewHolder;
import sport.sport.ba.service.viewholders.table.TableSortViewHolder;

public class AdapterRecyclerTables extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public static final ArrayList<Integer> listNoDraw = new ArrayList<Integer>() {{
        add(4);
        add(23);
        add(28);
        add(34);
    }};

    public static final ArrayList<Integer> listNoPoints = new ArrayList<Integer>() {{
        add(28);
    }};

    /**
     * View type ids returned by `getItemViewType` and switched on in `onCreateViewHolder`.
     */
    private static final int ITEM = 8;
    private static final int SORT_SEASON = 5;
    public static final int SORT_BACK = 7;
    private static final int NEXT_PREV_ROUND = 6;
    /**
     * Passed to `TableSortViewHolder` so that it knows whether it shows the sorts list or the
     * types list.
     */
    public static final int SORT_SORTS = 2;
    public static final int SORT_TYPES = 1;
    private static final int ITEM_FILTER_SHOW = 9;
    public static final int TOURNAMENT_NBA = 132;
    public static final int TOURNAMENT_NHL = 234;
    private static final int ADS_VIEW = 14;
    private int mSelectionSeasonId = -1;
    private TableObj mTable;
    private OnSortSeasonListener sortSelectionListener;
    private OnSortTableListener sortTableListener;
    private boolean isShowingFilters = false;
    /**
     * Counts the rows before the first table row: the ad and the filter toggle, plus the season
     * and two sort rows while filters are shown.
     */
    private int NUMBER_OF_ADD_ITEMS = 2;

    private ArrayList<TableDataSectionN> list = new ArrayList<>();
    private int sportId;
    private int tournamentId;
    private String[] sortTitle = {"", "", ""};
    private OnPrevNextRoundListener roundListener;
    private List<Season> seasonList = new ArrayList<>();

    public AdapterRecyclerTables() {
    }

    public AdapterRecyclerTables(OnPrevNextRoundListener roundListener, OnSortSeasonListener sortSelectionListener, OnSortTableListener sortTableListener) {
        this.roundListener = roundListener;
        this.sortSelectionListener = sortSelectionListener;
        this.sortTableListener = sortTableListener;
    }

    /**
     * The sections are rebuilt before the seasons are checked. The seasons are only replaced when
     * the new object carries any.
     */
    public void setList(TableObj listObj, int sportId, int tournamentId, String[] sortTitle) {
        this.sportId = sportId;
        this.tournamentId = tournamentId;
        this.mTable = listObj;
        prepareListTable(listObj);
        this.sortTitle = sortTitle;
        checkAndSetSortList(listObj);
        notifyDataSetChanged();
    }

    public void showHideFilters() {
        isShowingFilters = !isShowingFilters;
        NUMBER_OF_ADD_ITEMS = isShowingFilters ? 5 : 2;
        // The three filter rows sit at positions 2–4, directly below the toggle, so they are
        // inserted or removed there without redrawing the rest.
        if (isShowingFilters)
            notifyItemRangeInserted(2, 3);
        else
            notifyItemRangeRemoved(2, 3);
    }

    /**
     * Concatenates the sections of all tables in order, so several groups follow one another under
     * their own headers.
     */
    private void prepareListTable(TableObj listObj) {
        list.clear();
        for (TableData table : listObj.getTables()) {
            list.addAll(table.getStandings().getTableDataSectionNews());
        }
    }

    private void checkAndSetSortList(TableObj listObj) {
        // If the new object has no seasons, the previous list and selection stay in place.
        if (listObj.getSeasons() != null && listObj.getSeasons().size() > 0) {
            this.seasonList.clear();
            this.seasonList = listObj.getSeasons();
            this.mSelectionSeasonId = listObj.getSeason().getId();
        }
    }

    @Override
    public int getItemCount() {
        int size = list.size();
        // An empty table shows only the ad row.
        if (size == 0)
            return 1;
        // The extra one is the previous/next round row. With 10 sections and filters hidden the
        // count is 13: position 0 is the ad, 1 the toggle, 2–11 table rows and 12 the round row.
        return size + (NUMBER_OF_ADD_ITEMS + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ADS_VIEW;
        if (position == 1)
            return ITEM_FILTER_SHOW;
        if (position == 2 && isShowingFilters)
            return SORT_SEASON;
        // With filters shown, positions 3 and 4 are the sort rows.
        if (position < NUMBER_OF_ADD_ITEMS && isShowingFilters)
            return SORT_BACK;
        if (position < list.size() + NUMBER_OF_ADD_ITEMS)
            return ITEM;
        else
            return NEXT_PREV_ROUND;
    }

    @Override
    public long getHeaderId(int position) {
        // Only table rows get a header. Sections are grouped by group id, or by tournament id when
        // they have no group.
        if (position < NUMBER_OF_ADD_ITEMS || position >= list.size() + NUMBER_OF_ADD_ITEMS) return -1;
        TableDataSectionN section = list.get((position - NUMBER_OF_ADD_ITEMS));
        return section.getGroupId() == null ? section.getTournamentId() : section.getGroupId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new TableHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= NUMBER_OF_ADD_ITEMS && position < list.size() + NUMBER_OF_ADD_ITEMS) {
            TableDataSectionN section = list.get(position - NUMBER_OF_ADD_ITEMS);
            // The title follows the same choice as the header id, so the group name is used when a
            // group exists and the tournament name otherwise.
            String name = section.getGroupId() == null ? section.getTournamentName() : section.getGroupName();
            ((TableHeaderViewHolder) holder).bindRoundView(name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case ADS_VIEW:
                // The ad view is built in code rather than inflated from a layout.
                AdManagerAdView mAdView = new AdManagerAdView(parent.getContext());
                return new AdsViewHolder(mAdView, AdsType.ANDROID_TOP_VIJESTI, false);
            case NEXT_PREV_ROUND:
                return new PrevNextRoundViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_prev_nex_round, parent, false), roundListener);

            case SORT_SEASON:
                return new TableSortSeasonViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sort, parent, false), sortSelectionListener);

            case SORT_BACK:
                return new TableSortViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sort, parent, false), sortTableListener);

            case ITEM_FILTER_SHOW:
                return new ShowHideFiltersViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_show_hide_filters, parent, false), sortTableListener);

            // Unknown view types fall through to a standings row.
            default:
            case ITEM:
                return new TableRowViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_table_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until `setList` has supplied a table and sort titles.
        if (mTable == null || sortTitle == null) return;
        if (holder instanceof ShowHideFiltersViewHolder)
            ((ShowHideFiltersViewHolder) holder).bindView();
        if (holder instanceof TableSortSeasonViewHolder) {
            ((TableSortSeasonViewHolder) holder).bindView(seasonList, sortTitle[position - 2], mSelectionSeasonId);
        } else if (holder instanceof TableSortViewHolder) {
            // Position 3 shows the table types and position 4 the sorts, each with its selected
            // key and the matching constant.
            boolean isTypes = (position == 3);
            ((TableSortViewHolder) holder).bindView(isTypes ? mTable.getTypes() : mTable.getSorts(),
                    sortTitle[position - 2], isTypes ? mTable.getKeyType() : mTable.getKeySorts(),
                    !isTypes ? SORT_SORTS : SORT_TYPES);
        } else if (holder instanceof TableRowViewHolder) {
            // Table rows are offset by the added rows. With filters hidden, position 2 is section
            // 0, and that index is passed on as well.
            TableDataSectionN match = list.get(position - NUMBER_OF_ADD_ITEMS);
            ((TableRowViewHolder) holder).bindView(match, sportId, tournamentId, position - NUMBER_OF_ADD_ITEMS);
        } else if (holder instanceof PrevNextRoundViewHolder) {
            ((PrevNextRoundViewHolder) holder).bindView(mTable.getTables().get(0));
        }
    }

}
