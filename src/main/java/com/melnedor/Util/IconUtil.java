/*
 * Maps each icon to a drawable resource id and keeps no state of its own. Every ForTab getter goes
 * through isWhiteTab, which reads the tab text colour from SettingUtility on each call, so nothing
 * is cached or needs resetting when the setting changes. Callers hand the returned id to view
 * code, such as TopTabView.addPanelTextButtonView or ImageView.setImageResource.
 */
package com.melnedor.Util;

import android.content.Context;
import android.graphics.Color;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.lib.R;

/**
 * Drawable ids of the icons. The plain getters return the grey 24dp icons; the ...ForTab getters
 * return the white icon when the tab text is white (dark tab colours) and the grey one otherwise.
 */
public class IconUtil {

	/**
	 * The getters from here to getDownCircleIcon take no Context and ignore the tab colour. All of
	 * them return grey 24dp icons except getCloseWhiteIcon and getSearchWhiteIcon.
	 */
	public static int getSettingIcon() {
		return R.drawable.ic_settings_grey600_24dp;
	}

	public static int getEditIcon() {
		return R.drawable.ic_edit_grey600_24dp;
	}

	public static int getCallIcon() {
		return R.drawable.ic_call_grey600_24dp;
	}

	public static int getEmailIcon() {
		return R.drawable.ic_email_grey600_24dp;
	}

	public static int getSmsIcon() {
		return R.drawable.ic_sms_grey600_24dp;
	}

	public static int getSendIcon() {
		return R.drawable.ic_send_grey600_24dp;
	}

	public static int getMoreIcon() {
		return R.drawable.ic_more_grey600_24dp;
	}

	public static int getMapIcon() {
		return R.drawable.ic_map_grey600_24dp;
	}

	public static int getCopyIcon() {
		return R.drawable.ic_content_copy_grey600_24dp;
	}

	public static int getEventIcon() {
		return R.drawable.ic_event_grey600_24dp;
	}

	public static int getGroupIcon() {
		return R.drawable.ic_group_grey600_24dp;
	}

	public static int getHomeIcon() {
		return R.drawable.ic_home_grey600_24dp;
	}

	public static int getWorkIcon() {
		return R.drawable.ic_work_grey600_24dp;
	}

	public static int getSmartPhoneIcon() {
		return R.drawable.ic_smartphone_grey600_24dp;
	}

	public static int getHistoryIcon() {
		return R.drawable.ic_history_grey600_24dp;
	}

	/**
	 * These are the grey call-direction icons; the tab-coloured versions are
	 * getCallReceivedIconForTab, getCallMadeIconForTab and getCallMissedIconForTab.
	 */
	public static int getCalllReceivedIcon() {
		return R.drawable.ic_call_received_grey600_24dp;
	}

	public static int getCalllMadeIcon() {
		return R.drawable.ic_call_made_grey600_24dp;
	}

	public static int getCalllMissedIcon() {
		return R.drawable.ic_call_missed_grey600_24dp;
	}

	public static int getCheckIcon() {
		return R.drawable.ic_check_grey600_24dp;
	}

	public static int getCameraIcon() {
		return R.drawable.ic_photo_camera_grey600_24dp;
	}

	public static int getGalleryIcon() {
		return R.drawable.ic_photo_grey600_24dp;
	}

	public static int getUploadIcon() {
		return R.drawable.ic_file_upload_grey600_24dp;
	}

	public static int getBackspaceIcon() {
		return R.drawable.ic_backspace_grey600_24dp;
	}

	public static int getPersonAddIcon() {
		return R.drawable.ic_person_add_grey600_24dp;
	}

	/**
	 * Returns white whatever the tab colour setting is. With white tab text it matches
	 * getCloseIconForTab, but with any other colour it still returns white.
	 */
	public static int getCloseWhiteIcon() {
		return R.drawable.ic_close_white_24dp;
	}

	public static int getSearchWhiteIcon() {
		return R.drawable.ic_search_white_24dp;
	}

	public static int getColorLensIcon() {
		return R.drawable.ic_color_lens_grey600_24dp;
	}

	public static int getTabIcon() {
		return R.drawable.ic_tab_grey600_24dp;
	}

	public static int getUpIcon() {
		return R.drawable.ic_arrow_up_grey600_24dp;
	}

