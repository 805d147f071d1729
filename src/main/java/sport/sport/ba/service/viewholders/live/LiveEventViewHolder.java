package sport.sport.ba.service.viewholders.live;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import sport.sport.ba.R;
import sport.sport.ba.model.data.LiveEvent;

/**
 * Holder for a live event
 */
public class LiveEventViewHolder extends RecyclerView.ViewHolder {

    // region variables

    private View itemView;
    private TextView textTime;
    private ImageView imgTeamHome;
    private ImageView imgTeamAway;
    private ImageView imgStatus;
    private TextView textStatus;

    // endregion variables

    // region ctor

    public LiveEventViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        textTime = itemView.findViewById(R.id.textTime);
        imgTeamHome = itemView.findViewById(R.id.imgTeamHome);
        imgTeamAway = itemView.findViewById(R.id.imgTeamAway);
        imgStatus = itemView.findViewById(R.id.imgStatus);
        textStatus = itemView.findViewById(R.id.textStatus);
    }

    // endregion ctor

    // region public methods

    @SuppressWarnings("deprecation")
    public void bindView(LiveEvent liveEvent) {
        // The minute is shown with an apostrophe, e.g. 45 becomes "45'".
        textTime.setText(liveEvent.getMinute() + "'");

        // event text comes in html
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textStatus.setText(Html.fromHtml(liveEvent.getText(),
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            textStatus.setText(Html.fromHtml(liveEvent.getText()));
        }

        // The background is looked up by name, "ic_live_event_" plus the action. Any failure, such
        // as no drawable with that name, falls back to the white circle.
        try {
            int resId = getResId("ic_live_event_" + liveEvent.getAction());
            imgStatus.setBackgroundDrawable(imgStatus.getContext().getResources().getDrawable(resId));
        } catch (Exception ignore) {
            imgStatus.setBackgroundDrawable(imgStatus.getContext().getResources().
                    getDrawable(R.drawable.ic_circle_white));
        }

        // Picasso is used for loading images
        Picasso.with(itemView.getContext())
                .load(liveEvent.getTeamHomeLogo())
                .into(imgTeamHome);

        Picasso.with(itemView.getContext())
                .load(liveEvent.getTeamAwayLogo())
                .into(imgTeamAway);

        // The action is a name, not an image source, so Picasso is given no source for this view;
        // that clears any image left from a recycled row. The name lookup above sets its background.
        Picasso.with(itemView.getContext())
                .load((String) null)
                .into(imgStatus);
    }

    // endregion public methods

    // region private statics

    // looks up a drawable resource id by its name
    private static int getResId(String resName) throws Exception {
        // Reads the static field of R.drawable by reflection; a missing name throws
        // NoSuchFieldException to the caller. The argument to getInt is ignored for a static
        // field.
        Field field = R.drawable.class.getDeclaredField(resName);
        return field.getInt(field);
    }

    // endregion private statics
}
