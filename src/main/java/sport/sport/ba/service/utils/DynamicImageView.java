package sport.sport.ba.service.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import sport.sport.ba.R;

/**
 * ImageView whose height follows its width by a height ratio, by default about 16:9
 */
public class DynamicImageView extends ImageView {
        private double mHeightRatio;

        public DynamicImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicImageView);
            // Index 0 is the first attribute of the DynamicImageView styleable. The default of
            // 0.562 is close to 9/16.
            mHeightRatio = typedArray.getFloat(0, 0.562f);
            typedArray.recycle();
        }

        public DynamicImageView(Context context) {
            // A view built in code keeps a ratio of 0.0 and measures like a plain ImageView until
            // setHeightRatio is called.
            super(context);
        }

        public void setHeightRatio(double ratio) {
            // requestLayout runs only on a real change, which avoids extra layout passes.
            if (ratio != mHeightRatio) {
                mHeightRatio = ratio;
                requestLayout();
            }
        }
        public double getHeightRatio() {
            return mHeightRatio;
        }
        /*
         * Set the height of this view to be proportionally related to its width
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // set the image views size
            if(mHeightRatio > 0.0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // The height spec is ignored. For example, a width of 1080 with ratio 0.562 gives
                // 606.96, truncated to 606 px.
                int height = (int) (width * mHeightRatio);
                setMeasuredDimension(width, height);
            }
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
