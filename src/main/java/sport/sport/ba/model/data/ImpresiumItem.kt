package sport.sport.ba.model.data

import com.google.gson.annotations.Expose

/**
 * One impressum section (page/impressum): its heading and the people listed under it.
 */
data class ImpresiumItem(
    @Expose val cat: String?,
    @Expose val persons: List<String>?
)
