/*
 * Builds one editable instant-messaging row for a contact form: a protocol button, a text field
 * for the handle and a close button, laid out left to right. The constructor fills a label array
 * from getKindName for indexes 0 to 7, which match the ContactsContract Im.PROTOCOL_* values from
 * AIM to JABBER. That array supplies both the button text and the entries of a pick list shown in
 * a dialog. The field position holds the chosen protocol index, and setItemInfo and setBtnText
 * each update it together with the button text. Pressing the close button removes the row from its
 * container, which is found through the hosting Activity.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

public class PeopleChatView extends LinearLayout {
    /**
     * IDs of the container layout that holds this row and of the root layout that is redrawn after
     * removal; deleteView looks up both through the Activity.
     */
    private int peopleChat, root;

    /**
     * Widgets
     */
    public ImageButton ib;
    public EditText ev;
    private Button btn;
    private String[] list;
    private MenuImageListView milv;
    private AlertDialog ad;
    /**
     * Index into list of the chosen protocol. Because labels were filled in index order, it also
     * equals that protocol's Im.PROTOCOL_* value.
     */
    private int position;
    
    Context context;

    public PeopleChatView(Context context, int width,
                          int data, int peopleChat, int root) {
        super(context);
        this.context = context;

        this.peopleChat = peopleChat;
        this.root = root;

        int dip48Size = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        int dip64Size = context.getResources().getDimensionPixelSize(R.dimen.dip64);

        /**
         * peopleChatView
         */
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ev = new EditText(context);
        ev.setInputType(InputType.TYPE_CLASS_TEXT);
        ev.setHint(context.getString(R.string.tvPeopleChat));
        // The field gets whatever width is left after the 64dp protocol button and the 48dp close
        // button, so the three children together span the given width. For example, where dip48 is
        // 96px and dip64 is 128px, a width of 480px leaves 256px.
        ev.setLayoutParams(new LinearLayout.LayoutParams(width - dip48Size
                - dip64Size, dip48Size));

        btn = new Button(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(dip64Size, dip48Size));
        btn.setTextSize(10.5f);

        // Eight slots, one per protocol constant from AIM (0) to JABBER (7); slot i gets the label
        // for protocol value i.
        list = new String[8];

        for (int i = 0; i < list.length; i++) {
            list[i] = this.getKindName(i);
        }
        this.position = 0;
        btn.setText(list[position]);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ad is assigned later in the constructor, but this listener only runs after the
                // constructor returns, so the dialog exists by the time a click arrives.
                ad.show();
            }
        });

        ib = new ImageButton(context);
        ib.setImageResource(IconUtil.getCloseWhiteIcon());
        ib.setLayoutParams(new LinearLayout.LayoutParams(dip48Size, dip48Size));
        ib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteView();
            }
        });

        addView(btn);
        addView(ev);
        addView(ib);

        milv = new MenuImageListView(context);
        milv.setBackgroundColor(Color.DKGRAY);

        // Each menu entry carries its loop index i as its selectedId, so a tapped entry maps
        // straight back to a slot in list.
        for (int i = 0; i < list.length; i++) {
            milv.addImageTextView(list[i], context.getResources().getDrawable(
                            android.R.drawable.ic_menu_more), i, 18.0f, width,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            // The view passed in is the tapped ImageTextView, and its selectedId
                            // is the index given when the entry was added.
                            setBtnText(((ImageTextView) v).selectedId);
                        }
                    });
        }

        // The cancel handler is empty; the dialog button dismisses the dialog by default and
        // leaves position and the button text unchanged.
        ad = new AlertDialog.Builder(context).setView(milv)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .create();
    }

    /**
     * Delete view
     */
    private void deleteView() {
        // Casts the context to Activity to find the container by id. If the context is not an
        // Activity, or either id is not found, the exception is caught and printed and the row
        // stays in place.
        try {
            LinearLayout ll = (LinearLayout) ((Activity) context)
                    .findViewById(peopleChat);
            ll.removeView(this);

            LinearLayout llroot = (LinearLayout) ((Activity) context)
                    .findViewById(root);
            llroot.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an Im.PROTOCOL_* value to its localized label. Any value outside the eight handled
     * cases returns the initial empty string.
     */
    public String getKindName(int mode) {
        String ret = "";
        switch (mode) {
            case CommonDataKinds.Im.PROTOCOL_AIM:
                ret = context.getString(R.string.PROTOCOL_AIM);
                break;
            case CommonDataKinds.Im.PROTOCOL_MSN:
                ret = context.getString(R.string.PROTOCOL_MSN);
                break;
            case CommonDataKinds.Im.PROTOCOL_YAHOO:
                ret = context.getString(R.string.PROTOCOL_YAHOO);
                break;
            case CommonDataKinds.Im.PROTOCOL_SKYPE:
                ret = context.getString(R.string.PROTOCOL_SKYPE);
                break;
            case CommonDataKinds.Im.PROTOCOL_QQ:
                ret = context.getString(R.string.PROTOCOL_QQ);
                break;
            case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                ret = context.getString(R.string.PROTOCOL_GOOGLE_TALK);
                break;
            case CommonDataKinds.Im.PROTOCOL_ICQ:
                ret = context.getString(R.string.PROTOCOL_ICQ);
                break;
            case CommonDataKinds.Im.PROTOCOL_JABBER:
                ret = context.getString(R.string.PROTOCOL_JABBER);
        }

        return ret;
    }

    public void setItemInfo(String imData, String imLable) {
        // getTypeId only returns values from 0 to 7, so list[position] below is always in range.
        this.position = getTypeId(imLable);
        ev.setText(imData);

        btn.setText(list[position]);
    }

    private void setBtnText(int pos) {
        this.position = pos;

        btn.setText(list[pos]);
    }

    /**
     * Reads labels of the form "pre:" followed by a protocol number; for example "pre:3" returns
     * PROTOCOL_SKYPE (3). Any other text, including an unlisted number or a custom label, falls
     * through to PROTOCOL_JABBER (7). A null label throws.
     */
    public int getTypeId(String imLable) {
        if (imLable.equals("pre:" + CommonDataKinds.Im.PROTOCOL_AIM)) {
            return CommonDataKinds.Im.PROTOCOL_AIM;
        } else if (imLable.equals("pre:" + CommonDataKinds.Im.PROTOCOL_MSN)) {
            return CommonDataKinds.Im.PROTOCOL_MSN;
        } else if (imLable.equals("pre:" + CommonDataKinds.Im.PROTOCOL_YAHOO)) {
            return CommonDataKinds.Im.PROTOCOL_YAHOO;
        } else if (imLable.equals("pre:" + CommonDataKinds.Im.PROTOCOL_SKYPE)) {
            return CommonDataKinds.Im.PROTOCOL_SKYPE;
        } else if (imLable.equals("pre:" + CommonDataKinds.Im.PROTOCOL_QQ)) {
            return CommonDataKinds.Im.PROTOCOL_QQ;
        } else if (imLable.equals("pre:"
                + CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK)) {
            return CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
        } else if (imLable.equals("pre:" + CommonDataKinds.Im.PROTOCOL_ICQ)) {
            return CommonDataKinds.Im.PROTOCOL_ICQ;
        } else {
            return CommonDataKinds.Im.PROTOCOL_JABBER;
        }
    }

    /**
     * Returns the label shown on the protocol button, not the position index.
     */
    public String getSelectedText() {

        return btn.getText().toString();
    }
}
