/*
 * Models a news article that Gson fills from JSON and that Android passes between components as a
 * Parcelable. List getters return a fresh empty list when the stored value is null or empty, and
 * integer flags from the API are exposed as Boolean views. writeToParcel and the Parcel
 * constructor move the same scalar fields in the same order. Fields outside that set keep their
 * declared initial values in a copy rebuilt from a Parcel.
 */
package sport.sport.ba.model.data

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class News : Parcelable {

    @SerializedName("category_id") var categoryId = 0
    // Null or empty lists are returned as a fresh empty list
    @SerializedName("tags") var related_tags: ArrayList<TagData> = ArrayList()
        get() {
            if (field?.isEmpty() != false)
                return java.util.ArrayList()
            return field
        }
        private set
    @Expose var category_name: String? = null
    /**
     * Same rule as tags. When the stored list is empty, the getter returns a new list, so adding
     * to that result does not change what the object holds.
     */
    @SerializedName("gallery_photos") var gallery_photos: ArrayList<Photo> = ArrayList()
        get() {
            if (field?.isEmpty() != false)
                return java.util.ArrayList()
            return field
        }
        private set
    /**
     * This list has no getter guard like the ones above, so callers must handle null.
     */
    @SerializedName("live_articles") var liveArticles: MutableList<LiveArticles>? = null
        private set
    var photo_description: String? = null
    @Expose var is_live_article: Int = 0
    /**
     * Only the value 1 counts as live; 0, 2 or any other number gives false.
     */
    val isLiveArticle: Boolean
        get() = is_live_article == 1

    @Expose var is_livestream: Int = 0

    @Expose var status: Int = 0
    @Expose var status_desc: String? = null

    @SerializedName("related_articles") var related_articles: ArrayList<News> = ArrayList()
        get() {
            if (field?.isEmpty() != false)
                return java.util.ArrayList()
            return field
        }
        private set

    @Expose var video_embed: String? = null
    /**
     * Appends video_embed to a fixed base address. video_embed must be set first, because the !!
     * throws NullPointerException when it is null.
     */
    val fullVideoUrl: String
        get() = "https://video.media-site.example/files/${video_embed!!}"

    @Expose var id: Int = 0
    @SerializedName("above_title") var above_title: String? = null
    @SerializedName("title") var title: String? = null
    @Expose var small_photo: String? = null
    @Expose var medium_photo: String? = null
    @Expose var big_photo: String? = null
    @Expose var date_time: String? = null
    @SerializedName("author_name") var author: String? = null
    @Expose var is_video: Int = 0
    @Expose var gallery_id: Int = 0
    @Expose var photo_path: String? = null
    @Expose var category_color: String? = null
    @Expose var text: String? = null
    @Expose var intro: String? = null
    @Expose var link: String? = null
    @Expose var sr_tournament_id: Int = 0
    @Expose var comments_count: Int = 0
    @Expose private val exclude_comments: Int
    @Expose private val exclude_ads: Int

    @SerializedName("html_top") var htmlTop: String? = null
    @SerializedName("html_bottom") var htmlBottom: String? = null

    /**
     * Like isExcludeAds, this is true only when the backing flag is exactly 1.
     */
    val isExclude_comments: Boolean
        get() = exclude_comments == 1

    val isExcludeAds: Boolean
        get() = exclude_ads == 1

    /**
     * Only a seven-character string such as "#1A2B3C" reaches Color.parseColor, while null or
     * "#FFF" returns defaultColor. A seven-character value that parseColor cannot read, for
     * example "1A2B3C7", throws IllegalArgumentException instead of falling back.
     */
    fun getParsedColor(defaultColor: Int): Int {
        return if (category_color != null && category_color!!.length == 7)
            Color.parseColor(category_color)
        else
            defaultColor
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel constructor reads these values back one for one. Adding, removing or reordering a
     * write here without the same change there shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.above_title)
        dest.writeString(this.title)
        dest.writeString(this.small_photo)
        dest.writeString(this.medium_photo)
        dest.writeString(this.big_photo)
        dest.writeString(this.date_time)
        dest.writeString(this.author)
        dest.writeInt(this.is_video)
        dest.writeInt(this.gallery_id)
        dest.writeString(this.photo_path)
        dest.writeString(this.category_color)
        dest.writeString(this.text)
        dest.writeString(this.intro)
        dest.writeString(this.link)
        dest.writeInt(this.sr_tournament_id)
        dest.writeInt(this.comments_count)
        dest.writeInt(this.exclude_comments)
        dest.writeInt(this.exclude_ads)
        dest.writeString(this.htmlTop)
        dest.writeString(this.htmlBottom)
    }

    /**
     * The two exclude flags are private vals, and this constructor gives them their only
     * assignment.
     */
    protected constructor(`in`: Parcel) {
        this.id = `in`.readInt()
        this.above_title = `in`.readString()
        this.title = `in`.readString()
        this.small_photo = `in`.readString()
        this.medium_photo = `in`.readString()
        this.big_photo = `in`.readString()
        this.date_time = `in`.readString()
        this.author = `in`.readString()
        this.is_video = `in`.readInt()
        this.gallery_id = `in`.readInt()
        this.photo_path = `in`.readString()
        this.category_color = `in`.readString()
        this.text = `in`.readString()
        this.intro = `in`.readString()
        this.link = `in`.readString()
        this.sr_tournament_id = `in`.readInt()
        this.comments_count = `in`.readInt()
        this.exclude_comments = `in`.readInt()
        this.exclude_ads = `in`.readInt()
        this.htmlTop = `in`.readString()
        this.htmlBottom = `in`.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<News> =
            object : Parcelable.Creator<News> {
                override fun createFromParcel(`in`: Parcel): News {
                    return News(`in`)
                }

                override fun newArray(size: Int): Array<News?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
