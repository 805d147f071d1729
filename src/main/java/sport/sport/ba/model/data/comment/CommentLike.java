package sport.sport.ba.model.data.comment;

/**
 * A like (liked = true) or dislike the user gave a comment, kept in DatabaseSqlStorage.
 */
public class CommentLike {

    private long commentId;
    private boolean liked;

    public CommentLike() {
    }

    public CommentLike(long commentId, boolean isLiked) {
        this.commentId = commentId;
        this.liked = isLiked;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
