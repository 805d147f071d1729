/*
 * One page of fantasy teams plus its pagination; data starts as empty.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class FTeam {
    @Expose val pagination: DataPagination? = null
    @Expose val data: List<FantasyTeam> = emptyList()
}
