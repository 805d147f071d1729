package sport.sport.ba.service.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for gallery thumbnails; its android:foreground is drawn over the image.
 */
public class ForegroundImageView extends ImageView {

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
