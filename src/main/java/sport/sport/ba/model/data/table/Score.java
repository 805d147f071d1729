/*
 * Holds an away and a home score as boxed Longs, so either side can be null when the parsed JSON
 * omits it.
 */
package sport.sport.ba.model.data.table;

import com.google.gson.annotations.Expose;

public class Score {
    @Expose
    private Long away;
    @Expose
    private Long home;

    public Long getAway() {
        return away;
    }

    public void setAway(Long away) {
        this.away = away;
    }

    public Long getHome() {
        return home;
    }

    public void setHome(Long home) {
        this.home = home;
    }
}
