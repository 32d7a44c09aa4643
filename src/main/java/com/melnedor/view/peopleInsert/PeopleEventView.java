/*
 * Builds one editable event-date row for a contact form: a type button, a button that shows the
 * chosen date and a close button. While no date is set, tapping the date button opens a
 * DatePickerDialog directly; once a date is set, it first offers a menu to edit or clear it, and
 * eventFlag records which case applies. DateSetListener writes the picked date onto the button as
 * year-month-day and raises eventFlag, and deleteEvent resets both. setItemInfo loads a stored
 * date and type label and rebuilds the picker so that it opens on that date.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.Calendar;

public class PeopleEventView extends LinearLayout {
    /**
     * field
     */
    private int peopleEvent, root;
    private int width;
    /**
     * Widget
     */
    public ImageButton ib;
    public Button btnEventDay;
    public TypeButton tb;
    /**
     * True once a date has been picked or loaded, and cleared by deleteEvent. It decides whether a
     * tap goes straight to the picker or to the edit/delete menu.
     */
    public boolean eventFlag;
    private AlertDialog ad;
    private DatePickerDialog dpdEventDay;

    Context context;

    public PeopleEventView(Context context, int width,
                           int margin, int peopleEvent, int root) {
        super(context);
        this.context = context;

        this.root = root;
        this.width = width;
        this.peopleEvent = peopleEvent;

        /**
         * general
         */
        int dip48Size = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        int dip64Size = context.getResources().getDimensionPixelSize(R.dimen.dip64);

        /**
         * peopleEventView, btnEvent, Dialog
         */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        btnEventDay = new Button(context);
        btnEventDay.setText(R.string.event);
        // The date button is the given width minus the 48dp and 64dp dimensions, which leaves room
        // for the type button and the close button in the same row.
        btnEventDay.setLayoutParams(new LayoutParams(width - dip48Size
                - dip64Size, LayoutParams.WRAP_CONTENT));
        btnEventDay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewBirthDay();
            }
        });

        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH);
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        // Until setItemInfo loads a stored date, the picker opens on today's date.
        dpdEventDay = new DatePickerDialog(context, DateSetListener, nowYear,
                nowMonth, nowDay);

        // The same kind value, 7, is passed to Utility.getTypePosition in setItemInfo, so the
        // button and the stored type resolve against the same list.
        tb = new TypeButton(context, width, 7);

        ib = new ImageButton(context);
        ib.setImageResource(IconUtil.getCloseWhiteIcon());
        ib.setLayoutParams(new LinearLayout.LayoutParams(
                dip48Size, dip48Size));
        ib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteView();
            }
        });

        addView(tb);
        addView(btnEventDay);
        addView(ib);
    }

    DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, so one is added. A month or day below 10 gets a
            // leading zero; for example, monthOfYear 2 and dayOfMonth 5 give "-03-05" after the
            // year.
            String month = String.valueOf(monthOfYear + 1);
            String day = String.valueOf(dayOfMonth);

            if (monthOfYear + 1 < 10)
                month = "0" + month;
            if (dayOfMonth < 10)
                day = "0" + day;

            btnEventDay.setText(year + "-" + month + "-" + day);

            eventFlag = true;
        }
    };

    /**
     * A new menu and dialog are built on every tap while eventFlag is set, so ad always refers to
     * the latest dialog when the menu handlers dismiss it.
     */
    private void viewBirthDay() {
        if (eventFlag) {
            MenuImageListView menuEvent = new MenuImageListView(context);
            menuEvent.setWidth(this.width);
            menuEvent.addList(context.getString(R.string.editEvent),
                    IconUtil.getEditIcon(), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The menu is dismissed before the picker is shown, so the two dialogs
                            // do not stack.
                            ad.dismiss();

                            dpdEventDay.show();
                        }
                    });
            menuEvent.addList(context.getString(R.string.deleteEvent),
                    R.drawable.ic_delete_grey600_24dp, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            deleteEvent();
                        }
                    });

            ad = new AlertDialog.Builder(context).setView(menuEvent)
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).create();

            ad.show();
        } else {
            dpdEventDay.show();
        }
    }

    /**
     * Restores the placeholder text. The picker keeps its last date, so a later pick starts from
     * there.
     */
    private void deleteEvent() {
        btnEventDay.setText(context.getString(R.string.event));
        eventFlag = false;
    }

    /**
     * Delete view
     */
    private void deleteView() {
        // Any failure, such as a context that is not an Activity or a missing container, is
        // swallowed silently and the row stays in place.
        try {
            LinearLayout ll = (LinearLayout) ((Activity) context)
                    .findViewById(peopleEvent);
            ll.removeView(this);

            LinearLayout llroot = (LinearLayout) ((Activity) context)
                    .findViewById(root);
            llroot.invalidate();
        } catch (Exception e) {
        }
    }

    public void setItemInfo(String eventDay, String label, int type) {
        String[] arr;

        // eventFlag is raised before parsing, so it stays true even when eventDay cannot be parsed
        // and the button keeps its previous text.
        eventFlag = true;

        try {
            // Expects year-month-day text. Fewer than three parts, or a part that is not a number,
            // throws into the catch, which resets the picker to today.
            arr = eventDay.split("-");
            // The stored month is one-based and is clamped into the picker's range of 0 to 11; for
            // example, "13" becomes 12 and then 11.
            int month = Integer.parseInt(arr[1]) - 1;
            if (month > 11)
                month = 11;
            else if (month < 0)
                month = 0;

            int day = Integer.parseInt(arr[2]);
            if (day > 31)
                day = 31;
            else if (day < 0)
                day = 0;

            int year = Integer.parseInt(arr[0]);
            // A year field longer than four characters is replaced by 2000 before it reaches the
            // picker.
            if (arr[0].length() > 4)
                year = 2000;

            dpdEventDay = new DatePickerDialog(context, DateSetListener, year,
                    month, day);
            btnEventDay.setText(eventDay);
        } catch (Exception e) {
            Calendar cal = Calendar.getInstance();
            int nowYear = cal.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH);
            int nowDay = cal.get(Calendar.DAY_OF_MONTH);
            dpdEventDay = new DatePickerDialog(context, DateSetListener,
                    nowYear, nowMonth, nowDay);
        }

        // The position derived from the stored type and label is written straight into tb. Type 0
        // shows the stored label as custom text; any other type uses the button's default text for
        // that position.
        int position = Utility.getTypePosition(context, type,
                label, 7);
        tb.position = position;
        if (type == 0) {
            tb.setText(label);
        } else {
            tb.setDefaultText();
        }
    }
}
