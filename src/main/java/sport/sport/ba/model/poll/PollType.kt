/*
 * Three lowercase constants that tell a quiz from a plain poll, plus unknown.
 */
package sport.sport.ba.model.poll

enum class PollType {
    quiz,
    poll,
    unknown
}
