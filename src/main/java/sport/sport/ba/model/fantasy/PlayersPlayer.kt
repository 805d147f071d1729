/*
 * Holds players in four lists read from the JSON keys GK, DF, MF and FW, and joins them through
 * fullList.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class PlayersPlayer {
    @Expose
    val GK: MutableList<FantasyPlayer> = ArrayList()

    @Expose
    val DF: MutableList<FantasyPlayer> = ArrayList()

    @Expose
    val MF: MutableList<FantasyPlayer> = ArrayList()

    @Expose
    val FW: MutableList<FantasyPlayer> = ArrayList()
    /**
     * Rebuilt on every read in GK, DF, MF, FW order; 1, 4, 4 and 2 entries give 11.
     */
    val fullList: List<FantasyPlayer>
        get() {
            // Combined copy, so GK itself is left unchanged
            val all = ArrayList(GK)
            all.addAll(DF)
            all.addAll(MF)
            all.addAll(FW)
            return  all
        }
}
