/*
 * Results of Comment.getTypeIsTopLikeOrDislike: top-liked, top-disliked, or no type.
 */
package sport.sport.ba.model.data.comment;

public enum CommentTypeTopLikeDislike {
    TOP_LIKE, TOP_DISLIKE, TOP_EMPTY
}
