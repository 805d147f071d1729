/*
 * Lists the settings of one tag, with one row per setting and an item layout inflated from the
 * given inflater. Every row is bound to the whole tag and the spinner listener, not to its own
 * setting. When a choice is made, callers pass the loaded categories or tournaments to `onGetList`
 * or a tournament id to `changeTournament`, which update the setting at that position.
 * `checkRequirement` looks for settings still missing a choice, and `getTagOut` builds the final
 * id array.
 */
package sport.sport.ba.service.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sport.sport.ba.R;
import sport.sport.ba.model.data.favourite.Setting;
import sport.sport.ba.model.data.tags.BaseObjectTagFav;
import sport.sport.ba.model.data.tags.Tag;
import sport.sport.ba.model.data.tags.TagOut;
import sport.sport.ba.model.type.TagFavouriteType;
import sport.sport.ba.service.viewholders.tag.OnTagSpinnerListener;
import sport.sport.ba.service.viewholders.tag.TagHolderView;

public class AdapterTags extends RecyclerView.Adapter<TagHolderView> {

    private LayoutInflater inflater;
    private Tag tag;
    private OnTagSpinnerListener listener;

    private TagFavouriteType type = null;

    public AdapterTags(LayoutInflater inflater, Tag tag, OnTagSpinnerListener listener) {
        this.inflater = inflater;
        this.tag = tag;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TagHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tag, parent, false);
        return new TagHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolderView holder, int position) {
        // The position is not passed on, so the holder receives the whole tag rather than one
        // setting.
        holder.bind(tag, listener);
    }

    @Override
    public int getItemCount() {
        return tag.getSettings().size();
    }

    /**
     * A `SPORT` result fills the setting's categories, and a `CATEGORY` result fills its
     * tournaments. Other types change nothing but still redraw all rows and scroll to the setting.
     */
    public void onGetList(RecyclerView recycler, int position, TagFavouriteType type, Long id, List<BaseObjectTagFav> result) {
        Setting setting = tag.getSettings().get(position);
        switch (type) {
            case SPORT:
                setting.setCategoriesAndClear(id, result);
                break;
            case CATEGORY:
                setting.setTournamentsAndClear(id, result);
                break;
        }
        notifyDataSetChanged();
        recycler.smoothScrollToPosition(position);
    }

    public void changeTournament(int position, Long id) {
        Setting setting = tag.getSettings().get(position);
        // Only updates the model; no rows are redrawn.
        setting.setTournamentId(id);
    }

    public TagOut getTagOut() {
        Long[] ids = new Long[tag.getSettings().size()];
        for (int i = 0; i < ids.length; i++) {
            Setting setting = tag.getSettings().get(i);
            // A chosen tournament wins, and an id of 0 means none was chosen. A setting with
            // tournament 0 and sport 5 yields 5.
            ids[i] = setting.getTournamentId() == 0 ? setting.getSportId() : setting.getTournamentId();
        }

        return new TagOut(ids);
    }

    public boolean checkRequirement() {
        boolean warning = false;
        search:
        for (Setting setting : tag.getSettings()) {
            // `&&` binds tighter than `||`. A setting fails when it has more than one category and
            // none chosen, or has tournaments and none chosen.
            if (setting.getCategories().size() > 1 && setting.getCategoryId() == 0 ||
                    setting.getTournaments().size() > 0 && setting.getTournamentId() == 0) {
                warning = true;
                // Stops at the first setting that fails, since one is enough to return true.
                break search;
            }
        }
        return warning;
    }
}
