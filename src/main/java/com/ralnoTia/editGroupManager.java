/*
 * Backs the group-folder editing screen: folder rows (GroupManager) and their member rows
 * (GroupMember) are read and written through the content resolver, and an ad view is shown or
 * removed. orderCheck sets orderCount, which createGroupManager stores as the new folder's
 * gm_order. createGroupManager then adds one member row per checked groupView in
 * llGroupManagerList. edit renames folder gmId and replaces all of its member rows with the
 * checked ones. deleteGroupManager removes the folder and its members. getGroups builds the
 * choices for the checkbox list, using gmId != -1 to mean an existing folder is being edited.
 */
package com.ralnoTia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Activity.EditGroupFolderActivity;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;
import com.ralnoTia.Util.AdUtility;

import java.util.ArrayList;
import java.util.List;

/**
 *  EditGroupManager
 * グループフォルダ編集画面
 *
 */
public class editGroupManager extends EditGroupFolderActivity {

    /**
     * Attaches the ad view to the llAdView container through AdUtility.
     */
    @Override
    protected void checkAd() {
        AdUtility.setAdView(this, R.id.llAdView);
    }

    /**
     * Rows come back sorted by gm_order ascending, so the last row holds the largest order, and
     * the new folder gets that value plus one. Orders 1, 2, 5 give orderCount 6; an empty table
     * gives 1.
     */
    @Override
    protected void orderCheck() {
        //リストの順番
        Cursor cOrder  = getContentResolver().query(
            GroupManager.CONTENT_URI
            , new String[]{"gm_order"}
            , null
            , null
            , "gm_order"
        );
        if(cOrder != null && cOrder.getCount() > 0){
            cOrder.moveToLast();
            orderCount = cOrder.getInt(0) + 1;
        }else{
            orderCount = 1;
        }
        cOrder.close();
    }

