/*
 * Shows a news item's comments in one RecyclerView list, where each row's CommentType picks both
 * its view type and its view holder. COMMENT and SUB_COMMENT rows share one comment holder, and an
 * ADD_COMMENT row is a reply form that is always bound against the comment just above it. Callers
 * change the list only through the public mutators, and each mutator sends the matching notify
 * calls after editing commentList. Those notify calls are what keep the adapter positions in step
 * with the list.
 */
package sport.sport.ba.service.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sport.sport.ba.R;
import sport.sport.ba.model.data.comment.Comment;
import sport.sport.ba.model.data.comment.CommentType;
import sport.sport.ba.service.listeners.UserTagsListener;
import sport.sport.ba.service.viewholders.comment.ItemAddCommentViewHolder;
import sport.sport.ba.service.viewholders.comment.ItemCommentViewHolder;
import sport.sport.ba.ui.comment.CommentsListener;
import sport.sport.ba.ui.newsDetails.service.NewsDetailViewType;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CommentsListener commentsListener;
    private UserTagsListener userTagsListener;

    /**
     * Backing list for every row. getItemCount, getItemViewType and onBindViewHolder all read it
     * by adapter position, so it has to change only together with a notify call.
     */
    private List<Comment> commentList = new ArrayList<>();

    public CommentAdapter(CommentsListener commentsListener, UserTagsListener userTagsListener) {
        this.commentsListener = commentsListener;
        this.userTagsListener = userTagsListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is a CommentType ordinal produced by getItemViewType, so values()[viewType]
        // maps it back to the enum. Reordering CommentType changes these numbers, but the same
        // mapping is used both ways.
        switch (CommentType.values()[viewType]) {

            case COMMENT:
            case SUB_COMMENT: {
                return new ItemCommentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                NewsDetailViewType.COMMENT_ITEM.getLayout(),
                                parent,
                                false
                        )
                );
            }
            // Only the reply form receives the listeners, so it can post a comment and look up
            // user tags itself.
            case ADD_COMMENT: {
                return new ItemAddCommentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.item_add_comment,
                                parent,
                                false
                        ),
                        commentsListener,
                        userTagsListener
                );
            }

            // Never reached while getItemViewType returns only the three ordinals handled above;
            // it falls back to a plain comment row.
            default:
                return new ItemCommentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.item_comment,
                                parent,
                                false
                        )
                );
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A failure to bind is logged and the row is left showing whatever it held before, so one
        // bad item does not crash the whole list.
        try {
            if (holder instanceof ItemCommentViewHolder) {
                ((ItemCommentViewHolder) holder).bind(
                        commentList.get(position),
                        commentsListener
                );
            } else if (holder instanceof ItemAddCommentViewHolder) {
                // The form is given its own position so a later response can be placed with
                // addCommentFromResponse at that index. At position 0 there is no comment above
                // it, and the exception is caught below.
                ItemAddCommentViewHolder addCommentHolder = (ItemAddCommentViewHolder) holder;
                // The add comment item belongs to the comment right before it
                addCommentHolder.bind(
                        commentList.get(position - 1),
                        position
                );
            }
        } catch (Exception e) {
            // Binding errors are logged
            Log.e("CommentAdapter", "Failed to bind row at position " + position, e);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The row type comes only from the comment's own type. A comment type outside the three
        // handled cases is shown as a normal comment.
        switch (commentList.get(position).getCommentType()) {
            case COMMENT:
                return CommentType.COMMENT.ordinal();

            case SUB_COMMENT:
                return CommentType.SUB_COMMENT.ordinal();

            case ADD_COMMENT:
                return CommentType.ADD_COMMENT.ordinal();

            default:
                return CommentType.COMMENT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public void clearAndAddComments(List<Comment> comments) {
        commentList.clear();
        commentList.addAll(comments);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        commentList.remove(index);
        notifyItemRemoved(index);
        // Rows after index move up by one, so the range-changed call rebinds them and reply forms
        // pick up their new positions.
        notifyItemRangeChanged(index, commentList.size());
    }

    public void addCommentToList(Comment comment, int index) {
        commentList.add(index, comment);
        notifyItemInserted(index);
        // Rows from index onward shift down by one and are rebound, for the same reason as in
        // remove.
        notifyItemRangeChanged(index, commentList.size());
    }

    /**
     * Swaps the add-comment row at index for the comment from the response. The comment above it,
     * whose reply form this was, gets its flag cleared. index must already be a valid position.
     */
    public void addCommentFromResponse(Comment comment, int index) {
        commentList.get(index - 1).setHaveOpenedAddComment(false);
        remove(index);
        commentList.add(index, comment);
        notifyItemInserted(index);
        notifyItemRangeChanged(index, commentList.size());
        // The full refresh also redraws the comment at index - 1, whose flag was just cleared but
        // which lies outside the ranges notified above.
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of comments after the existing rows and redraws the whole list.
     */
    public void addCommentsListToExist(List<Comment> comments) {
        commentList.addAll(comments);
        notifyDataSetChanged();
    }
}
