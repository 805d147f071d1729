/*
 * Hosts the fantasy section and decides which child screen to show. With no stored token, it shows
 * a sign-in prompt. Otherwise it makes sure a user id is stored, then loads the team and picks
 * create, choose or team view from the response. Children navigate by calling inflateFragment back
 * on this fragment through FragmentFantasyListener.
 */
package sport.sport.ba.ui.fantasy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import sport.sport.ba.R
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.choose_team.FragmentChooseTeam
import sport.sport.ba.ui.fantasy.team.FragmentFantasyTeam
import sport.sport.ba.ui.sign.ActivitySignIn

class FragmentFantasy : FragmentBase(), FragmentFantasyListener {

    override val layoutResId: Int = R.layout.fragment_fantasy

    private var buttonSignIn: Button? = null
    private var containerNeedRegistration: LinearLayout? = null

    private var progressBar: ProgressBar? = null
    private var frameLayout: FrameLayout? = null

    private var wentToRegistration = false

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindViews(contentView)
        init()
    }

    /**
     * Re-runs init once after a sign-in change; the flag is cleared first, and init runs only if
     * clearing it succeeded.
     */
    override fun onStart() {
        super.onStart()
        if (PrefUtils.getBooleanSP(context, "isAuthChange", false)) {
            if (PrefUtils.saveBooleanSP(context, "isAuthChange", false)) {
                init()
            }
        }
    }

    private fun init() {
        val token = PrefUtils.getStringSP(context, "token")
        if (token.isNullOrEmpty()) {
            showNeedRegistration()
        } else {
            getFantasyTeam()
        }
    }

    private fun bindViews(v: View) {
        progressBar = v.findViewById(R.id.progress_bar)
        frameLayout = v.findViewById(R.id.fragment_container)
        buttonSignIn = v.findViewById(R.id.fantasy_signin)
        containerNeedRegistration = v.findViewById(R.id.container_need_registration)
    }

    /**
     * Hides the child container so only the sign-in prompt is visible until a child fragment is
     * inflated.
     */
    private fun showNeedRegistration() {
        buttonSignIn?.setOnClickListener {
            wentToRegistration = true
            context?.let {
                it.startActivity(Intent(it, ActivitySignIn::class.java))
            }
        }
        containerNeedRegistration?.visibility = View.VISIBLE
        frameLayout?.visibility = View.GONE
    }

    /**
     * When no user id is stored, the profile request stores it before getTeam runs, so
     * FragmentCreateTeam can read it later.
     */
    private fun getFantasyTeam() {
        containerNeedRegistration?.visibility = View.GONE
        if (PrefUtils.getStringSP(context, "currentuserloggedid") == null) {
            makeRequest(getService()?.getProfile(), progressBar) {
                it?.id?.let { id ->
                    PrefUtils.saveStringSP(context, "currentuserloggedid", id.toString())
                }
                getTeam()
            }
        } else {
            getTeam()
        }
    }

    private fun getTeam() {
        // A null body or an unknown status leads to team creation; "pending" opens team choice,
        // "active" opens the team view.
        makeRequest(progressBar, getService()?.getFantasyTeam(), { it ->
            if (it == null) {
                inflateFragment(FragmentCreateTeam())
            } else {
                when (it.status) {
                    "pending" -> inflateFragment(FragmentChooseTeam())
                    "active" -> inflateFragment(FragmentFantasyTeam())
                    else -> inflateFragment(FragmentCreateTeam())
                }
            }
        }) {
            // Only a 404 error leads to the create screen; other errors leave the current view
            // unchanged.
            if (it.code() == 404) {
                inflateFragment(FragmentCreateTeam())
            }
        }
    }

    /**
     * Fragment callbacks
     */
    override fun inflateFragment(fragment: Fragment) {
        // Does nothing if the fragment is not attached, since childFragmentManager would not be
        // usable then.
        if (!isAdded) return
        try {
            childFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, fragment)
                addToBackStack(null)
                // Allows the commit even after state has been saved, at the cost of losing it if
                // the activity is recreated.
                commitAllowingStateLoss()
                if (frameLayout?.visibility == View.GONE) {
                    frameLayout?.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
        }
    }
}