	public static int getDownIcon() {
		return R.drawable.ic_arrow_down_grey600_24dp;
	}

	public static int getUpCircleIcon() {
		return R.drawable.ic_arrow_up_circle_grey600_24dp;
	}

	public static int getDownCircleIcon() {
		return R.drawable.ic_arrow_down_circle_grey600_24dp;
	}

	/**
	 * Only an exact match with Color.WHITE, the opaque 0xFFFFFFFF, counts, so near-white or
	 * translucent white text compares unequal and yields the grey icons. A screen that built its
	 * tabs before the setting changed keeps its old icons until it builds them again.
	 */
	private static boolean isWhiteTab(Context context) {
		return SettingUtility.getTabTextColor(context) == Color.WHITE;
	}

	/**
	 * The add tab of the prefix list uses this. It follows the same white-or-grey choice as every
	 * other ForTab getter.
	 */
	public static int getAddIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_add_white_24dp : R.drawable.ic_add_grey600_24dp;
	}

	/**
	 * The cancel tab of the prefix editor, the prefix list and the ringtone chooser uses this
	 * icon.
	 */
	public static int getCloseIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_close_white_24dp : R.drawable.ic_close_grey600_24dp;
	}

	/**
	 * The prefix editor's tab row uses the save and delete icons; delete appears there only when
	 * an existing prefix is being edited.
	 */
	public static int getSaveIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_save_white_24dp : R.drawable.ic_save_grey600_24dp;
	}

	public static int getDeleteIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_delete_white_24dp : R.drawable.ic_delete_grey600_24dp;
	}

	public static int getEditIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_edit_white_24dp : R.drawable.ic_edit_grey600_24dp;
	}

	public static int getShareIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_share_white_24dp : R.drawable.ic_share_grey600_24dp;
	}

	public static int getSendIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_send_white_24dp : R.drawable.ic_send_grey600_24dp;
	}

	public static int getEmailIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_email_white_24dp : R.drawable.ic_email_grey600_24dp;
	}

	public static int getSmsIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_sms_white_24dp : R.drawable.ic_sms_grey600_24dp;
	}

	public static int getCheckIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_check_white_24dp : R.drawable.ic_check_grey600_24dp;
	}

	/**
	 * The plain getSettingIcon always returns the grey version of this icon.
	 */
	public static int getSettingsIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_settings_white_24dp : R.drawable.ic_settings_grey600_24dp;
	}

	public static int getGroupIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_group_white_24dp : R.drawable.ic_group_grey600_24dp;
	}

	public static int getSortIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_sort_white_24dp : R.drawable.ic_sort_grey600_24dp;
	}

	public static int getRefreshIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_refresh_white_24dp : R.drawable.ic_refresh_grey600_24dp;
	}

	public static int getUploadIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_file_upload_white_24dp : R.drawable.ic_file_upload_grey600_24dp;
	}

	/**
	 * The ringtone chooser uses this play icon for its album tab.
	 */
	public static int getPlayIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_play_arrow_white_24dp : R.drawable.ic_play_arrow_grey600_24dp;
	}

	public static int getCallIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_call_white_24dp : R.drawable.ic_call_grey600_24dp;
	}

	public static int getPersonIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_person_white_24dp : R.drawable.ic_person_grey600_24dp;
	}

	public static int getHistoryIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_history_white_24dp : R.drawable.ic_history_grey600_24dp;
	}

	/**
	 * Its white branch returns the same drawable as getSearchWhiteIcon.
	 */
	public static int getSearchIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_search_white_24dp : R.drawable.ic_search_grey600_24dp;
	}

	public static int getStarIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_grey600_24dp;
	}

	public static int getWorkIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_work_white_24dp : R.drawable.ic_work_grey600_24dp;
	}

	public static int getCallReceivedIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_call_received_white_24dp : R.drawable.ic_call_received_grey600_24dp;
	}

	public static int getCallMadeIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_call_made_white_24dp : R.drawable.ic_call_made_grey600_24dp;
	}

	/**
	 * Like each ForTab getter, it picks the white drawable when isWhiteTab holds and the grey
	 * drawable of the same name otherwise.
	 */
	public static int getCallMissedIconForTab(Context context) {
		return isWhiteTab(context) ? R.drawable.ic_call_missed_white_24dp : R.drawable.ic_call_missed_grey600_24dp;
	}
}
