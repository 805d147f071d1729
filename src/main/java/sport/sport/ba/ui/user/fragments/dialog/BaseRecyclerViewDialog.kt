/*
 * Shows a caller-supplied RecyclerView adapter as a vertical list with dividers, inside a dialog
 * with no window title. The heading text comes from the string resource titleId. onCreate wires
 * the list and the buttons when the dialog is created, and each of the three buttons only closes
 * it.
 */
package sport.sport.ba.ui.user.fragments.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.service.utils.setRecyclerDivider

class BaseRecyclerViewDialog(var activity: Activity, internal var adapter: RecyclerView.Adapter<*>, var titleId: Int) : Dialog(activity), View.OnClickListener {

    internal var recyclerView: RecyclerView? = null

    var dialog: Dialog? = null

    private var layoutManager: LinearLayoutManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because the window rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_recycler)
        recyclerView = findViewById(R.id.recycler_view)
        layoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = layoutManager
        activity.setRecyclerDivider(recyclerView)
        recyclerView?.adapter = adapter
        findViewById<TextView>(R.id.title).text = activity.getString(titleId)
        findViewById<TextView>(R.id.yes_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.no_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.close_btn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Yes, no and close behave the same: each only dismisses the dialog, and clicks on any
            // other view are ignored.
            R.id.yes_btn, R.id.no_btn, R.id.close_btn -> dismiss()
            else -> {
            }
        }
    }
}
