/*
 * Shows a tournament's standings tables in a list, fetching them with the current tournament,
 * season, round and sort keys, and fetching again whenever one of the adapter's callbacks changes
 * one of those values. initView sets up the list and adapter, reads the tournament id from the
 * arguments and makes the first request. onTablesGet then records the returned season and current
 * round and fills any unset sort keys from the response before passing the data to the adapter. A
 * request that returns no tables rolls mRoundId back to the last known current round and shows a
 * toast.
 */
package sport.sport.ba.ui.tables

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import sport.sport.ba.R
import sport.sport.ba.model.data.table.TableData
import sport.sport.ba.model.data.table.TableObj
import sport.sport.ba.service.adapters.AdapterRecyclerTables
import sport.sport.ba.service.viewholders.table.OnPrevNextRoundListener
import sport.sport.ba.service.viewholders.table.OnSortSeasonListener
import sport.sport.ba.service.viewholders.table.OnSortTableListener
import sport.sport.ba.ui.FragmentBase

class FragmentTable : FragmentBase(), OnPrevNextRoundListener, OnSortSeasonListener,
	OnSortTableListener {
	
	private var recyclerView: RecyclerView? = null
	private var adapter: AdapterRecyclerTables? = null
	private var progressBar: ProgressBar? = null
	private var textFailedTitle: TextView? = null
	
	private var mTournamentId: Int? = null
	private var mSelectionSeasonId: Int? = null
	/**
	 * Current round of the first table in the last non-empty response, used to restore mRoundId
	 * when a chosen round has no tables.
	 */
	private var mTemporaryRoundId: Int? = null
	private var mRoundId: Int? = null
	private var mKeySortType: String? = null
	private var mKeySortSorts: String? = null
	
	private var rotationAngle = 0f
	
	override val layoutResId: Int = R.layout.fragment_recycler
	
	override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
		
		contentView.findViewById<View>(R.id.swipeRefresh).isEnabled = false
		contentView.findViewById<View>(R.id.buttonReturnToTop).visibility = View.GONE
		
		progressBar = contentView.findViewById(R.id.progressBar)
		textFailedTitle = contentView.findViewById<View>(R.id.textFailedTitle) as TextView
		
		adapter = AdapterRecyclerTables(this, this, this)
		
		recyclerView = contentView.findViewById<View>(R.id.recycler) as RecyclerView
		
		recyclerView?.layoutManager = LinearLayoutManager(activity)
		recyclerView?.adapter = adapter
		recyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
		
		mTournamentId = arguments?.getInt(
			ARG_TOURNAMENT_ID
		)
		
		getTables()
	}
	
	private fun getTables() {
		makeRequest(
			getService()?.getTables(
				mTournamentId, mSelectionSeasonId, mRoundId, mKeySortType, mKeySortSorts
			), progressBar
		) { onTablesGet(it) }
	}
	
	private fun onTablesGet(table: TableObj?) {
		// Returns early once the fragment is detached, because resources and getString below need
		// an attached context.
		if (activity == null) return
		if (table == null) return
		
		if (table.getTables().size > 0) {
			
			mSelectionSeasonId = table.getSeason().id
			
			// Only the first table's current round is read; if it has none, the earlier value is
			// kept.
			if ((table.getTables()[0] as TableData?)?.getTableCurrentRound() != null) mTemporaryRoundId =
				table.getTables()[0].tableCurrentRound.id
			
			// Fall back to the first available key when no sort was chosen yet
			val keyType = if (mKeySortType.isNullOrEmpty()) {
				// The first key in the map's iteration order becomes the default, and it is not
				// stored back into mKeySortType.
				table.getTypes().keys.toTypedArray()[0]
			} else mKeySortType
			table.setKeyType(keyType)
			
			val keySortSorts = if (mKeySortSorts.isNullOrEmpty()) {
				table.getSorts().keys.toTypedArray()[0]
			} else mKeySortSorts
			table.setKeySorts(keySortSorts)
			
			// newInstance(tableConfig) stores no sport id, so getInt returns 0 for it here.
			adapter?.setList(
				table, arguments?.getInt(ARG_SPORT_ID) ?: 0, arguments?.getInt(
					ARG_TOURNAMENT_ID
				) ?: 0, resources.getStringArray(R.array.sort_list_table)
			)
			
			recyclerView?.smoothScrollToPosition(4)
		} else {
			// The adapter is not updated, so the earlier tables stay visible. For example, if
			// round 7 comes back empty after round 5 was current, mRoundId returns to 5.
			if (mRoundId == null || mRoundId != -1) {
				mRoundId = mTemporaryRoundId
				Toast.makeText(
					context, getString(R.string.no_results_selected_round), Toast.LENGTH_SHORT
				).show()
			}
		}
	}
	
	companion object {
		val TAG: String = "FragmentTable"
		
		private const val ARG_SPORT_ID = "argSportId"
		private const val ARG_TOURNAMENT_ID = "argTournamentId"
		private const val ARG_TABLE_CONFIG = "argTableConfig"
		
		@JvmStatic
		fun newInstance(tournamentId: Int, sportId: Int): FragmentTable {
			val fragment = FragmentTable()
			val args = Bundle()
			args.putInt(ARG_TOURNAMENT_ID, tournamentId)
			args.putInt(ARG_SPORT_ID, sportId)
			fragment.arguments = args
			return fragment
		}
		
		@JvmStatic
		fun newInstance(tableConfig: Int): FragmentTable {
			val fragment = FragmentTable()
			val args = Bundle()
			// The config value goes under the tournament id key, so requests use it as the
			// tournament id.
			args.putInt(ARG_TOURNAMENT_ID, tableConfig)
			fragment.arguments = args
			return fragment
		}
	}
	
	override fun onPrevOrNextRound(roundId: Int) {
		// A round id of -1 is ignored, with no request and mRoundId left unchanged.
		if (roundId == -1) {
			return
		}
		mRoundId = roundId
		getTables()
	}
	
	override fun onNewSelectionType(selectedId: Int) {
		mSelectionSeasonId = selectedId
		// Both round ids are cleared, so the request for the new season sends no round, and
		// onTablesGet stores that season's current round.
		mRoundId = null
		mTemporaryRoundId = null
		getTables()
	}
	
	override fun onSortTable(type: Int, key: String) {
		// Any other type still triggers a new request, with the keys unchanged.
		when (type) {
			1 -> mKeySortType = key
			2 -> mKeySortSorts = key
			else -> {}
		}
		
		getTables()
	}
	
	override fun onShowHideFilters(image: ImageView) {
		adapter?.showHideFilters()
		
		// Rotates from the stored angle by half a turn. The angle goes 0 to 180, then 360, which
		// is reduced to 0, so the icon flips back and forth.
		ObjectAnimator.ofFloat(
			image, "rotation", rotationAngle, rotationAngle + 180
		).apply {
			duration = 500
			start()
		}
		rotationAngle += 180
		rotationAngle %= 360
	}
}
