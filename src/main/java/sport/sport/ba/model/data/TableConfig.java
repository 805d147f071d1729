/*
 * Holds the sport, category, uq_tournament and season ids, an optional tournament id and round,
 * and a related_article_ids string, and moves them between Android components through a Parcel.
 * The Parcel constructor and writeToParcel must read and write the fields in the same order, and
 * CREATOR rebuilds instances by calling that constructor.
 */
package sport.sport.ba.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TableConfig implements Parcelable {
    private int sport_id;
    private int category_id;
    private int uq_tournament_id;
    private int season_id;
    private Integer tournament_id;
    private Integer round;
    private String related_article_ids;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping any two reads
     * would shift every value after them. This is the only constructor in the class, so instances
     * come from CREATOR or from subclasses.
     */
    protected TableConfig(Parcel in) {
        sport_id = in.readInt();
        category_id = in.readInt();
        uq_tournament_id = in.readInt();
        season_id = in.readInt();
        // readValue returns null when a null was written, which is why these two fields are
        // Integer rather than int.
        tournament_id = (Integer) in.readValue(Integer.class.getClassLoader());
        round = (Integer) in.readValue(Integer.class.getClassLoader());
        related_article_ids = in.readString();
    }

    public int getSport_id() {
        return sport_id;
    }

    public void setSport_id(int sport_id) {
        this.sport_id = sport_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getUq_tournament_id() {
        return uq_tournament_id;
    }

    public void setUq_tournament_id(int uq_tournament_id) {
        this.uq_tournament_id = uq_tournament_id;
    }

    /**
     * The backing field is an int, so the getter never returns null, while passing null to the
     * setter throws a NullPointerException when it is unboxed.
     */
    public Integer getSeason_id() {
        return season_id;
    }

    public void setSeason_id(Integer season_id) {
        this.season_id = season_id;
    }

    public Integer getTournament_id() {
        return tournament_id;
    }

    public void setTournament_id(Integer tournament_id) {
        this.tournament_id = tournament_id;
    }

    public Integer getRound() {
        return round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    public String getRelated_article_ids() {
        return related_article_ids;
    }

    public void setRelated_article_ids(String related_article_ids) {
        this.related_article_ids = related_article_ids;
    }

    /**
     * tournament_id and round are written as values, so either may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sport_id);
        dest.writeInt(category_id);
        dest.writeInt(uq_tournament_id);
        dest.writeInt(season_id);
        dest.writeValue(tournament_id);
        dest.writeValue(round);
        dest.writeString(related_article_ids);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<TableConfig> CREATOR = new Creator<TableConfig>() {
        @Override
        public TableConfig createFromParcel(Parcel in) {
            return new TableConfig(in);
        }

        @Override
        public TableConfig[] newArray(int size) {
            return new TableConfig[size];
        }
    };
}
