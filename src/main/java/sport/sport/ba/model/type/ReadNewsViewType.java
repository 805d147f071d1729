package sport.sport.ba.model.type;

/**
 * Lists the row kinds shown while reading an article.
 */
public enum ReadNewsViewType {
    HEADER,
    COMMENT,
    COMMENT_ITEM,
    COMMENT_ADD,
    TAG,
    NEWS,
    FOOTER,
}
