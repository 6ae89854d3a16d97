/*
 * Title bar that inflates a layout holding a back button and a title text; the back icon can be
 * given through the navigationIcon2 XML attribute. Only the constructors that receive attributes
 * inflate the layout, so after the one-argument constructor both views stay null and the
 * null-guarded setters do nothing.
 */
package com.mob.newssdk.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.newssdk.R;

public class Toolbar extends RelativeLayout {

    private ImageButton backButton;
    private TextView titleText;

    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.news_custom_v7_toolbar, this, true);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.toolbar_text);

        // Read after inflation so setNavigationIcon finds the back button; recycled once the icon
        // is taken.
        TypedArray  arr = getContext().obtainStyledAttributes(attrs, R.styleable.CustomToolBar);
        Drawable navIcon = arr.getDrawable(R.styleable.CustomToolBar_navigationIcon2);
        if (navIcon != null)
            setNavigationIcon(navIcon);
        arr.recycle();
    }

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public TextView getToolTextView() {
        return titleText;
    }

    /**
     * No-op until the layout has been inflated.
     */
    public void setNavigationIcon(Drawable drawable) {
        if (backButton != null)
            backButton.setImageDrawable(drawable);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setToolBarTxt(String text) {
        if (titleText != null)
            titleText.setText(text);
    }

}
