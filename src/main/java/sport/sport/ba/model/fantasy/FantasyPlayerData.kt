/*
 * Mutable list of fantasy players from JSON, starting as an empty ArrayList.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import java.util.ArrayList

class FantasyPlayerData {
    
    @Expose val data: MutableList<FantasyPlayer> = ArrayList()
}
