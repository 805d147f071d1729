/*
 * Callback pair for opening photos, either with no arguments or from a tapped view and its
 * position.
 */
package sport.sport.ba.service.listeners

import android.view.View

interface PhotoViewListener {
    fun startActivityPhotos()
    fun startPhotoViews(v: View, position: Int)
}
