/*
 * A tag read from JSON: its text, its source and a photo path, all nullable.
 */
package sport.sport.ba.model.data

import com.google.gson.annotations.SerializedName

class TagData {
    
    @SerializedName("tag_source")
    val tagSource: String? = null
    
    @SerializedName("tag")
    val tag: String? = null
    
    @SerializedName("photo_path")
    val photoPath: String? = null
}
