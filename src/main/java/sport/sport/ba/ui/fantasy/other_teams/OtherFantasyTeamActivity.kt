/*
 * Hosts FragmentFantasyPoints in profile_container, passing the fantasyLeagueTeamId intent extra
 * (or -1 when it is absent) and false. The fragment is replaced on every onCreate, since
 * savedInstanceState is not checked.
 */
package sport.sport.ba.ui.fantasy.other_teams

import android.os.Bundle

import sport.sport.ba.R
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.fantasy.team.points.FragmentFantasyPoints

class OtherFantasyTeamActivity: ActivityBase() {

    override val layoutResId: Int = R.layout.activity_fantasy_team

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().replace(R.id.profile_container,
            FragmentFantasyPoints.newInstance(intent.getIntExtra("fantasyLeagueTeamId", -1), false), null).commit()
    }
}
