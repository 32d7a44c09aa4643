/*
 * Builds one contact-group row for a contact form: a button that names the chosen group and a
 * close button. setGroupList loads groups from GroupUtility into two parallel lists, names for
 * display and list for group ids, where index i in one matches index i in the other.
 * popupGroupList shows those names in a dialog and stores the tapped index in selectedId, and the
 * setSelectedItem overloads set the same index from a stored id or name. selectedId is an index
 * into these lists, not a group id.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.ArrayList;
import java.util.List;

public class PeopleGroupView extends LinearLayout {
    /**
     * field
     */
    private int peopleGroup, root;
    private int width;

    /**
     * Widget
     */
    public ImageButton ib;
    public Button btnGroup;
    
    /**
     * Group ids in the same order as names; setGroupList replaces both lists together.
     */
    List<Long> list;
    List<String> names;
    private AlertDialog ad;
    private MenuImageListView milv;
    /**
     * Index of the chosen group in list and names. It stays 0 until something is chosen, even
     * while the button still shows the tab label.
     */
    public int selectedId;
    
    Context context;

    public PeopleGroupView(Context context, int width,
                           int data, Long accountId, Long startId, int peopleGroup, int root, List<Account> accountList, int position) {
        super(context);
        this.context = context;

        this.peopleGroup = peopleGroup;
        this.root = root;
        this.width = width;

        /**
         * general
         */
        int dip48Size = context.getResources().getDimensionPixelSize(R.dimen.dip48);

        /**
         * peopleGroup
         */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        btnGroup = new Button(context);
        // The group button takes the given width minus the 48dp close button.
        btnGroup.setLayoutParams(new LayoutParams(width - dip48Size,
                LayoutParams.WRAP_CONTENT));
        btnGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupGroupList();
            }
        });
        btnGroup.setText(R.string.tabGroup);

        // Runs inside the constructor, so list and names are filled before any tap reaches
        // popupGroupList.
        setGroupList(accountId, startId, accountList, position);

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

        addView(btnGroup);
        addView(ib);
    }

    /**
     * Builds a fresh menu and dialog on every tap, so the entries reflect the current lists and ad
     * holds the latest dialog for the item handlers to dismiss.
     */
    private void popupGroupList() {

        milv = new MenuImageListView(context);
        milv.setBackgroundColor(Color.DKGRAY);

        for (int i = 0; i < list.size(); i++) {
            milv.addImageTextView(names.get(i),
                    context.getResources().getDrawable(
                            IconUtil.getGroupIcon()), i, 18.0f,
                    width, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            // The tapped entry's selectedId is the loop index it was created with,
                            // so it indexes names and list directly.
                            selectedId = ((ImageTextView) v).selectedId;
                            btnGroup.setText(names.get(selectedId));
                        }
                    });
        }

        ad = new AlertDialog.Builder(context).setView(milv)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // cancel
                            }
                        }).create();
        ad.show();
    }

    /**
     * Delete view
     */
    private void deleteView() {
        try {
            LinearLayout ll = (LinearLayout) ((Activity) context)
                    .findViewById(peopleGroup);
            ll.removeView(this);

            LinearLayout llroot = (LinearLayout) ((Activity) context)
                    .findViewById(root);
            llroot.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by the account at the given position only when an account list is supplied and
     * SettingGroup.getGroupAccountSave returns true; otherwise it passes a null selection. An
     * exception during the query is printed and leaves whatever entries were added so far,
     * possibly none.
     */
    public void setGroupList(Long accountId, Long startId, List<Account> AccountList,
                             int position) {

        try {
            names = new ArrayList<String>();
            list = new ArrayList<Long>();

            List<Group> groupArr;

            // AccountList.get(position) needs position to be in range. An index out of range
            // throws into the catch and leaves both lists empty.
            if (AccountList != null && SettingGroup.getGroupAccountSave(context)) {
                StringBuilder where = new StringBuilder();
                // values are escaped so quotes in account names cannot break the selection
                where.append("(account_type = " + DatabaseUtils.sqlEscapeString(String.valueOf(AccountList
                        .get(position).getAccountType())) + " AND account_name = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(AccountList.get(position)
                        .getAccountName())) + ")");
                groupArr = GroupUtility.getGroups(context, where.toString(), accountId, startId);
            } else {
                groupArr = GroupUtility.getGroups(context, null, accountId, startId);
            }

            // A null result leaves both lists empty, so the popup then shows only its cancel
            // button.
            if (groupArr != null) {
                for (int i = 0; i < groupArr.size(); i++) {
                    names.add(groupArr.get(i).getName());
                    list.add(groupArr.get(i).getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedItem(Long groupId) {
        // Scans every entry, so with duplicate ids the last match wins. No match leaves the button
        // text and selectedId unchanged, and a null groupId throws.
        for (int i = 0; i < list.size(); i++) {
            if (groupId.equals(list.get(i))) {
                btnGroup.setText(names.get(i));
                selectedId = i;
            }
        }
    }

    public void setSelectedItem(String groupName) {
        // Matches by display name in the same way: with duplicate names the last one wins, and no
        // match leaves the selection unchanged.
        for (int i = 0; i < names.size(); i++) {
            if (groupName.equals(names.get(i))) {
                btnGroup.setText(groupName);
                selectedId = i;
            }
        }
    }
}
