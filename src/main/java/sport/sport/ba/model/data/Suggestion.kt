package sport.sport.ba.model.data

import com.google.gson.annotations.Expose

/**
 * One tag/suggestions entry: value is the title shown, data the tag it stands for.
 */
data class Suggestion(
    @Expose val value: String,
    @Expose val data: String
)
