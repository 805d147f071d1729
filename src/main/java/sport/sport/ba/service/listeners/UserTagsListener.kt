/*
 * Contract that looks up users from a spyglass QueryToken, given a RichEditorViewEditable and a
 * bucket name.
 */
package sport.sport.ba.service.listeners

import com.linkedin.android.spyglass.tokenization.QueryToken

import sport.sport.ba.service.RichEditorViewEditable

interface UserTagsListener {
    fun getUsers(queryToken: QueryToken, listener: RichEditorViewEditable, bucketName: String)
}
