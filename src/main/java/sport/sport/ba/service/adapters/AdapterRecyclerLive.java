/*
 * Shows a live broadcast as one list: all matches first, then all events, each kind with its own
 * row layout. The first `setLiveCast` call keeps the given object, and later calls merge into it.
 * The item count and the match count split each position between the two kinds, and events are
 * indexed after the matches. Tapping a match row reports that match to the listener given to the
 * constructor, but only when more than one match is shown.
 */
package sport.sport.ba.service.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sport.sport.ba.R;
import sport.sport.ba.model.data.LiveCast;
import sport.sport.ba.model.data.LiveEvent;
import sport.sport.ba.model.data.LiveMatch;
import sport.sport.ba.service.viewholders.live.LiveEventViewHolder;
import sport.sport.ba.service.viewholders.live.LiveMatchViewHolder;

public class AdapterRecyclerLive extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LiveCast liveCast;
    private AdapterRecyclerLiveListener listener;

    public AdapterRecyclerLive(AdapterRecyclerLiveListener listener) {
        this.listener = listener;
    }

    public interface AdapterRecyclerLiveListener {
        void onLiveMatchSelected(LiveMatch liveMatch);
    }

    /**
     * The first call stores the object itself. Later calls replace the match list, append the new
     * events to the existing ones and take the new last event id. Either way the whole list is
     * redrawn.
     */
    public void setLiveCast(LiveCast liveCast) {
        if (this.liveCast == null)
            this.liveCast = liveCast;
        else {
            this.liveCast.setMatches(liveCast.getMatches());
            this.liveCast.addEvents(liveCast.getEvents());
            this.liveCast.setLastEventId(liveCast.getLastEventId());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until `setLiveCast` has been called there are no rows, so the other callbacks, which
        // dereference `liveCast`, are not reached.
        return liveCast == null ? 0 : liveCast.getMatches().size() + liveCast.getEvents().size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 matches and 3 events, positions 0–1 are matches and positions 2–4 are events.
        if (position < liveCast.getMatches().size())
            return VIEW_TYPES.LIVE_MATCH;
        else
            return VIEW_TYPES.LIVE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPES.LIVE_MATCH:
                return new LiveMatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_match, parent, false));

            // Any unknown view type falls through to the event layout.
            default:
            case VIEW_TYPES.LIVE_EVENT:
                return new LiveEventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_event, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveMatchViewHolder) {
            final LiveMatch itemLiveMatch = liveCast.getMatches().get(position);
            ((LiveMatchViewHolder) holder).bindView(itemLiveMatch);
            ((LiveMatchViewHolder) holder).fixMargin(position == 0, position == liveCast.getMatches().size() - 1);
            // Holders are recycled, so the single-match branch has to clear the listener and
            // clickability left by an earlier bind.
            if (liveCast.getMatches().size() > 1)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLiveMatchSelected(itemLiveMatch);
                    }
                });
            else {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            }
        } else if (holder instanceof LiveEventViewHolder) {
            // Event rows start after the matches: with 2 matches, position 3 maps to event index
            // 1.
            LiveEvent event = liveCast.getEvents().get(position - liveCast.getMatches().size());
            ((LiveEventViewHolder) holder).bindView(event);
        }
    }

    public class VIEW_TYPES {
        public static final int LIVE_MATCH = 0;
        public static final int LIVE_EVENT = 1;
    }


}
