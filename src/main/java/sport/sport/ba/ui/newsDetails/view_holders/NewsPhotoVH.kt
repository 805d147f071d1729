/*
 * Binds the photo block of a news detail list. It reads the current news from the
 * NewsDetailController, loads the cover image with Picasso, shows or hides the caption and decides
 * whether a play button opens ActivityVideo. When the news has gallery photos, the cover layout is
 * replaced by up to four thumbnails and a "+N" counter, and taps on those views go to the
 * PhotoViewListener handed in by the adapter. bind sets visibilities and listeners on the recycled
 * itemView each time it runs; the gallery setup runs before the click wiring, and both are skipped
 * when the controller has no news.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.service.listeners.PhotoViewListener
import sport.sport.ba.service.utils.DynamicImageView
import sport.sport.ba.service.utils.ForegroundImageView
import sport.sport.ba.ui.features.ActivityVideo
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

/**
 * The PhotoViewListener is used only from the gallery click handlers set in setGalleryClick.
 */
class NewsPhotoVH(itemView: View,private val photoViewListener: PhotoViewListener):RecyclerView.ViewHolder(itemView) {

    /**
     * Returns itself so the caller can chain the call; every view is looked up again with
     * findViewById on each bind rather than kept in a field.
     */
    fun bind(controller: NewsDetailController): NewsPhotoVH {
        controller.news?.let {news->
            if (news.photo_path != null && news.big_photo != null) {
                // The cover URL is the photo path and the big photo name joined by a slash, so
                // "a/b" and "c.jpg" give "a/b/c.jpg"; if either part is null, nothing is loaded
                // and the image view keeps what it showed before.
                Picasso.with(itemView.context).load("${news.photo_path}/${news.big_photo}").into(itemView.findViewById<DynamicImageView>(R.id.image_cover))
            }
        }
        itemView.findViewById<TextView>(R.id.description_under_image_cover).text = controller.news?.photo_description
        // A null description and an empty one both hide the caption, so no blank gap is left under
        // the cover.
        itemView.findViewById<TextView>(R.id.description_under_image_cover).visibility = if(controller.news?.photo_description.isNullOrEmpty()) View.GONE else View.VISIBLE
        //*************** setButtonPlayAtMainImage  **********
        if (controller.news != null) {
            // Runs only when the controller holds a news item, which the check just above ensures.
            setButtonPlayAtMainImage(controller.news!!)
        }
        //*************** setGallery  **********
        if (controller.news != null) {
            setGallery(controller.news!!)
            // Click listeners are attached after setGallery has set the visibilities, and they are
            // attached even when the gallery row was hidden.
            setGalleryClick()
        }
        return this
    }

    //******************* setButtonPlayAtMainImage **********
    @SuppressLint("CheckResult")
    private fun setButtonPlayAtMainImage(detailsReadNews: News){
        // Chooses the play button state in order: an embedded video wins over the livestream flag,
        // and any other news hides the button.
        try {
            if (!detailsReadNews.video_embed.isNullOrEmpty()) {
                itemView.findViewById<ImageButton>(R.id.button_play).visibility = View.VISIBLE
                itemView.findViewById<ImageButton>(R.id.button_play).setOnClickListener {
                    val intent = Intent(itemView.context, ActivityVideo::class.java)
                    // The full video URL travels to ActivityVideo under the "extrasVideo" key.
                    intent.putExtra("extrasVideo", detailsReadNews.fullVideoUrl)
                    itemView.context.startActivity(intent)
                }
            }else if(detailsReadNews.is_livestream>0){
                //proveravamo da li je live stream
                itemView.findViewById<ImageButton>(R.id.button_play).visibility = View.VISIBLE
                // In the livestream branch the intent carries no extra, unlike the embedded-video
                // branch above.
                itemView.findViewById<ImageButton>(R.id.button_play).setOnClickListener {
                    val intent = Intent(itemView.context, ActivityVideo::class.java)
                    itemView.context.startActivity(intent)
                }
            }else{
                itemView.findViewById<ImageButton>(R.id.button_play).visibility = View.GONE
            }
        }catch (e:Exception){

            // If any exception is thrown while the news fields are checked or the listener is set,
            // the button is hidden.
            itemView.findViewById<ImageButton>(R.id.button_play).visibility = View.GONE
        }
    }


