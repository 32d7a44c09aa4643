package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

/**
 * Edits one dial prefix, or adds one when preId is -1 or names no row: its title, its number and
 * whether the dialled number's leading 0 is dropped (nonezero). Save and Delete write to the
 * prefix table of the "phoneBook" database and close the screen; PrefixListActivity reloads its
 * list on resume.
 */
public class PrefixEditActivity extends BaseActivity {
	/** The prefix being edited; null while a new one is being added. */
	private Prefix prefix;
	private EditText etTitle;
	private EditText etNumber;
	private CheckBox cbNoneZero;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		setTitle(R.string.prefix);

		View v = getLayoutInflater().inflate(R.layout.prefix_edit, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
		etTitle = (EditText) findViewById(R.id.etPrefixTitle);
		etNumber = (EditText) findViewById(R.id.etPrefixNumber);
		cbNoneZero = (CheckBox) findViewById(R.id.cbPrefixNoneZero);
		SettingUtility.setTextColor(this, etTitle);
		SettingUtility.setTextColor(this, etNumber);
		SettingUtility.setTextColor(this, cbNoneZero);

		// A missing extra also reads as -1, so starting this screen without preId adds a new
		// prefix.
		long preId = getIntent().getLongExtra("preId", -1L);
		if (preId != -1L) {
			// The database is opened for this one read and closed at once. No handle is kept
			// between steps.
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
			prefix = PrefixUtility.getPrefix(db, preId);
			db.close();
		}
		// When getPrefix finds no row, prefix stays null and the screen works as an add. The
		// fields then start empty and the box unchecked.
		if (prefix != null) {
			etTitle.setText(prefix.getTitle());
			etNumber.setText(prefix.getNumber());
			// Only a stored 1 checks the box. save() always writes back 1 or 0.
			cbNoneZero.setChecked(prefix.getNoneZeroFlag() == 1);
		}

		// The tab count is 2 when adding (Save, Cancel) and 3 when editing (Save, Delete, Cancel).
		// This equals the number of buttons added below.
		TopTabView ttv = new TopTabView(this, this.width, this.height, prefix == null ? 2 : 3, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this), getString(R.string.save),
				new View.OnClickListener() {
					public void onClick(View v) {
						save();
					}
				});
		// Delete is offered only for a stored prefix, so delete() never runs with a null prefix.
		if (prefix != null) {
			ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.delete),
					new View.OnClickListener() {
						public void onClick(View v) {
							delete();
						}
					});
		}
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel), new View.OnClickListener() {
					public void onClick(View v) {
						PrefixEditActivity.this.finish();
					}
				});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(ttv);
	}

	/**
	 * Inserts a new prefix (its id and order are given by PrefixUtility.insert) or updates the
	 * edited one, keeping its stored order.
	 */
	private void save() {
		// isNew is read before prefix is assigned, because the assignment below makes it non-null.
		boolean isNew = (prefix == null);
		if (isNew) {
			prefix = new Prefix();
		}
		// The texts are stored as typed, including empty strings.
		prefix.setTitle(etTitle.getText().toString());
		prefix.setNumber(etNumber.getText().toString());
		prefix.setNoneZeroFlag(cbNoneZero.isChecked() ? 1 : 0);

		SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
		if (isNew) {
			PrefixUtility.insert(db, prefix);
		} else {
			PrefixUtility.update(db, prefix);
		}
		db.close();
		// The list screen reloads in onResume, so the change shows once this screen closes.
		finish();
	}

	private void delete() {
		// Nothing is deleted until the user confirms. No leaves the screen open and unchanged.
		new AlertDialog.Builder(this)
			.setMessage(getString(R.string.confText))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
					PrefixUtility.delete(db, prefix);
					db.close();
					finish();
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
	}
}
