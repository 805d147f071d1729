/*
 * Gson request body carrying optional downvote and upvote values.
 */
package sport.sport.ba.model.out

import com.google.gson.annotations.Expose

data class CommentLikeDislikeOut(
    @Expose val downvote: Int? = null,
    @Expose val upvote: Int? = null)
