/*
 * Builds one generic editable row for a contact form: a TypeButton, a text field and a close
 * button. The kind value picks the field's input type and is passed on to TypeButton and, in
 * setItemInfo, to Utility.getTypePosition. The close button removes the row from the container
 * with id layoutId and redraws the layout with id rootId.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;

public class PeopleTypeView extends LinearLayout {

    private int layoutId;
    private int rootId;

    /**
     * Widgets
     */
    public EditText ev;
    public TypeButton tb;
    public ImageButton ib;
    public AlertDialog ad;
    
    private Context context;

    public PeopleTypeView(Context context, int width,
                          int data, int kind, int layoutId,
                          int rootId, String hint) {
        super(context);
        this.context = context;

        this.layoutId = layoutId;
        this.rootId = rootId;

        /**
         * General dip
         */
        int dip48Size = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        int dip64Size = context.getResources().getDimensionPixelSize(R.dimen.dip64);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ev = new EditText(context);
        // The text field takes the given width minus the 48dp and 64dp dimensions, leaving room
        // for the close button and the type button.
        ev.setLayoutParams(new LinearLayout.LayoutParams(width - dip48Size
                - dip64Size, dip48Size));
        // Kind 1 uses the phone input type; every other kind uses plain text.
        if (kind == 1)
            ev.setInputType(InputType.TYPE_CLASS_PHONE);
        else
            ev.setInputType(InputType.TYPE_CLASS_TEXT);
        ev.setHint(hint);

        tb = new TypeButton(this.context, width, kind);

        // The text field is handed to the type button only for kind 2.
        if (kind == 2) {
            tb.setEtCarrer(ev);
        }

        ib = new ImageButton(this.context);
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
        addView(ev);
        addView(ib);
    }

    /**
     * Delete view
     */
    private void deleteView() {
        // Errors such as a context that is not an Activity or an unknown id are printed, and the
        // row stays in place.
        try {
            LinearLayout ll = (LinearLayout) ((Activity) context)
                    .findViewById((layoutId));
            ll.removeView(this);

            LinearLayout llroot = (LinearLayout) ((Activity) context)
                    .findViewById(rootId);
            llroot.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the field with data, then sets the type position from type, label and kind. Type 0
     * shows label as custom text; any other type uses the default text for that position.
     */
    public void setItemInfo(String data, int type, String label, int kind) {
        ev.setText(data);

        int position = Utility.getTypePosition(context, type,
                label, kind);

        tb.position = position;

        if (type == 0) {
            tb.setText(label);
        } else {
            tb.setDefaultText();
        }
    }

}
