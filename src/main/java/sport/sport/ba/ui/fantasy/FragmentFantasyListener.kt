/*
 * Lets child screens ask the host fragment to swap them.
 */
package sport.sport.ba.ui.fantasy

import androidx.fragment.app.Fragment

interface FragmentFantasyListener {
    fun inflateFragment(fragment: Fragment)
}
