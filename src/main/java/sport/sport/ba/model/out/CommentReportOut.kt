/*
 * Gson request body pairing an optional numeric type with optional text.
 */
package sport.sport.ba.model.out

import com.google.gson.annotations.Expose

data class CommentReportOut(
    @Expose val type: Int?,
    @Expose val text: String?
)
