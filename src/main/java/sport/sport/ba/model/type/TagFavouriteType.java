/*
 * Categories for tags and favourites, each carrying a display label that toString returns.
 * getForTag offers the first three, and getForFavourite adds COMPETITOR.
 */
package sport.sport.ba.model.type;

public enum TagFavouriteType {
    SPORT("Sport"),
    CATEGORY("Dr\u017eava"),
    TOURNAMENT("Liga"),
    COMPETITOR("Klub");

    private String value;

    TagFavouriteType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Builds a new array on each call, so a caller can change it without affecting other callers.
     */
    public static TagFavouriteType[] getForTag() {
        return new TagFavouriteType[]{SPORT, CATEGORY, TOURNAMENT};
    }

    public static TagFavouriteType[] getForFavourite() {
        return new TagFavouriteType[]{SPORT, CATEGORY, TOURNAMENT, COMPETITOR};
    }
}
