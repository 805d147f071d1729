/*
 * Single-method contract for a view holder that fills its views when bind() is called.
 */
package sport.sport.ba.service.listeners

interface BaseVHListener {
    fun bind()
}
