/*
 * Minimal article reference that holds only an id and a title.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class Article(
    @Expose val id: Long,
    @Expose val title: String
)
