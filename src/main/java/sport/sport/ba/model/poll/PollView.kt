/*
 * Three constants named show, section and finish, each with a leading underscore.
 */
package sport.sport.ba.model.poll

enum class PollView {
    _show,
    _section,
    _finish
}
