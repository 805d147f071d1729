/*
 * Kinds of comment entry: top-level comment, sub-comment, add-comment.
 */
package sport.sport.ba.model.data.comment;

public enum CommentType {
    COMMENT,
    SUB_COMMENT,
    ADD_COMMENT
}
