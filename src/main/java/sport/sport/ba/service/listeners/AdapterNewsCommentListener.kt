/*
 * Callback that receives a news id, a comment message and a list of strings for that comment.
 */
package sport.sport.ba.service.listeners

interface AdapterNewsCommentListener {
    fun onCommentAdded(newsId: Int, message: String, serialization: List<String>)
}
