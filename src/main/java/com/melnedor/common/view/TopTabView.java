/*
 * Builds a horizontally scrolling strip of tabs: a thin divider image sits above a
 * HorizontalScrollView whose inner row, llMain, receives each tab view that the add methods
 * create. Each add method builds one inner-class child, gives it the running tempCount as its
 * index and appends it. Each child reads the outer fields (childWidth, layoutHeight, colours,
 * checkIndex) while it is built, so setters must run before the tabs they should affect are added.
 * Selection lives in checkIndex: the matching checked method finds the old tab by that index,
 * clears its frame or image, marks the new one and stores its index. The view never changes
 * selection on its own; callers pass click listeners and call the checked methods themselves.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.common.util.ColorUtility;
import com.melnedor.lib.R;

/**
 * A vertical LinearLayout whose two children are added once in the constructor; the addView
 * overloads below take resource ids and put tabs into llMain, not into this view.
 */
public class TopTabView extends LinearLayout {

    /**
     * Same as the six-argument form with fillTab false, so the default tab row background is
     * applied.
     */
    public TopTabView(Context context, int width, int height, int maxTabCount, int index) {
        this(context, width, height, maxTabCount, index, false);
    }

    //fillTabがfalseの場合はタブの背景色を設定する
    public TopTabView(Context context, int width, int height, int maxTabCount, int index, boolean fillTab) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // Sizes are pixel values read once from dimension resources; imageSize and
        // imageSizeForText both come from the same dip24 resource.
        this.dip4 = this.context.getResources().getDimensionPixelSize(R.dimen.dip4);
        layoutHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dip48);
        imageSize = this.context.getResources().getDimensionPixelSize(R.dimen.dip24);
        imageSizeForText = this.context.getResources().getDimensionPixelSize(R.dimen.dip24);

        // When the tabs would not fit side by side at a square size, each gets the strip height as
        // its width and the row overflows into the scroll view; otherwise the width is shared
        // evenly. Example: width 1080 and layoutHeight 144 with 8 tabs gives 1152 > 1080, so
        // childWidth is 144; with 5 tabs, 720 fits, so childWidth is 1080 / 5 = 216, and integer
        // division drops any remainder.
        if (maxTabCount * layoutHeight > width) {
            this.childWidth = layoutHeight;
        } else {
            // A tab count of zero skips the division, which would throw, and leaves childWidth at
            // its default 0.
            if (maxTabCount != 0) {
                this.childWidth = width / maxTabCount;
            }
        }

        llMain = new LinearLayout(context);
        llMain.setOrientation(LinearLayout.HORIZONTAL);
        if (!fillTab) setTabBgColor();
        // Resets tabTextColor to black; for another colour, call setTabTextColor(int) after
        // construction and before adding tabs.
        setTabTextColor();
        llMain.setGravity(Gravity.CENTER);
        // With no tabs expected, a blank full-width TextView keeps the row at strip height. It
        // sits in llMain without an index, so it takes position 0 ahead of any tab added later.
        if (maxTabCount == 0) {
            // タブがない場合は空のTextViewを置く
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(width, layoutHeight));
            llMain.addView(tv);
        }
        // One LayoutParams object sizes both this view and the scroll view to width by
        // layoutHeight.
        LinearLayout.LayoutParams llTemp = new LinearLayout.LayoutParams(width, layoutHeight);
        this.setLayoutParams(llTemp);

        // HorizontalScrollViewにする
        hcv = new HorizontalScrollView(context);
        hcv.setLayoutParams(llTemp);
        hcv.setHorizontalFadingEdgeEnabled(false);
        hcv.setHorizontalScrollBarEnabled(false);
        hcv.addView(llMain);

        // The divider is one dip1 high and spans the full width; it is added before hcv, so it
        // sits above the tab row.
        int temp = this.context.getResources().getDimensionPixelSize(R.dimen.dip1);
        ImageView iv = new ImageView(context);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, temp);
        iv.setLayoutParams(ll);
        iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.dml_black));

        this.addView(iv);
        this.addView(hcv);
        // checkIndex names the tab that starts checked, and children compare their index with it
        // as they are built. tempCount restarts at 0, so the first added tab gets index 0.
        checkIndex = index;
        tempCount = 0;
    }

    /**
     * Adds a search field two tab slots wide.
     */
    public void setEditText() {
        setEditText(2);
    }

    /**
     * Appends an EditText weight tab slots wide (childWidth * weight), with a search icon at its
     * end and the search hint. It takes no tempCount index, so tabs added after it have indexes
     * one lower than their positions in llMain, while the checked methods look tabs up by
     * position.
     */
    public void setEditText(int weight) {
        et = new EditText(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(childWidth * weight, layoutHeight);
        ll.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.dip1), 0, 0);
        et.setLayoutParams(ll);
        et.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_grey600_24dp, 0);
        et.setHint(R.string.search);

        llMain.addView(et);

    }

    /**
     * Null until setEditText has run.
     */
    public EditText getEditText() {
        return et;
    }

    /**
     * Colours the whole row rather than single tabs; the constructor calls this unless fillTab is
     * true.
     */
    public void setTabBgColor() {
        llMain.setBackgroundColor(ColorUtility.BLUE_TAB_PAGE29);
    }

    public void setTabBgColor(int color) {
        llMain.setBackgroundColor(color);
    }

    /**
     * Used for the text of tabs built afterwards and for restoring an unchecked tab's text;
     * existing TextViews keep the colour they were given.
     */
    public void setTabTextColor() {
        tabTextColor = Color.BLACK;
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
    }

    /**
     * Also sets the flag that makes the checked methods and new TabPanelTextChild views use this
     * colour; without this call, text colours never change on selection.
     */
    public void setTabTextCheckedColor(int color) {
        tabTextCheckedColor = color;
        tabTextCheckedColorSet = true;
    }

    /**
     * Takes a string for Color.parseColor, in the same form as the default. An unparsable string
     * makes later checks and tab builds throw IllegalArgumentException. Only tabs built or checked
     * after the call use it.
     */
    public void setCheckedColor(String color) {
        LLChecked = color;
    }

    /**
     * Centres child idx in the visible area: its left edge plus half its width, minus half the
     * scroll view width. Example: left 1008, width 144 and scroll view 1080 give 1008 + 72 - 540 =
     * 540. Positions are known only after layout, so an earlier call works with zeros; idx is a
     * position in llMain, and a missing child throws NullPointerException.
     */
    public void scrollTo(int idx) {
        float x = llMain.getChildAt(idx).getLeft() + llMain.getChildAt(idx).getWidth() / 2 - hcv.getWidth() / 2;
        hcv.smoothScrollTo((int) x, 0);
    }

    /**
     * Single-icon tab: the same resource serves as the checked and the unchecked image.
     */
    public void addView(final int resId, final OnClickListener click) {
        addView(resId, resId, click);
    }

    /**
     * resId shows while the tab is checked and resId2 otherwise. Every add method follows the same
     * pattern: build with the current tempCount as index, append, then increment, so indexes run
     * 0, 1, 2 in the order tabs are added.
     */
    public void addView(final int resId, final int resId2, final OnClickListener click) {
        final TabChild tb = new TabChild(context, tempCount, click, resId, resId2);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * Icon-only panel tab without the pressed-state background.
     */
    public void addPanelView(final int resId, final int resId2, final OnClickListener click) {
        final TabPanelChild tb = new TabPanelChild(context, tempCount, click, resId, resId2, false);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * Same as addPanelView, plus the platform list selector background for press feedback.
     */
    public void addPanelButtonView(final int resId, final int resId2, final OnClickListener click) {
        final TabPanelChild tb = new TabPanelChild(context, tempCount, click, resId, resId2, true);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * Uses resId for both images.
     */
    public void addPanelTextButtonView(final int resId, String txt, final OnClickListener click) {
        final TopTabView.TabPanelTextChild tb = new TabPanelTextChild(context, tempCount, click, resId, resId, txt, true);
        llMain.addView(tb);
        tempCount++;
    }

    public void addPanelTextButtonView(final int resId, final int resId2, final String txt, final OnClickListener click) {
        final TopTabView.TabPanelTextChild tb = new TabPanelTextChild(context, tempCount, click, resId, resId2, txt, true);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * Uses the five-argument TabPanelTextChild constructor, which takes one image and colours the
     * frame of the tab that starts checked.
     */
    public void addPanelTextTabView(final int resId, final String txt, final OnClickListener click) {
        final TopTabView.TabPanelTextChild tb = new TabPanelTextChild(context, tempCount, click, resId, txt);
        llMain.addView(tb);
        tempCount++;

    }

    /**
     * Two-line text tab; tabTextTextChecked shows its selection.
     */
    public void addTextTextView(final String txt,final String txt2,final OnClickListener click){
        final TopTabView.TabTextTextChild tb = new TopTabView.TabTextTextChild(context, tempCount, click,txt,txt2);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * A plain button that takes an index but has no checked state; none of the checked methods
     * handle it.
     */
    public void addButtonView(final String txt, final int resId, final OnClickListener click) {
        final TopTabView.TabButtonChild tb = new TopTabView.TabButtonChild(context, tempCount, click, txt, resId);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * Label with a strip of the given colour int on its left.
     */
    public void addColorLineTextTab(final String txt, final int color, final OnClickListener click) {
        final TopTabView.TabColorLineTextChild tb = new TabColorLineTextChild(context, tempCount, color, click, txt);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * txt2 may be null, in which case the tab shows one line, like addColorLineTextTab, but with a
     * wrap-content text height.
     */
    public void addColorLineTwoTextTab(final String txt, final String txt2, final int color, final OnClickListener click) {
        final TopTabView.TabColorLineTwoTextChild tb = new TabColorLineTwoTextChild(context, tempCount, color, click, txt, txt2);
        llMain.addView(tb);
        tempCount++;
    }

    /**
     * The old tab is cleared before the new one is marked, so passing the tab that is already
     * checked leaves it checked. The child at position checkIndex must be a TabChild or the cast
     * throws ClassCastException, so the row should hold only TabChild tabs with no other view
     * before them.
     */
    public void tabChecked(final TabChild tb) {
        final TabChild defaultTb = (TabChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける

        defaultTb.iv.setImageResource(defaultTb.imgOff); // デフォルトのアイコンをつけ直す
        tb.iv.setImageResource(tb.imgOn);

        checkIndex = tb.index;
    }

    /**
     * Looks the new tab up by position. A checkedIndex equal to checkIndex clears and re-marks the
     * same tab, leaving it checked.
     */
    public void tabChecked(final int checkedIndex) {
        final TabChild tb = (TabChild) llMain.getChildAt(checkedIndex);
        final TabChild defaultTb = (TabChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける

        defaultTb.iv.setImageResource(defaultTb.imgOff); // デフォルトのアイコンをつけ直す
        tb.iv.setImageResource(tb.imgOn);

        checkIndex = tb.index;
    }

    /**
     * Swaps images only; there is no frame colour here. The old tab shows imgOff and the new one
     * imgOn.
     */
    public void panelTabChecked(final TabPanelChild tb) {
        final TabPanelChild defaultTb = (TabPanelChild) llMain.getChildAt(checkIndex);

        defaultTb.iv.setImageResource(defaultTb.imgOff); // デフォルトのアイコンをつけ直す
        tb.iv.setImageResource(tb.imgOn);

        checkIndex = tb.index;
    }

    /**
     * Toggles the image on each call, whatever checkIndex is. onFlag starts true, so the first
     * call shows imgOn and clears the flag, the second shows imgOff, and so on. The outer class
     * can reach the private fields because the child classes are its members.
     */
    public void changeTabImage(final TabPanelChild tb) {
        if (tb.onFlag) {
            tb.iv.setImageResource(tb.imgOn);
            tb.onFlag = false;
        } else {
            tb.iv.setImageResource(tb.imgOff);
            tb.onFlag = true;
        }
    }

    /**
     * Same toggle for panel tabs that carry a label.
     */
    public void changeTabImage(final TabPanelTextChild tb) {
        if (tb.onFlag) {
            tb.iv.setImageResource(tb.imgOn);
            tb.onFlag = false;
        } else {
            tb.iv.setImageResource(tb.imgOff);
            tb.onFlag = true;
        }
    }

    /**
     * Frame colours always switch. Text colours switch only after setTabTextCheckedColor, with the
     * old tab going back to tabTextColor.
     */
    public void tabPanelTextChecked(final TabPanelTextChild tb) {
        final TabPanelTextChild defaultTb = (TabPanelTextChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける

        // 選択中のテキスト色を変える
        if (tabTextCheckedColorSet) {
            defaultTb.tv.setTextColor(tabTextColor);
            tb.tv.setTextColor(tabTextCheckedColor);
        }

        checkIndex = tb.index;
    }

    /**
     * Index form of the same swap; both lookups are child positions in llMain.
     */
    public void tabPanelTextChecked(final int checkedIndex) {
        final TabPanelTextChild tb = (TabPanelTextChild) llMain.getChildAt(checkedIndex);
        final TabPanelTextChild defaultTb = (TabPanelTextChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける

        // 選択中のテキスト色を変える
        if (tabTextCheckedColorSet) {
            defaultTb.tv.setTextColor(tabTextColor);
            tb.tv.setTextColor(tabTextCheckedColor);
        }

        checkIndex = tb.index;
    }

    /**
     * Frame only; the two text lines keep their colours.
     */
    public void tabTextTextChecked(final TabTextTextChild tb) {
        final TabTextTextChild defaultTb = (TabTextTextChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける


        checkIndex = tb.index;
    }

    /**
     * Frame only, like tabTextTextChecked.
     */
    public void tabColorLineTextChecked(final TabColorLineTextChild tb) {
        final TabColorLineTextChild defaultTb = (TabColorLineTextChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける


        checkIndex = tb.index;
    }

    /**
     * Clears the old frame before looking up the new tab. An out-of-range checkedIndex gives a
     * null child and a NullPointerException after the old highlight is already gone, leaving no
     * tab marked.
     */
    public void tabColorLineTwoTextChecked(final int checkedIndex) {
        final TabColorLineTwoTextChild defaultTb = (TabColorLineTwoTextChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す

        final TabColorLineTwoTextChild tb = (TabColorLineTwoTextChild) llMain.getChildAt(checkedIndex);
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける


        checkIndex = tb.index;
    }

    public void tabColorLineTwoTextChecked(final TabColorLineTwoTextChild tb) {
        final TabColorLineTwoTextChild defaultTb = (TabColorLineTwoTextChild) llMain.getChildAt(checkIndex);
        defaultTb.llwaku.setBackgroundColor(Color.parseColor(LLUnChecked)); // 枠の色を消す
        tb.llwaku.setBackgroundColor(Color.parseColor(LLChecked)); // 枠に色をつける

        checkIndex = tb.index;
    }

    /**
     * Button-style child moved down by a dip1 top margin, as the search field is; it shows no
     * selection.
     */
    public class TabButtonChild extends AppCompatButton {
        public int index;

        public TabButtonChild(final Context context, final int index, final OnClickListener click, final String text, final int resId) {
            super(context);
            this.index = index;
            final LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(childWidth, layoutHeight);
            ll.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.dip1), 0, 0);
            this.setLayoutParams(ll);

            // Zero means no icon; otherwise the drawable sits to the left of the text.
            if (resId != 0) this.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
            this.setText(text);
            this.setOnClickListener(click);
        }
    }

    /**
     * A 14sp line in a fixed imageSizeForText-high box over a 10sp line; llwaku fills the tab and
     * carries the checked frame colour.
     */
    public class TabTextTextChild extends LinearLayout {
        public int index;
        public LinearLayout llwaku;

        public TabTextTextChild(final Context context, final int index, final OnClickListener click
                , final String txt, final String txt2) {
            super(context);
            this.index = index;
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            llwaku.setOrientation(VERTICAL);
            llwaku.setGravity(Gravity.CENTER);
            // checkedの時の枠に色をつける
            if (index == checkIndex) {
                llwaku.setBackgroundColor(Color.parseColor(LLChecked));
            }

            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(childWidth
                    , imageSizeForText));
            tv.setText(txt);
            tv.setTextColor(tabTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);

            llwaku.addView(tv);

            TextView tv2 = new TextView(context);
            tv2.setText(txt2);
            tv2.setTextColor(tabTextColor);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);
            tv2.setTextSize(10);

            llwaku.addView(tv2);
            this.addView(llwaku);
            this.setOnClickListener(click);;
        }
    }

    /**
     * A dip8-wide strip in the caller's colour, then the label in the remaining childWidth minus
     * dip8, so strip and label together fill the tab.
     */
    public class TabColorLineTextChild extends LinearLayout {

        public int index;
        public LinearLayout llwaku;

        public TabColorLineTextChild(Context context, int index, int color, final OnClickListener click, String text) {
            super(context);
            this.index = index;
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            llwaku.setOrientation(HORIZONTAL);
            llwaku.setGravity(Gravity.CENTER);
            // checkedの時の枠に色をつける
            if (index == checkIndex) {
                llwaku.setBackgroundColor(Color.parseColor(LLChecked));
            }

            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(childWidth - context.getResources().getDimensionPixelSize(R.dimen.dip8), imageSizeForText));
            tv.setText(text);
            tv.setTextColor(tabTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);

            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dip8), layoutHeight));
            ll.setBackgroundColor(color);
            llwaku.addView(ll);
            llwaku.addView(tv);

            this.addView(llwaku);
            this.setOnClickListener(click);
        }

    }

    /**
     * Same strip layout as TabColorLineTextChild. With text2, the two labels stack in a vertical
     * box of imageSizeForText height beside the strip; otherwise tv is added alone.
     */
    public class TabColorLineTwoTextChild extends LinearLayout {

        public int index;
        public LinearLayout llwaku;

        public TabColorLineTwoTextChild(Context context, int index, int color, final OnClickListener click, String text, String text2) {
            super(context);
            this.index = index;
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            llwaku.setOrientation(HORIZONTAL);
            llwaku.setGravity(Gravity.CENTER);
            // checkedの時の枠に色をつける
            if (index == checkIndex) {
                llwaku.setBackgroundColor(Color.parseColor(LLChecked));
            }

            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(childWidth - context.getResources().getDimensionPixelSize(R.dimen.dip8), LayoutParams.WRAP_CONTENT));
            tv.setText(text);
            tv.setTextColor(tabTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);

            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dip8), layoutHeight));
            ll.setBackgroundColor(color);
            llwaku.addView(ll);

            // Both branches add tv exactly once, since a view can have only one parent.
            if (text2 != null) {
                LinearLayout ll2 = new LinearLayout(context);
                ll2.setLayoutParams(new LinearLayout.LayoutParams(childWidth - context.getResources().getDimensionPixelSize(R.dimen.dip8),
                        imageSizeForText));
                ll2.setOrientation(LinearLayout.VERTICAL);
                ll2.setGravity(Gravity.CENTER);
                ll2.addView(tv);

                TextView tv2 = new TextView(context);
                tv2.setLayoutParams(new LinearLayout.LayoutParams(childWidth - context.getResources().getDimensionPixelSize(R.dimen.dip8),
                        LayoutParams.WRAP_CONTENT));
                tv2.setText(text2);
                tv2.setTextColor(tabTextColor);
                tv2.setGravity(Gravity.CENTER);
                tv2.setTextSize(10);

                ll2.addView(tv2);
                llwaku.addView(ll2);
            } else {
                llwaku.addView(tv);
            }

            this.addView(llwaku);
            this.setOnClickListener(click);
        }

    }

    /**
     * Icon over a 10sp label; onFlag is read and flipped only by changeTabImage.
     */
    public class TabPanelTextChild extends LinearLayout {
        public int index;

        private int imgOn;
        private int imgOff;
        public LinearLayout llwaku;

        public TextView tv;
        public ImageView iv;

        private boolean onFlag;

        /**
         * Only imgOn is given, so the icon is always imgOn and imgOff keeps its default 0. Unlike
         * the seven-argument form, this one colours the frame when index equals checkIndex.
         */
        public TabPanelTextChild(final Context context, final int index, final OnClickListener click, final int imgOn, final String txt) {
            super(context);
            this.index = index;
            this.imgOn = imgOn;
            this.setOrientation(LinearLayout.VERTICAL);
            onFlag = true;
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            llwaku.setOrientation(VERTICAL);
            llwaku.setGravity(Gravity.CENTER_HORIZONTAL);

            if (index == checkIndex) {
                llwaku.setBackgroundColor(Color.parseColor(LLChecked));
            }

            iv = new ImageView(context);
            // The icon box is imageSizeForText square, with a dip4 top margin.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imageSizeForText, imageSizeForText);
            ll.setMargins(0, dip4, 0, 0);
            iv.setLayoutParams(ll);
            iv.setImageDrawable(context.getResources().getDrawable(imgOn));

            tv = new TextView(context);
            tv.setText(txt);
            // The checked text colour applies only when one has been set.
            if (tabTextCheckedColorSet && checkIndex == index)
                tv.setTextColor(tabTextCheckedColor);
            else tv.setTextColor(tabTextColor);
            // The label is imageSizeForText minus two dip4 high, so margin, icon and label
            // together take dip4 + dip24 + (dip24 - 2 × dip4) = 2 × dip24 - dip4 of height.
            tv.setLayoutParams(new LinearLayout.LayoutParams(childWidth, imageSizeForText - dip4 - dip4));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);

            llwaku.addView(iv);
            llwaku.addView(tv);

            this.addView(llwaku);

            this.setOnClickListener(click);

        }

        /**
         * Here the checked state shows only through the icon and, if a checked text colour is set,
         * the label. The frame starts uncoloured even for the checked index, and only
         * tabPanelTextChecked colours it.
         */
        public TabPanelTextChild(final Context context, final int index, final OnClickListener click, final int imgOn, final int imgOff, final String txt, boolean onCheckedClickable) {
            super(context);
            this.index = index;
            this.imgOn = imgOn;
            this.imgOff = imgOff;
            this.setOrientation(LinearLayout.VERTICAL);
            onFlag = true;
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            llwaku.setOrientation(VERTICAL);
            llwaku.setGravity(Gravity.CENTER_HORIZONTAL);

            iv = new ImageView(context);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imageSizeForText, imageSizeForText);
            ll.setMargins(0, dip4, 0, 0);
            iv.setLayoutParams(ll);
            if (checkIndex == index) iv.setImageDrawable(context.getResources().getDrawable(imgOn));
            else iv.setImageDrawable(context.getResources().getDrawable(imgOff));

            tv = new TextView(context);
            tv.setText(txt);
            if (tabTextCheckedColorSet && checkIndex == index)
                tv.setTextColor(tabTextCheckedColor);
            else tv.setTextColor(tabTextColor);
            tv.setLayoutParams(new LinearLayout.LayoutParams(childWidth, imageSizeForText - dip4 - dip4));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);

            llwaku.addView(iv);
            llwaku.addView(tv);

            this.addView(llwaku);

            this.setOnClickListener(click);
            // The selector drawable gives the whole tab a pressed look.
            if (onCheckedClickable) this.setBackgroundResource(android.R.drawable.list_selector_background);
        }
    }

    /**
     * Icon-only tab with no initial frame colour; panelTabChecked swaps its images.
     */
    public class TabPanelChild extends LinearLayout {
        public int index;

        private int imgOn;
        private int imgOff;
        public LinearLayout llwaku;

        public ImageView iv;

        private boolean onFlag;

        public TabPanelChild(final Context context, final int index, final OnClickListener click, final int imgOn, final int imgOff, boolean onCheckedClickable) {
            super(context);
            this.index = index;
            this.imgOn = imgOn;
            this.imgOff = imgOff;
            onFlag = true;
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            llwaku.setOrientation(LinearLayout.VERTICAL);
            llwaku.setGravity(Gravity.CENTER);

            iv = new ImageView(context);
            iv.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            if (checkIndex == index) iv.setImageDrawable(context.getResources().getDrawable(imgOn));
            else iv.setImageDrawable(context.getResources().getDrawable(imgOff));

            llwaku.addView(iv);

            this.addView(llwaku);

            this.setOnClickListener(click);
            if (onCheckedClickable) this.setBackgroundResource(android.R.drawable.list_selector_background);

        }
    }

    /**
     * Icon tab whose frame is square, layoutHeight on each side, and centred in a childWidth-wide
     * cell, so the checked highlight does not stretch across wide tabs.
     */
    public class TabChild extends LinearLayout {
        public int index;

        private int imgOn;
        private int imgOff;
        public LinearLayout llwaku;

        public ImageView iv;

        public TabChild(final Context context, final int index, final OnClickListener click, final int imgOn, final int imgOff) {
            super(context);
            this.index = index;
            this.imgOn = imgOn;
            this.imgOff = imgOff;
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new LinearLayout.LayoutParams(childWidth, layoutHeight));
            this.setGravity(Gravity.CENTER);

            llwaku = new LinearLayout(context);
            llwaku.setLayoutParams(new LinearLayout.LayoutParams(layoutHeight, layoutHeight));
            llwaku.setOrientation(LinearLayout.VERTICAL);
            llwaku.setGravity(Gravity.CENTER);

            if (index == checkIndex) {
                llwaku.setBackgroundColor(Color.parseColor(LLChecked));
            }

            iv = new ImageView(context);
            iv.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

            if (checkIndex == index) iv.setImageDrawable(context.getResources().getDrawable(this.imgOn));
            else iv.setImageDrawable(context.getResources().getDrawable(imgOff));

            llwaku.addView(iv);

            this.addView(llwaku);

            this.setOnClickListener(click);
        }
    }

    /**
     * Unchecked text colour, set to black by the constructor.
     */
    protected int tabTextColor;

    protected Context context;
    /**
     * Scroll view that wraps llMain; scrollTo measures against its width.
     */
    protected HorizontalScrollView hcv;

    /**
     * Row holding every tab; checkIndex and the index arguments are child positions here.
     */
    protected LinearLayout llMain;
    /**
     * Frame colours as Color.parseColor strings in #AARRGGBB form; alpha 00 makes the unchecked
     * frame fully transparent.
     */
    protected String LLChecked = "#eeFFFFFF";
    protected String LLUnChecked = "#00FFFFFF";
    /**
     * Applies only once setTabTextCheckedColor has given it, as tabTextCheckedColorSet records;
     * any colour may be given, opaque white (-1) too.
     */
    protected int tabTextCheckedColor = -1;
    private boolean tabTextCheckedColorSet = false;
    /**
     * Index of the checked tab. The constructor and each checked method set it, and new children
     * read it to choose their first look.
     */
    protected int checkIndex;
    /**
     * Next index to hand out; only the add methods increment it.
     */
    protected int tempCount;
    protected int imageSizeForText;
    /**
     * Stays 0 when maxTabCount is 0.
     */
    protected int childWidth;
    protected int layoutHeight;
    protected int imageSize;

    protected EditText et;
    /**
     * Pixel size of the dip4 resource, used for the icon margin and the label height in panel tabs
     * that carry a label.
     */
    private int dip4;

}
