/*
 * Shows a gallery as a three-column grid of thumbnails and opens the full-screen pager at the
 * tapped photo. The photo list and an optional toolbar color arrive as intent extras.
 * getDataFromIntent runs before the title is set and the adapter attached, since both read the
 * list field. A tap passes the whole list and the position to ActivityPhotoViewPager with a
 * shared-element transition.
 */
package sport.sport.ba.ui.features;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sport.sport.ba.R;
import sport.sport.ba.model.data.Photo;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.ui.ActivityBase;

public class ActivityPhotos extends ActivityBase {

    public static final String EXTRAS_PHOTO_LIST = "extrasPhotoList";
    /**
     * Optional color int applied to the toolbar background only when the key is present.
     */
    public static final String EXTRAS_COLOR = "extrasColor";

    private ArrayList<Photo> list = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
        DotmetricsTrackers.tagEvent("Galerija", session);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gallery;
    }

    private void getDataFromIntent() {
        // Any failure while reading extras, such as missing extras, is printed and swallowed,
        // leaving list as it was.
        try {
            Bundle extras = getIntent().getExtras();
            list = extras.getParcelableArrayList(EXTRAS_PHOTO_LIST);
            if (extras.containsKey(EXTRAS_COLOR)) {
                getToolbar().setBackgroundColor(extras.getInt(EXTRAS_COLOR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        getDataFromIntent();

        // The first photo's gallery title names the screen, so the list is expected to hold at
        // least one photo at this point.
        getSupportActionBar().setTitle(list.get(0).getGalleryTitle());

        RecyclerView recyclerView = findViewById(R.id.recyclerGallery);
        // The grid's own size does not change with adapter contents, which lets RecyclerView avoid
        // a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new AdapterGallery());

        session = DotmetricsTrackers.create(this);
    }

    private class AdapterGallery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Photo photo = list.get(position);
            ImageHolder imageHolder = (ImageHolder) holder;

            // Grid cells load the same full-size URL that the viewer later shows.
            Picasso.with(ActivityPhotos.this).load(photo.getFullImageUrl()).into(imageHolder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used; with a list that never changes
                    // it matches the photo in this cell.
                    startPhotoViews(v, position);
                }
            });
        }

        public class ImageHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public ImageHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }


    private void startPhotoViews(View v, int position) {
        Intent intent = new Intent(this, ActivityPhotoViewPager.class);
        intent.putExtra(ActivityPhotoViewPager.EXTRAS_POSITION, position);
        // This uses this class's constant, whose string equals the viewer's key, so the viewer
        // finds the list under its own EXTRAS_PHOTO_LIST.
        intent.putParcelableArrayListExtra(EXTRAS_PHOTO_LIST, list);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, Pair.create(v, "tImageGalleryHolder"));

        ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());
    }

}
