/*
 * Wraps a finished poll option with its result percentage, copying every field of the wrapped
 * option into the inherited PollOption properties.
 */
package sport.sport.ba.model.poll

data class FinishedPollOption(
    val pollOption: PollOption,
    val percent: Int
) : PollOption(
    id = pollOption.id,
    sectionId = pollOption.sectionId,
    name = pollOption.name,
    position = pollOption.position,
    points = pollOption.points,
    correct = pollOption.correct
)
