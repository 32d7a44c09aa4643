/*
 * Returns a launcher shortcut right away, with no screen of its own. The shortcut opens this app's
 * phoneBook activity and uses the old-style phone book icon.
 */
package com.melnedor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnedor.lib.R;

/**
 * <b> ShortCutOldIconActivity </b>
 * <p/>
 * ShortCutActivity.
 */
public class ShortCutOldIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The icon is fixed here; setShortCutInfo sets the result and finishes at once.
        int res = R.drawable.icon_phonebookold;
        setShortCutInfo(res);
    }

    /**
     * CreateShortCutintent.
     *
     * @param res
     */
    private void setShortCutInfo(int res) {

        // ShortCutintent.
        Intent shortCutIntent = new Intent();
        // Resolves the target by class name inside the running package.
        shortCutIntent.setClassName(getPackageName(), getPackageName() + ".phoneBook");

        // ShortCutintent
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), res));
        // The label depends on the running package: that exact package gets app_name, and any
        // other package gets app_namePro.
        if ("com.ralnoTia".equals(getPackageName())) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        } else {
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_namePro));
        }
        setResult(RESULT_OK, intent);
        finish();// Destroy Activity
    }
}
