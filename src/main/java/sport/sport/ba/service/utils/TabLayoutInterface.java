/*
 * Lets a screen expose its AppBarLayout to code holding only this interface.
 */
package sport.sport.ba.service.utils;

import com.google.android.material.appbar.AppBarLayout;

public interface TabLayoutInterface {
    AppBarLayout getAppBarLayout();
}
