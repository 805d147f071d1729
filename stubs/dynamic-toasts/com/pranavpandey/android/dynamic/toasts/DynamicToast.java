// Stand-in for the Dynamic Toasts library (not served): a real Toast with the text on a red (error) or green (success) background.
package com.pranavpandey.android.dynamic.toasts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class DynamicToast {
    static final int ERROR_COLOR = 0xFFD32F2F;
    static final int SUCCESS_COLOR = 0xFF388E3C;

    private DynamicToast() {
    }

    public static Toast makeError(Context context, CharSequence text) {
        return make(context, text, ERROR_COLOR);
    }

    public static Toast makeSuccess(Context context, CharSequence text) {
        return make(context, text, SUCCESS_COLOR);
    }

    private static Toast make(Context context, CharSequence text, int backgroundColor) {
        // makeText keeps the text on the toast itself; the styled view is what is shown.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackground(background);
        int h = (int) (16 * density), v = (int) (10 * density);
        view.setPadding(h, v, h, v);
        toast.setView(view);
        return toast;
    }
}
