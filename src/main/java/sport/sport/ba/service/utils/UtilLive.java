/*
 * Sets a match's live status icons from a status code string. setIcon maps each code to a tint
 * colour for one image and a drawable for the other, and starts or stops a pulsing alpha animation
 * on the tinted image. The codes are compared as literal strings, so an unknown code falls to the
 * default look.
 */
package sport.sport.ba.service.utils;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import sport.sport.ba.R;

public class UtilLive {

    /**
     * The colour filter goes on matchPlayTime and the drawable on matchActiveImage, so both views
     * must be non-null, as must status, since switching on a null string throws.
     */
    public static void setIcon(String status, Resources resources, ImageView matchPlayTime, ImageView matchActiveImage){

        int color, resourceId;
        switch (status) {
            // Codes 0 and 6 show a grey, still broadcast icon.
            case "0":
            case "6":
                color = R.color.colorGrayLight;
                resourceId = R.drawable.ic_broadcast_white;
                stopAnimation(matchPlayTime);
                break;
            // Codes 1, 3, 5 and 7 show a green, pulsing broadcast icon.
            case "1":
            case "3":
            case "5":
            case "7":
                color = R.color.colorGreenLive;
                resourceId = R.drawable.ic_broadcast_white;
                startAnimation(matchPlayTime);
                break;
            // Code 2 uses the half-time icon and code 4 the full-time icon, both accent coloured
            // and still.
            case "2":
                color = R.color.colorAccent;
                resourceId = R.drawable.ic_ht;
                stopAnimation(matchPlayTime);
                break;
            case "4":
                color = R.color.colorAccent;
                resourceId = R.drawable.ic_ft;
                stopAnimation(matchPlayTime);
                break;
            default:
                // The default neither starts nor stops the animation, so a pulse already running
                // keeps going.
                color = R.color.colorGrayLight;
                resourceId = R.drawable.ic_broadcast_white;
        }
        matchPlayTime.setColorFilter(resources.getColor(color));
        matchActiveImage.setImageResource(resourceId);


    }

    private static void stopAnimation(View view){
        view.clearAnimation();
        // The view's animator is cancelled as well as the view animation.
        if (canCancelAnimation()) {
            //need to call cancel on the internal animator; otherwise, we can get an offset to the new
            //animation start somewhere in the middle of animation
            view.animate().cancel();
        }
    }

    private static boolean canCancelAnimation(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private static void startAnimation(ImageView imageView){
        // Fades between full and 40% opacity over 1500 ms each way, repeating forever, so one full
        // pulse takes 3 seconds.
        Animation animation = new AlphaAnimation(1.0f, 0.4f);
        animation.setDuration(1500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        imageView.startAnimation(animation);
    }
}
