/*
 * Hosts the impressum screen: a container activity that adds the list fragment on first creation
 * and tags an analytics event with its tracker session on each start.
 */
package sport.sport.ba.ui.about

import android.os.Bundle
import sport.sport.ba.R
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.ui.ActivityBase

class ActivityImpresium : ActivityBase() {
    override val layoutResId: Int
        get() = R.layout.activity_container

    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent( "Impressium", session)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, FragmentImpresium(),
                    FragmentImpresium::class.java.simpleName).commit()
        }
        // Set here so onStart, which Android calls after onCreate, has a session.
        session = DotmetricsTrackers.create(this)
    }
}
