/*
 * Builds a clickable horizontal row with a square image on the left and a text label on the right,
 * tagged with an int selectedId that callers can read back. Both constructors set the click
 * listener, the list-selector background and vertical centering, then call the shared builder to
 * create the image view and the label. Only after that do they fill the image, either with a
 * Drawable or with an int that a flag marks as a resource id or a color.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.lib.R;

public class ImageTextView extends LinearLayout {

    /**
     * This field is created inside setImageAndTextView and is null until that call, so each
     * constructor fills it only after calling the builder.
     */
    private ImageView iv;
    public int selectedId;

    public ImageTextView(Context context, String str, Drawable drawable, int selectedId, float textSize, int textViewWidth,
            View.OnClickListener listener) {
        super(context);
        this.selectedId = selectedId;
        this.setOnClickListener(listener);
        setBackgroundResource(android.R.drawable.list_selector_background);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        setImageAndTextView(context, str, textViewWidth, textSize);

        iv.setImageDrawable(drawable);
    }

    public ImageTextView(Context context, String str, int imageOrColor, int selectedId, float textSize, int textViewWidth,
            boolean isResource, View.OnClickListener listener) {
        super(context);
        this.selectedId = selectedId;
        this.setOnClickListener(listener);
        setBackgroundResource(android.R.drawable.list_selector_background);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        setImageAndTextView(context, str, textViewWidth, textSize);

        // When isResource is true the int is a drawable resource id set as the background.
        // Otherwise it is an ARGB color filling the image area, for example 0xFF4BB5C1.
        if (isResource)
            iv.setBackgroundResource(imageOrColor);
        else
            iv.setBackgroundColor(imageOrColor);
    }

    private void setImageAndTextView(Context context, String str, int textViewWidth, float textSize) {
        // 余白と画像サイズ
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);

        // The image is a square of the dip24 size with dip12 margins on every side. It therefore
        // takes up its own size plus two margins in width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(padding, padding, padding, padding);
        iv = new ImageView(context);
        iv.setLayoutParams(layoutParams);
        this.addView(iv);

        // Textview
        TextView tv = new TextView(context);
        tv.setText(str);
        layoutParams = new LinearLayout.LayoutParams(textViewWidth,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        // テキストカラー
        tv.setTextColor(Color.WHITE);
        // テキストサイズ
        tv.setTextSize(24.0F);
        // This overrides the 24 set just above, so the caller's textSize always decides.
        // TextView.setTextSize(float) reads its value as scaled pixels.
        tv.setTextSize(textSize);

        this.addView(tv);
    }

}
