/*
 * Gates liking, disliking and reporting a comment behind a login check, then passes the outcome to
 * a CommentsListener rather than acting on it directly. Liking reads the locally stored like for
 * the comment so the listener learns whether one already exists. Reporting builds a dialog that
 * requires a reason to be chosen. It then sends the reason's 1-based position and the optional
 * text.
 */
package sport.sport.ba.ui.newsDetails.service

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.CommentLike
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.ui.comment.CommentsListener

object CommentService {

    // Returns true when the user is not logged in; the login dialog is shown in that case.
    private fun checkUserActionAuthorized(context: Context): Boolean {
        if (!AppUtils.isUserLogged(context)) {
            AppUtils.showDialogNeedLogin(context)
            return true
        } else return false
    }

    fun likeDislikeComment(context: Context, commentId: Long, isLike: Boolean, commentsListener: CommentsListener) {
        // Stops here without calling the listener when the user is not logged in.
        if (checkUserActionAuthorized(context)) return

        val commentLike = DatabaseSqlStorage(context).getCommentLike(commentId)
        // The second argument is true only when the local database already holds a like record for
        // this comment id.
        commentsListener.onCommentLikedDisliked(
            CommentLike(commentId, isLike),
            commentLike != null,
            commentId
        )
    }

    fun reportComment(context: Context, commentId: Long, commentsListener: CommentsListener) {
        if (checkUserActionAuthorized(context)) return

        val dialogView = Dialog(context, R.style.Theme_Dialog)
        dialogView.setContentView(R.layout.dialog_report_comment)
        val radioReport = dialogView.findViewById<RadioGroup>(R.id.report_radiogroup)
        val reportRequired = dialogView.findViewById<TextView>(R.id.report_required)

        // Any new selection hides the "required" hint that an empty submit revealed.
        radioReport.setOnCheckedChangeListener { _, _ ->
            if (reportRequired.visibility == View.VISIBLE) reportRequired.visibility = View.GONE
        }

        dialogView.findViewById<View>(R.id.report_button).setOnClickListener {
            // -1 means no reason is selected, so the hint is shown and the dialog stays open.
            if (radioReport.checkedRadioButtonId == -1) {
                reportRequired.visibility = View.VISIBLE
            } else {
                // This gives the position among all the group's children, counted from 1. For
                // example, the third child sends 3.
                val optionReport: Int = radioReport.indexOfChild(radioReport.findViewById<View>(radioReport.checkedRadioButtonId)) + 1

                commentsListener.onReportSend(
                    commentId,
                    optionReport,
                    dialogView.findViewById<EditText>(R.id.report_comment).text.toString()
                )
                // Dismissed only after the report has been passed to the listener.
                dialogView.dismiss()
            }
        }
        dialogView.show()
    }
}
