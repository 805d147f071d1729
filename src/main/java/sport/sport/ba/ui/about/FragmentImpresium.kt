/*
 * Shows the impressum as a vertical list. initView wires the shared recycler layout and starts a
 * service request; on success, onGet stores the items and attaches an adapter that reads them. The
 * try-again button shows the progress bar again, hides the failure layout and repeats the request.
 * Each row shows a category and its persons, one per line.
 */
package sport.sport.ba.ui.about

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sport.sport.ba.R
import sport.sport.ba.model.data.ImpresiumItem
import sport.sport.ba.ui.FragmentBase

class FragmentImpresium: FragmentBase(), View.OnClickListener{
    /**
     * Set by onGet before the adapter is attached; the adapter reads it directly for both the
     * count and the rows.
     */
    private var impresiumDetails: List<ImpresiumItem>? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var layoutLoadingFailed: LinearLayout? = null

    override val layoutResId: Int get() {
        return R.layout.fragment_recycler
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        val swipeRefresh = contentView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Pull-to-refresh is off, so reloading goes through the try-again button.
        swipeRefresh.isEnabled = false
        layoutLoadingFailed = contentView.findViewById(R.id.layoutLoadingFailed)
        progressBar = contentView.findViewById(R.id.progressBar)
        contentView.findViewById<View>(R.id.buttonTryAgain).setOnClickListener(this)
        // The shared layout's return-to-top button has no use on this screen.
        contentView.findViewById<View>(R.id.buttonReturnToTop).visibility = View.GONE
        recyclerView = contentView.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        getImpressum()
    }
    private fun getImpressum() {
        val request = service?.getImpressum()
        // The progress bar and onGet, as the success callback, are handed to makeRequest.
        makeRequest(request, progressBar, { onGet(it) })
    }

    override fun onClick(view: View) {
        if (view.id == R.id.buttonTryAgain) {
            // Reset the loading views before retrying; they are assigned in initView, which must
            // have run first.
            progressBar!!.visibility = View.VISIBLE
            layoutLoadingFailed!!.visibility = View.GONE
            getImpressum()
        }
    }

    private fun onGet(l: List<ImpresiumItem>){
        impresiumDetails = l
        // A new adapter is created on each successful load instead of notifying an existing one.
        recyclerView!!.adapter = AdapterImpresium()
    }

    private inner class AdapterImpresium : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater.inflate(R.layout.item_impresium, parent, false))
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ViewHolder
            val impresiumItem = impresiumDetails?.get(position)
            viewHolder.textCat.text = impresiumItem?.cat
            var persons = ""
            // Builds one line per person, each followed by a newline; persons A and B give A,
            // newline, B, newline. A null item or person list leaves the text empty.
            impresiumItem?.persons?.map { persons = "$persons$it"+"\n" }
            viewHolder.textPersons.text = persons

        }

        override fun getItemCount(): Int {
            // Zero rows until onGet has stored a list.
            return impresiumDetails?.size ?: 0
        }
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textCat: TextView = itemView.findViewById(R.id.textCat)
        var textPersons: TextView = itemView.findViewById(R.id.textPersons)
    }
}
