/*
 * Formats fantasy squad data into comma-joined strings and finds a player by position and order.
 * Each player is written as "position-order-id", and a substitution as the replacement's id, a
 * dash, then the current player's id.
 */
package sport.sport.ba.ui.fantasy.util

import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerTag

fun getPlayerNamesForBackend(players: List<FantasyPlayer>): String {
    return players
        .joinToString(separator = ",") { "${it.positionDescription}-${it.order}-${it.id}" }
}

/**
 * Matches on both position description and order, so a tag never matches a player by order alone.
 * If several players match, the first in list order wins; if none match, it returns null.
 */
fun findPlayer(players: List<FantasyPlayer>, tag: FantasyPlayerTag): FantasyPlayer? {
    return players.firstOrNull { it.positionDescription == tag.type && it.order == tag.order }
}

fun getSubstitution(currentPlayer: FantasyPlayer, playerForSubstitutione: FantasyPlayer): String {
    return """${playerForSubstitutione.id}-${currentPlayer.id}"""
}

fun getAllSubstitutions(substitutions: List<String>): String {
    return substitutions.joinToString(separator = ",")
}

// The same lookups called on the player list.
@JvmName("findPlayerIn") fun List<FantasyPlayer>.findPlayer(tag: FantasyPlayerTag) = findPlayer(this, tag)
@JvmName("getPlayerNamesForBackendOf") fun List<FantasyPlayer>.getPlayerNamesForBackend() = getPlayerNamesForBackend(this)
