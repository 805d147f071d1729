/*
 * Full-screen, swipeable photo viewer that reads a photo list and a start index from the launching
 * intent. A PagerAdapter builds one zoomable page per photo, and each page loads the full-size
 * image with Picasso into a Target. The Target hands the bitmap to a SubsamplingScaleImageView and
 * hides the spinner. The adapter reads the activity's list field directly, so the list is set
 * before the adapter is attached.
 */
package sport.sport.ba.ui.features;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import sport.sport.ba.R;
import sport.sport.ba.model.data.Photo;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.ui.ActivityBase;

public class ActivityPhotoViewPager extends ActivityBase {

    /**
     * Intent keys; ActivityPhotos sends its list under the same string value.
     */
    public static final String EXTRAS_POSITION = "extrasPosition";
    public static final String EXTRAS_PHOTO_LIST = "extrasPhotoList";

    /**
     * Replaced in onCreate by the list from the intent; the adapter reads this field for both
     * count and items.
     */
    private ArrayList<Photo> list = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
        DotmetricsTrackers.tagEvent("PhotoView", session);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photoview_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Bundle extras = getIntent().getExtras();
        // Without extras, or with a null or empty list, no adapter is attached and the pager stays
        // blank.
        if (extras == null) return;

        list = extras.getParcelableArrayList(EXTRAS_PHOTO_LIST);
        if (list == null || list.isEmpty()) return;

        if (getSupportActionBar() != null) {
            // The photos are treated as one gallery, so the first photo's gallery title names the
            // whole screen.
            getSupportActionBar().setTitle(list.get(0).getGalleryTitle());
        }

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new AdapterPhotoPager());
        // getInt returns 0 when the position is missing, so the pager then opens on the first
        // photo; position 4 of a 10-photo list opens the fifth.
        viewPager.setCurrentItem(extras.getInt(EXTRAS_POSITION));

        session = DotmetricsTrackers.create(this);
    }


    private class AdapterPhotoPager extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the PagerAdapter contract has the adapter add the page
            // itself, which happens below.
            View view = LayoutInflater.from(ActivityPhotoViewPager.this).inflate(R.layout.item_photoview, container, false);
            Photo photo = list.get(position);

            SubsamplingScaleImageView imageView = view.findViewById(R.id.photoView);
            View progressView = view.findViewById(R.id.progressView);

            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    progressView.setVisibility(View.GONE);
                    imageView.setImage(ImageSource.bitmap(bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Keep a strong reference to the target so Picasso does not lose it
            imageView.setTag(target);
            Picasso.with(ActivityPhotoViewPager.this).load(photo.getFullImageUrl()).into(target);

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so comparing the
            // view with it is enough.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

}
