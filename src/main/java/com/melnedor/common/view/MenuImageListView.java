/*
 * Builds a vertically scrolling menu by appending rows to one inner vertical LinearLayout. Each
 * add method except the header-style addTextList first calls setDividerLine, then builds a row
 * (icon and text, icon and two texts, a TypeText, or an ImageTextView) and appends it. Divider
 * placement depends on shared state: no line is drawn before the first child, and addTextList
 * clears lineFlag so the row right after a header gets no line. The width, textSize and
 * colorSetFlag settings affect only addList and apply only to rows added afterwards.
 */
package com.melnedor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnedor.lib.R;

@SuppressLint("SetTextI18n")
public class MenuImageListView extends ScrollView {

    protected Context context;
    protected LinearLayout llParent;
    /**
     * This boxed Float defaults to 18 and is unboxed when addList sets a label size.
     */
    protected Float textSize;
    /**
     * True when the next setDividerLine call may draw a line. addTextList clears it, and
     * setDividerLine always sets it back to true.
     */
    protected Boolean lineFlag;
    /**
     * Pixel width of an addList row. A value of 0 means no width is set, and the label keeps its
     * default layout.
     */
    protected int width;
    /**
     * When true, addList labels are white; when false they keep the TextView default color.
     */
    private boolean colorSetFlag;

    public MenuImageListView(Context context) {
        super(context);
        this.context = context;

        setVerticalScrollBarEnabled(false);
        llParent = new LinearLayout(context);
        llParent.setOrientation(LinearLayout.VERTICAL);
        addView(llParent);
        textSize = 18.0F;
        lineFlag = true;
        width = 0;
        colorSetFlag = true;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setBackGrouundColor(int color) {
        setBackgroundColor(color);
    }

    public boolean isColorSetFlag() {
        return colorSetFlag;
    }

    public void setColorSetFlag(boolean colorSetFlag) {
        this.colorSetFlag = colorSetFlag;
    }

    public void addList(String str, int imageId, View.OnClickListener listener) {

        setDividerLine();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // 余白と画像サイズ
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(padding, padding, padding, padding);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(layoutParams);
        // The bitmap is decoded from imageId on every call; nothing is reused between rows.
        iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imageId));
        ll.addView(iv);

        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextSize(textSize);
        if (colorSetFlag)
            tv.setTextColor(Color.WHITE);

        // The label gets the width left after the icon and its two side margins. With width 400,
        // imageSize 36 and padding 18, that is 400 - 36 - 18 - 18 = 328 pixels.
        if (width != 0) {
            tv.setLayoutParams(new FrameLayout.LayoutParams(width - imageSize - padding - padding,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        ll.addView(tv);
        ll.setOnClickListener(listener);
        ll.setBackgroundResource(android.R.drawable.list_selector_background);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        llParent.addView(ll);
    }

    /**
     * This method ignores textSize, width and colorSetFlag. The main and sub lines use fixed sizes
     * 14 and 10, are always white, and are stacked vertically next to the icon.
     */
    public void addListDetail(String mainStr, String subStr, int imageId, OnClickListener listener) {
        setDividerLine();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // 余白と画像サイズ
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(padding, padding, padding, padding);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(layoutParams);
        iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imageId));
        ll.addView(iv);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tvMain = new TextView(context);
        tvMain.setText(mainStr);
        tvMain.setTextSize(14.0f);
        tvMain.setTextColor(Color.WHITE);
        linearLayout.addView(tvMain);

        TextView tvSub = new TextView(context);
        tvSub.setText(subStr);
        tvSub.setTextSize(10.0f);
        tvSub.setTextColor(Color.WHITE);
        linearLayout.addView(tvSub);
        ll.addView(linearLayout);

        ll.setOnClickListener(listener);
        ll.setBackgroundResource(android.R.drawable.list_selector_background);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        llParent.addView(ll);
    }

    /**
     * Adds a gray header row with black size-12 text prefixed by two spaces. No divider goes
     * before it, and clearing lineFlag also suppresses the divider before the next row.
     */
    public void addTextList(String str, int imageId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        tv.setText("  " + str);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(12);
        tv.setBackgroundColor(Color.LTGRAY);
        tv.setLayoutParams(layoutParams);
        llParent.addView(tv);
        lineFlag = false;
    }

