/*
 * Gson-mapped schedule data: the current_round object becomes a CurrentRound, and the matches
 * array becomes matchesList.
 */
package sport.sport.ba.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Matches{
    @SerializedName("current_round")
    private CurrentRound currentRound;
    /**
     * The JSON key stays matches while the field is matchesList, so renaming the field keeps the
     * mapping, but changing this string breaks it.
     */
    @SerializedName("matches")
    private ArrayList<ScheduleMatchData> matchesList;

    public ArrayList<ScheduleMatchData> getMatchesList() {
        return matchesList;
    }

    public void setMatchesList(ArrayList<ScheduleMatchData> matchesList) {
        this.matchesList = matchesList;
    }

    public CurrentRound getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(CurrentRound currentRound) {
        this.currentRound = currentRound;
    }

    /**
     * Non-static inner class, so building one outside deserialization needs an enclosing Matches.
     * The JSON key round_num fills round_number; id has a getter but no setter.
     */
    public class CurrentRound{
        @SerializedName("id")
        private int id;
        @SerializedName("round_num")
        private int round_number;

        public int getId() {
            return id;
        }

        public int getRound_number() {
            return round_number;
        }

        public void setRound_number(int round_number) {
            this.round_number = round_number;
        }
    }
}
