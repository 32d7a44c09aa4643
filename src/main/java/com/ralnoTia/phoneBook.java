/*
 * Top screen whose group list is organized into folders. getGroups returns each folder in gm_order
 * with its member groups as children, then every group not in any folder, plus an optional "no
 * group" entry of id -2 at the top or bottom. editGroup and realDelete act on the inherited
 * checkGroup: one renames its member row, the other deletes the group, its member row and its
 * GroupInfo record. Both then reload the list with setGroupList(true). checkLicense initializes
 * the Mobile Ads SDK, and the other ad hooks add or remove the banner in llAdView.
 */
package com.ralnoTia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.TopPage.TopPagePagerActivity;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.GroupChild;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.google.android.gms.ads.MobileAds;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;
import com.ralnoTia.Util.AdUtility;

import java.util.ArrayList;
import java.util.List;

/**
 *   トップ画面
 *
 */
public class phoneBook extends TopPagePagerActivity{

    @Override
    protected void checkLicense() {
        // Initializes the Mobile Ads SDK with this activity and the app id string given.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    public void checkAd() {
        AdUtility.setAdView(this, R.id.llAdView);
    }

    /**
     * Empty override: this hook does nothing on this screen.
     */
    @Override
    protected void auCheckAd() {
    }

    @Override
    public void editGroup(String name) {
        try{
            ContentResolver cr = getContentResolver();
            // Looks up member rows whose group_id is the selected group. Only the first row found
            // is renamed. If the group is in no folder, nothing is updated, but the list is still
            // reloaded and success is shown.
            Cursor cGM = cr.query(
                GroupMember.CONTENT_URI
                , new String[]{"_id"}
                , "group_id = " + checkGroup.getId()
                , null
                , null
            );
            if(cGM != null){
                if(cGM.moveToNext()){
                    long gmId = cGM.getLong(cGM.getColumnIndex("_id"));
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    Uri uri = GroupMember.CONTENT_URI.buildUpon().appendPath(Long.toString(gmId)).build();
                    cr.update(uri, values, null, null);
                }
                cGM.close();
            }
            // Reloads the group list so the new name appears.
            setGroupList(true);
            Utility.showDialog(this, getString(R.string.success));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<Group> getGroups(){

        try{
            List<Group> groups = new ArrayList<Group>();
            ContentResolver cr = getContentResolver();
            //フォルダに登録済みのグループID
            List<Long> groupList = new ArrayList<Long>();

            // A setting value of 1 puts the placeholder entry (id -2, type 3) first. A value of 2
            // appends it at the end instead.
            if(SettingGroup.getNoneGroupPoint(this) == 1){
            	groups.add(new Group(Long.valueOf(-2), getString(R.string.noneGroup), 3));
            }
            // i counts folder member rows plus ungrouped groups added later. It is compared with
            // grouplist.size() afterwards.
            int i = 0;
            // Folder reading has its own try, so a failure here still lets the ungrouped groups be
            // listed.
            try{
                Cursor cGroupName = cr.query(
                    GroupManager.CONTENT_URI
                    , new String[]{"_id", "name"}
                    , null
                    , null
                    , "gm_order ASC "
                );

                if(cGroupName != null){
                    while(cGroupName.moveToNext()){
                        Long groupId = cGroupName.getLong(cGroupName.getColumnIndex("_id"));
                        String groupName = cGroupName.getString(cGroupName.getColumnIndex("name"));
                        // Each folder becomes a Group of type 1, and its member groups are
                        // attached as children.
                        Group group = new Group(groupId, groupName, 1);

                        //登録済みグループ確認
                        Cursor cGM = cr.query(
                            GroupMember.CONTENT_URI
                            , new String[]{"_id", "group_id", "name"}
                            , "gm_id=" + groupId
                            , null
                            , "g_order ASC "
                        );
                        if(cGM != null){
                            while(cGM.moveToNext()){
                                Long gmId = cGM.getLong(cGM.getColumnIndex("_id"));
                                Long gId = cGM.getLong(cGM.getColumnIndex("group_id"));
                                String gmName = cGM.getString(cGM.getColumnIndex("name"));
                                GroupChild gc = new GroupChild(gmId, gId, gmName);

                                // When the account setting is on and gId is not 0, the child takes
                                // its account name and type from the real group. If the lookup
                                // returns null, they stay unset.
                                if(SettingGroup.getGroupAccount(this) && gId != 0){
                                    Group chinldGroup = GroupUtility.getGroup(this, gId);
                                    if(chinldGroup != null){
                                        gc.setAccountName(chinldGroup.getAccountName());
                                        gc.setAccountType(chinldGroup.getAccountType());
                                    }
                                }

                                group.addChild(gc);
                                // Records each foldered group id so the loop below can skip it.
                                groupList.add(gId);
                                i++;
                            }
                            cGM.close();
                        }
                        groups.add(group);
                    }
                    cGroupName.close();
                }
            }catch(Exception e) {
                e.printStackTrace();
            }

            List<Group> grouplist = GroupUtility.getGroups(this, null, MyContactId, StarredId);
            if(grouplist != null){
                //登録されてないグループリスト作成
                for(int ii = 0; ii < grouplist.size();ii++){
                    boolean add = true;
                    for(int j = 0; j < groupList.size(); j++){
                        if(groupList.get(j).equals(grouplist.get(ii).getId())){
                            add = false;
                            break;
                        }
                    }
                    if(add){
                        groups.add(grouplist.get(ii));
                        i++;
                    }
                }
                // When i differs from the number of groups and only the optional placeholder was
                // collected, the list is rebuilt as that placeholder plus every group. With 3
                // groups and no folders, i is 3, so the list is kept as built.
                if(i != grouplist.size()){
                    if((SettingGroup.getNoneGroupPoint(this) == 1 && groups.size() == 1)
                        || (SettingGroup.getNoneGroupPoint(this) == 2 && groups.size() == 0)){
                        groups = new ArrayList<Group>();
                        if(SettingGroup.getNoneGroupPoint(this) == 1){
                        	groups.add(new Group(Long.valueOf(-2), getString(R.string.noneGroup), 3));
                        }
                        groups.addAll(grouplist);
                    }
                }
            }
            // Setting value 2 appends the placeholder after everything else.
            if(SettingGroup.getNoneGroupPoint(this) == 2){
                groups.add(new Group(Long.valueOf(-2), getString(R.string.noneGroup), 3));
            }

            return groups;
        }catch(Exception e){
            e.printStackTrace();
        }
        // null is returned only when an exception escapes the outer try.
        return null;
    }

    @Override
    public void realDelete() {
        try{
            // The group itself is removed first, then its folder membership and its GroupInfo
            // record.
            GroupUtility.deleteGroup(this, checkGroup);
            ContentResolver cr = getContentResolver();

            //該当グループのGroupMember削除
            Cursor cGM = cr.query(
                GroupMember.CONTENT_URI
                , new String[]{"_id"}
                , "group_id = " + checkGroup.getId()
                , null
                , null
            );
            // Only the first member row found for the group is deleted.
            if(cGM.moveToNext()){
                long gmId = cGM.getLong(cGM.getColumnIndex("_id"));
                Uri uri = GroupMember.CONTENT_URI.buildUpon().appendPath(Long.toString(gmId)).build();
                cr.delete(uri, null, null);
            }

            // GroupInfo records live in the private "phoneBook" database, which is opened here and
            // closed after the delete.
            SQLiteDatabase db = openOrCreateDatabase(
                "phoneBook"
                , MODE_PRIVATE
                , null
            );

            //該当グループのGroupInfo削除
            GroupInfo gInfo = GroupInfoUtility.getGroupInfo(db, checkGroup.getId());
            // A group with no GroupInfo record simply skips this delete.
            if(gInfo != null){
                GroupInfoUtility.delete(db, gInfo.getId());
            }
            db.close();

            Utility.showDialog(this, getString(R.string.success));
            // Reloads the list so the deleted group disappears.
            setGroupList(true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void removeAd() {
        AdUtility.removeAd(this, R.id.llAdView);
    }

    /**
     * Empty override: no license dialog content is added to the layout.
     */
    @Override
    protected void licenseDialog(LinearLayout layout) {
    }
}