    //*********************SETOVANJE GALLERY ***********************
    @SuppressLint("CheckResult")
    private fun setGallery(detailsReadNews:News){
        // A non-empty gallery first hides the cover layout and makes every thumbnail, the counter
        // and the gallery row visible. The size branch below then loads the images and hides
        // whatever that count does not use.
        try {if(detailsReadNews.gallery_photos.size >0){
            itemView.findViewById<FrameLayout>(R.id.layoutCover).visibility = View.GONE
            itemView.findViewById<ForegroundImageView>(R.id.image_first).visibility = View.VISIBLE
            itemView.findViewById<ForegroundImageView>(R.id.img_second).visibility = View.VISIBLE
            itemView.findViewById<ForegroundImageView>(R.id.img_third).visibility = View.VISIBLE
            itemView.findViewById<DynamicImageView>(R.id.img_fourth).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.text_count_images).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.layout_gallery).visibility = View.VISIBLE

            // Each branch reads only indices that its size guarantees, and at most indices 0 to 3,
            // since there are only four thumbnail slots.
            when(detailsReadNews.gallery_photos.size){
                1->{
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[0].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.image_first))
                    // With a single photo only image_first is filled, and the row holding the
                    // other thumbnails is hidden.
                    itemView.findViewById<LinearLayout>(R.id.layout_gallery).visibility = View.GONE
                }
                2->{
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[0].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.image_first))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[1].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_second))
                    itemView.findViewById<ForegroundImageView>(R.id.img_third).visibility = View.GONE
                    // Two photos fill the first two slots; img_third and the layout_fourth_image
                    // frame are hidden.
                    itemView.findViewById<FrameLayout>(R.id.layout_fourth_image).visibility = View.GONE
                }
                3-> {
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[0].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.image_first))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[1].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_second))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[2].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_third))
                    // Three photos fill the first three slots, and the layout_fourth_image frame
                    // is hidden.
                    itemView.findViewById<FrameLayout>(R.id.layout_fourth_image).visibility = View.GONE
                }
                4-> {
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[0].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.image_first))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[1].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_second))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[2].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_third))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[3].getFullImageUrl()).into(itemView.findViewById<DynamicImageView>(R.id.img_fourth))
                    // With exactly four photos every slot is filled and the counter is hidden,
                    // because no photo is left over.
                    itemView.findViewById<TextView>(R.id.text_count_images).visibility = View.GONE
                }
                else-> {
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[0].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.image_first))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[1].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_second))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[2].getFullImageUrl()).into(itemView.findViewById<ForegroundImageView>(R.id.img_third))
                    Picasso.with(itemView.context).load(detailsReadNews.gallery_photos[3].getFullImageUrl()).into(itemView.findViewById<DynamicImageView>(R.id.img_fourth))
                    // The counter shows how many photos there are beyond the four thumbnails, so 7
                    // photos give "+3".
                    val count = detailsReadNews.gallery_photos.size - 4
                    itemView.findViewById<TextView>(R.id.text_count_images).text = "+$count"
                }
            }
        }else{
            // With an empty gallery, image_first and the gallery row are hidden, and layoutCover
            // keeps whatever visibility it already had.
            itemView.findViewById<ForegroundImageView>(R.id.image_first).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layout_gallery).visibility = View.GONE
        }
        }catch (e:Exception){
            // Any exception while reading the gallery or starting the loads hides the same two
            // views as the empty case.
            itemView.findViewById<ForegroundImageView>(R.id.image_first).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layout_gallery).visibility = View.GONE
        }
    }
    //******************** KLIK ZA GALERIJU **********************
    private fun setGalleryClick(){
        // image_first, img_second and img_third open the photo viewer at index 0, 1 and 2, and
        // each passes the view that was tapped.
        itemView.findViewById<ForegroundImageView>(R.id.image_first).setOnClickListener{
            photoViewListener.startPhotoViews(itemView.findViewById<ForegroundImageView>(R.id.image_first),0)
        }
        itemView.findViewById<ForegroundImageView>(R.id.img_second).setOnClickListener{
            photoViewListener.startPhotoViews(itemView.findViewById<ForegroundImageView>(R.id.img_second),1)
        }
        itemView.findViewById<ForegroundImageView>(R.id.img_third).setOnClickListener{
            photoViewListener.startPhotoViews(itemView.findViewById<ForegroundImageView>(R.id.img_third),2)
        }
        // The fourth frame passes no index; it asks the listener to open the full photo list
        // instead.
        itemView.findViewById<FrameLayout>(R.id.layout_fourth_image).setOnClickListener{
            photoViewListener.startActivityPhotos()
        }
    }


}