    /**
     * Adds a divider if one is due, then a TypeText row built from these arguments. The overload
     * below passes its own textSize rather than the field.
     */
    public void addTypeList(String str, int resId, int backGroundColor, OnClickListener listener) {
        setDividerLine();
        TypeText typeText = new TypeText(context, str, resId, backGroundColor, listener);
        llParent.addView(typeText);
    }

    public void addTypeList(String str, int resId, int backGroundColor, float textSize, OnClickListener listener) {
        setDividerLine();
        TypeText typeText = new TypeText(context, str, resId, backGroundColor, textSize, listener);
        llParent.addView(typeText);
    }

    /**
     * Shows the color string in parentheses on a small top line, so "Red" becomes "( Red )". Below
     * it the main text is size 20, kept to one line and cut with a trailing ellipsis. The icon is
     * set as a background, so it stretches to the square size, and neither text gets an explicit
     * color.
     */
    public void addTextAndTypeList(String str, String color, int iconId, OnClickListener listener) {
        setDividerLine();
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOnClickListener(listener);
        ll.setBackgroundResource(android.R.drawable.list_selector_background);

        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(padding, padding, padding, padding);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(layoutParams);
        iv.setBackgroundResource(iconId);
        ll.addView(iv);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView typeTv = new TextView(context);
        typeTv.setText("( " + color + " )");
        typeTv.setTextSize(12.0f);
        linearLayout.addView(typeTv);

        TextView tv = new TextView(context);
        // テキストを表示する
        tv.setText(str);
        // テキストサイズ
        tv.setTextSize(20.0f);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(tv);

        ll.addView(linearLayout);
        llParent.addView(ll);

    }

    /**
     * Both overloads wrap ImageTextView. They differ only in whether the image is a Drawable or an
     * int that isResource marks as a resource id or a color.
     */
    public void addImageTextView(String str, Drawable drawable, int selectedId, float textSize, int textViewWidth,
            OnClickListener listener) {
        setDividerLine();
        ImageTextView imageTextView = new ImageTextView(context, str, drawable, selectedId, textSize, textViewWidth,
                listener);
        llParent.addView(imageTextView);
    }

    public void addImageTextView(String str, int imageId, int selectedId, float textSize, int textViewWidth,
            boolean isResource, OnClickListener listener) {
        setDividerLine();
        ImageTextView imageTextView = new ImageTextView(context, str, imageId, selectedId, textSize, textViewWidth,
                isResource, listener);
        llParent.addView(imageTextView);
    }

    /**
     * Uses a fixed info icon from the library resources and a white label, with no width limit and
     * no text size set.
     */
    public void addInfoText(String str) {
        setDividerLine();
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        // 余白と画像サイズ
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(padding, padding, padding, padding);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(layoutParams);
        iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_info_grey600_24dp));
        ll.addView(iv);

        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextColor(Color.WHITE);
        ll.addView(tv);
        llParent.addView(ll);
    }

    /**
     * Public, so callers can add a line by hand; on an empty list it only resets the flag.
     */
    public void setDividerLine() {
        // Example: a header, then two addList calls. The header clears lineFlag, so the first
        // row's call skips the line and resets the flag, and the second row's call draws a line.
        if (llParent.getChildCount() > 0 && lineFlag) {
            // 区切り線の高さと左右の余白
            final int separateHeightSize = context.getResources().getDimensionPixelSize(R.dimen.dip1);
            // Each divider is dip1 tall and spans the width between dip8 margins on the left and
            // right.
            final int separateWidthPaddingSize = context.getResources().getDimensionPixelSize(R.dimen.dip8);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    separateHeightSize);
            layoutParams.setMargins(separateWidthPaddingSize, 0, separateWidthPaddingSize, 0);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setBackgroundResource(R.color.divider_white);
            llParent.addView(linearLayout);
        }
        // The flag is reset unconditionally, so one clearing by addTextList suppresses exactly one
        // divider.
        lineFlag = true;
    }

}
