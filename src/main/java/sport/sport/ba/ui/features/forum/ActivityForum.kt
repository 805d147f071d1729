/*
 * Hosts a FragmentForum in R.id.forum_fragment, styling the toolbar from optional intent extras
 * and reporting the screen for tracking. onCreate reads the extras, applies title and colors, then
 * passes any "forum_url" extra on to the fragment. The session it creates there is the one onStart
 * tags, which works because onCreate runs before onStart.
 */
package sport.sport.ba.ui.features.forum

import android.graphics.Color
import android.os.Bundle
import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.ui.ActivityBase

class ActivityForum : ActivityBase() {

    companion object {
        private val layoutResId: Int = R.layout.activity_forum
    }

    override val layoutResId: Int get() {
        return Companion.layoutResId
    }

    private var title : String = ""
    private var titleColor: String = "#ffffff"
    private var titleBackground: String = "#000000"
    private var forumUrl: String? = null

    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent(title, session)
    }

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)

        // Default title, replaced below when the intent carries a "title" extra.
        title = resources.getString(R.string.home__forum)
        checkIsThereIntents()

        setTitle(title)
        toolbar?.setTitleTextColor(Color.parseColor(titleColor))
        toolbar?.setBackgroundColor(Color.parseColor(titleBackground))

        // Without a "forum_url" extra the fragment gets no arguments and falls back to its own
        // default forum URL.
        val frament = if (forumUrl != null) {
            FragmentForum.newInstance(forumUrl!!)
        } else {
            FragmentForum()
        }

        supportFragmentManager.beginTransaction().replace(R.id.forum_fragment, frament).commit()
        
        session = DotmetricsTrackers.create(this)
        ApplicationConfig.instance?.trackScreenView(title)
    }

    private fun checkIsThereIntents(){
        // The "title" extra gates all three styling extras, so color extras sent without a title
        // are ignored, and a missing color extra becomes an empty string.
        if(intent.hasExtra("title")) {
            title = intent.getStringExtra("title") ?: ""
            titleColor = intent.getStringExtra("titleColor") ?: ""
            titleBackground = intent.getStringExtra("titleBackground") ?: ""
        }

        if(intent.hasExtra("forum_url")) {
            forumUrl = intent.getStringExtra("forum_url")
        }
    }
}
