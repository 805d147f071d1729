package sport.sport.ba.model.data;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * A news category (category/tree): id, display name and "#RRGGBB" colour.
 */
public class CategoryItem {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String color;

    public CategoryItem(int id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    /**
     * This category's colour; black when it is missing or unreadable.
     */
    public int getParsedColor() {
        return toColor(color, Color.BLACK);
    }

    /**
     * Parses the given colour (e.g. a news item's own); falls back to this category's colour.
     */
    public int parseColor(String otherColor) {
        return toColor(otherColor, getParsedColor());
    }

    private static int toColor(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
