/*
 * ImageView whose measured height is its measured width times lengthWidthRatio, 0.5 by default,
 * taken from the length_width_ratio XML attribute or setLengthWidthRatio.
 */
package com.mob.newssdk.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mob.newssdk.R;

public class YdRatioImageView extends ImageView {

    /**
     * Stays 0.5 for views made with the one-argument constructor.
     */
    private float lengthWidthRatio = 0.5f;


    public YdRatioImageView(Context context) {
        super(context);
    }

    public YdRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YdRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute, so a theme style can supply the
        // ratio.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YdRatioImageView, defStyle, 0);

        lengthWidthRatio = typedArray.getFloat(R.styleable.YdRatioImageView_length_width_ratio, 0.5f);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // heightMeasureSpec is ignored; e.g. width 1080 at 0.5 gives 540, with fractions truncated
        // by the cast.
        int height = (int) (width * lengthWidthRatio);
        setMeasuredDimension(width, height);
    }

    public void setLengthWidthRatio(float ratio) {
        // Zero is ignored as it would collapse the height. A new ratio asks for a new measure.
        if (ratio != 0 && ratio != lengthWidthRatio) {
            lengthWidthRatio = ratio;
            requestLayout();
        }
    }

}
