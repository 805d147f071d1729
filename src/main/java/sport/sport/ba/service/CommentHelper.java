/*
 * Flattens comment threads into one list for display. Each top-level comment is marked COMMENT and
 * is followed directly by its replies, which are marked SUB_COMMENT. Every item's liked flag comes
 * from a like record kept in the local database. The single-comment overload reads replies from
 * getAnswers, while the array overload reads them from getSubcomments. Both change the passed
 * comments in place and return them in that order.
 */
package sport.sport.ba.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sport.sport.ba.model.data.comment.Comment;
import sport.sport.ba.model.data.comment.CommentLike;
import sport.sport.ba.model.data.comment.CommentType;
import sport.sport.ba.service.database.DatabaseSqlStorage;

public class CommentHelper {
    private Context context;

    public CommentHelper (Context context) {
        this.context = context;
    }

    public List<Comment> createListComment (Comment comment) {
        List<Comment> comments = new ArrayList<Comment>();
        // Wrapping the one comment in a list lets the same loop shape as the array overload run
        // exactly once.
        List<Comment> allComments = new ArrayList<Comment>();
        allComments.add(comment);
        // One storage object is made per call and serves every lookup in it.
        DatabaseSqlStorage databaseSqlStorage = new DatabaseSqlStorage(context);
        for (Comment tempComment : allComments) {
            CommentLike commentLike = databaseSqlStorage.getCommentLike(tempComment.getId());
            // With no stored like, the flag keeps whatever value the comment already had.
            if (commentLike != null) {
                tempComment.setLikedFromUser(commentLike.isLiked());
            }
            tempComment.setCommentType(CommentType.COMMENT);
            comments.add(tempComment);
            // Example: a comment with two answers yields three items, the comment first and then
            // both answers in their order. Replies of a reply are not visited.
            if (tempComment.getAnswers() != null && tempComment.getAnswers().size() > 0) {
                for (Comment subcomment : tempComment.getAnswers()) {
                    subcomment.setCommentType(CommentType.SUB_COMMENT);
                    CommentLike subCommentLike = databaseSqlStorage.getCommentLike(subcomment.getId());
                    if (subCommentLike != null) {
                        subcomment.setLikedFromUser(subCommentLike.isLiked());
                    }
                    comments.add(subcomment);
                }
            }
        }
        return comments;
    }

    public List<Comment> createListComment (Comment[] allComments) {
        List<Comment> comments = new ArrayList<Comment>();
        DatabaseSqlStorage databaseSqlStorage = new DatabaseSqlStorage(context);
        // A null array throws here, and an empty array returns an empty list.
        for (Comment tempComment : allComments) {
            CommentLike commentLike = databaseSqlStorage.getCommentLike(tempComment.getId());
            if (commentLike != null) {
                tempComment.setLikedFromUser(commentLike.isLiked());
            }
            tempComment.setCommentType(CommentType.COMMENT);
            comments.add(tempComment);
            if (tempComment.getSubcomments() != null && tempComment.getSubcomments().size() > 0) {
                for (Comment subcomment : tempComment.getSubcomments()) {
                    subcomment.setCommentType(CommentType.SUB_COMMENT);
                    CommentLike subCommentLike = databaseSqlStorage.getCommentLike(subcomment.getId());
                    if (subCommentLike != null) {
                        subcomment.setLikedFromUser(subCommentLike.isLiked());
                    }
                    comments.add(subcomment);
                }
            }
        }
        return comments;
    }
}
