/*
 * Loads the user's tag preferences, shows them in a list through AdapterTags and saves them.
 * initView requests the user's tags, and onGetTag builds the adapter from the result. Spinner
 * changes in the adapter call back into onSpinnerChangeListener: a tournament change is applied
 * directly in the adapter, while other types fetch categories first and pass them back to the
 * adapter. The save button uploads adapterTags.tagOut and closes the activity on success.
 * adapterTags is null until the first load completes.
 */
package sport.sport.ba.ui.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.model.data.tags.Tag
import sport.sport.ba.model.type.TagFavouriteType
import sport.sport.ba.service.adapters.AdapterTags
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.viewholders.tag.OnTagSpinnerListener
import sport.sport.ba.ui.FragmentBase

class FragmentTags : FragmentBase(), View.OnClickListener, OnTagSpinnerListener {
    override val layoutResId = R.layout.fragment_menu_item
    private var adapterTags: AdapterTags? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        val task = service?.getUserTags()
        makeRequest(task, progressBar, {
            onGetTag(it)
        })
    }

    private fun bindView(v: View) {
        v.findViewById<View>(R.id.menu_tag_save).setOnClickListener(this)
        progressBar = v.findViewById(R.id.progress_bar)
        recyclerView = v.findViewById(R.id.recycler_view_tags)
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.menu_tag_save) {
            val adapterTags = adapterTags
            // A null adapter means the tags have not loaded yet. When checkRequirement returns
            // true, saving is refused with the same message.
            if (adapterTags == null || adapterTags.checkRequirement()) {
                showMessageToast(context, getString(R.string.need_all), true)
                return
            }
            val task = service?.uploadUserTag(adapterTags.tagOut)
            makeRequest(task, progressBar, {
                showMessageToast(context, getString(R.string.successfully_updated))
                activity?.finish()
            })
        }
    }

    private fun onGetTag(tag: Tag) {
        // The fragment passes itself in as the spinner listener, so adapter spinner changes return
        // to onSpinnerChangeListener.
        adapterTags = AdapterTags(activity?.layoutInflater, tag, this)
        recyclerView?.adapter = adapterTags
    }


    override fun onSpinnerChangeListener(position: Int, type: TagFavouriteType, id: Long?) {
        when (type) {
            TagFavouriteType.TOURNAMENT -> {
                // A tournament change needs no request and updates the adapter directly.
                adapterTags?.changeTournament(position, id)
            }
            else -> {
                // All other types load their categories by the chosen id, which may be null,
                // before the adapter updates that row.
                val task = service?.getUserTagCategories(id)
                makeRequest(task,
                    progressBar, {
                        adapterTags?.onGetList(recyclerView, position, type, id, it)
                    })
            }
        }
    }
}