    /**
     * 新規リスト作成
     *
     */
    @Override
    protected void createGroupManager() {
        // Any exception, including a non-numeric id in the insert result, is printed. The screen
        // then stays open with no success dialog.
        try{
            //入力された名前
            String name = ((SpannableStringBuilder)((EditText)findViewById(R.id.etGroupManagerName)).getText()).toString();
            // A name that is empty or fails Utility.checkSpace is rejected with an error dialog
            // before anything is written.
            if(name == null || name.length() < 1 || Utility.checkSpace(name)){
                Utility.showDialog(this, getString(R.string.errorNewGroup));
                return;
            }

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("name", name);
            // orderCount is the value computed by orderCheck and places the folder after all
            // existing ones.
            values.put("gm_order", orderCount);

            Uri result = cr.insert(GroupManager.CONTENT_URI, values);
            // The new folder's id is the last path segment of the URI returned by insert. It
            // becomes gm_id on every member row below.
            Long gId = Long.valueOf(result.getLastPathSegment());
            // The same ContentValues is reused for member rows, so the folder's name and gm_order
            // are dropped first.
            values.clear();

            //グループ登録
            LinearLayout mRoot = (LinearLayout)findViewById(R.id.llGroupManagerList);
            groupView gv;
            // Each child is cast to groupView. Only checked boxes produce a member row, which
            // copies the group's id, name and order.
            for (int i = 0; i < mRoot.getChildCount(); ++i) {
                gv = (groupView) mRoot.getChildAt(i);
                if (gv.cb.isChecked()) {
                    values.put("gm_id", gId);
                    values.put("group_id", gv.group.getId());
                    values.put("name", gv.group.getName());
                    values.put("g_order", gv.group.getOrder());
                    cr.insert(GroupMember.CONTENT_URI, values);

                    values.clear();
                }
            }

            // The success dialog is shown and the activity finishes only after every insert has
            // returned.
            Utility.showDialog(this, getString(R.string.success));
            finish();

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * リスト編集
     *
     */
    @Override
    protected void edit() {
        //入力された名前
        String name = ((SpannableStringBuilder)((EditText)findViewById(R.id.etGroupManagerName)).getText()).toString();

        // Uses the same name check as creation; nothing is changed if the check fails.
        if(name == null || name.length() < 1 || Utility.checkSpace(name)){
            Utility.showDialog(this, getString(R.string.errorNewGroup));
            return;
        }

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", name);

        // Appending gmId to the URI limits the rename to this one folder row.
        Uri uri = GroupManager.CONTENT_URI.buildUpon().appendPath(Long.toString(gmId)).build();
        cr.update(uri, values, null, null);

        //一度該当グループ削除
        deleteAllGroupMember();
        // deleteAllGroupMember has already removed every member of this folder. The loop below
        // reinserts only the checked groups, so an unchecked box drops that group from the folder.
        values.clear();

        //グループ登録
        LinearLayout mRoot = (LinearLayout)findViewById(R.id.llGroupManagerList);
        groupView gv;
        for (int i = 0; i < mRoot.getChildCount(); ++i) {
            gv = (groupView) mRoot.getChildAt(i);
            if (gv.cb.isChecked()) {
                // gmId is the existing folder's id, not a freshly inserted one as in
                // createGroupManager.
                values.put("gm_id", gmId);
                values.put("group_id", gv.group.getId());
                values.put("name", gv.group.getName());
                values.put("g_order", gv.group.getOrder());
                cr.insert(GroupMember.CONTENT_URI, values);

                values.clear();
            }
        }

        Utility.showDialog(this, getString(R.string.success));
        finish();


    }

    /**
     * リスト削除
     *
     */
    @Override
    protected void deleteGroupManager() {
        try{
            // The folder row is deleted before its members. Any exception is swallowed, so no
            // dialog appears and the screen stays open.
            Uri uri = GroupManager.CONTENT_URI.buildUpon().appendPath(Long.toString(gmId)).build();
            getContentResolver().delete(uri, null, null);

            deleteAllGroupMember();

            Utility.showDialog(this, getString(R.string.success));
            finish();

        }catch(Exception e) {
        }
    }

    /**
     * リストに登録されたグループ全削除
     *
     */
    @Override
    protected void deleteAllGroupMember() {
        // Declared outside the try so the finally block can close the cursor whether or not the
        // query or a delete throws.
        Cursor cGM = null;
        try{
            ContentResolver cr = getContentResolver();
            // Selects every member row of folder gmId, then deletes them one at a time by
            // id-suffixed URI.
            cGM = cr.query(
                    GroupMember.CONTENT_URI
                    , new String[]{"_id"}
                    , "gm_id = " + gmId
                    , null
                    , null
            );
            while(cGM.moveToNext()){
                // This local gmId shadows the field. It is the member row's _id, not the folder
                // id.
                long gmId = cGM.getLong(cGM.getColumnIndex("_id"));
                Uri uri = GroupMember.CONTENT_URI.buildUpon().appendPath(Long.toString(gmId)).build();
                cr.delete(uri, null, null);
            }
        }catch(Exception e){
        }finally{
            if(cGM != null) cGM.close();
        }
    }

    /**
     * 選択可能なグループ一覧の取得
     *
     */
    @Override
    protected List<Group> getGroups() {
        // groups stays null when GroupUtility returns null or an empty list, or when an exception
        // occurs. Callers receive that null.
        List<Group> groups = null;
        try{
            int i = 0;
            ContentResolver cr = getContentResolver();
            //登録済みグループ確認
            Cursor cCheck = cr.query(
                GroupMember.CONTENT_URI
                , new String[]{
                    "group_id"
                   ,"name"
                }
                , null
                , null
                , null
            );
            // checkGroup collects the group_id of every member row in every folder.
            long[] checkGroup = new long[cCheck.getCount()];
            i = 0;
            while(cCheck.moveToNext()){
                checkGroup[i] = cCheck.getLong(cCheck.getColumnIndex("group_id"));
                i++;
            }
            cCheck.close();

            long[] editGroup = null;
            int count = 0;
            //該当リストを編集の場合用
            if(gmId != -1){
                // Only when editing an existing folder are its own member group ids collected into
                // editGroup.
                Cursor cEdit = cr.query(
                    GroupMember.CONTENT_URI
                    , new String[]{
                        "group_id"
                       ,"name"
                    }
                    , "gm_id=" + gmId
                    , null
                    , null
                );
                count = cEdit.getCount();
                editGroup = new long[count];
                i = 0;
                while(cEdit.moveToNext()){
                    editGroup[i] = cEdit.getLong(cEdit.getColumnIndex("group_id"));
                    i++;
                }
                cEdit.close();
            }
            // This is the full set of groups the folder can draw from.
            List<Group> grouplist = GroupUtility.getGroups(this, null, MyContactId, StarredId);
            if(grouplist != null){
                //登録されてないグループリスト作成
                for(i = 0; i < grouplist.size(); i++){
                    long groupId = grouplist.get(i).getId();
                    if(groups == null){
                        groups = new ArrayList<Group>();
                    }

                    boolean addView = true;
                    // Any group already placed in some folder is excluded by default.
                    for(int j = 0; j < checkGroup.length; j++){
                        if(groupId == checkGroup[j]){
                            addView = false;
                            break;
                        }
                    }

                    boolean checked = false;
                    //該当リストを編集の場合用
                    if(gmId != -1){
                        for(int j = 0; j < count; j++){
                            if(groupId == editGroup[j]){
                                addView = true;
                                checked = true;
                                break;
                            }
                        }
                    }

                    if(addView){
                        // The checked flag is stored on the Group object itself, which is what
                        // gets added to the result.
                        grouplist.get(i).setChecked(checked);
                        groups.add(grouplist.get(i));
                    }
                }
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Takes the ad view back out of llAdView through AdUtility.
     */
    @Override
    protected void removeAd() {
        AdUtility.removeAd(this, R.id.llAdView);
    }

}
