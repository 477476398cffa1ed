/*
 * Base activity that finds a view with id toolbar after any setContentView overload and installs
 * it as the support action bar with an up button. Up closes the screen the way back does, after
 * hiding the keyboard. The logout menu item asks for confirmation before ending the session and
 * restarting.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.support.SessionManager;

public abstract class ToolBarActivity extends CommonActivity {

	private Toolbar toolbar;

    /**
     * All three overloads call initToolbar after the super call, because the toolbar can be found
     * only once the content is in place.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
	    initToolbar();
    }

    /**
     * If the layout has no toolbar view, no action bar is set up and getToolbar returns null.
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Nullable
    protected Toolbar getToolbar() {
        return toolbar;
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The keyboard is hidden before going back so it does not stay open over the previous
			// screen.
			hideSoftKeyboard();
			onBackPressed();
			return true;
		} else if (item.getItemId() == R.id.action_logout) {
			showLogoutDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showLogoutDialog() {
		DialogHelper.showConfirmDialog(
				this,
				-1,
				R.string.logout_confirm,
				this::onLogoutConfirmed,
				ToolBarActivity::dismissDialog);

	}

	private void onLogoutConfirmed(DialogInterface dialog, int whichButton) {
		// Logs out and restarts before dismissing the dialog. The negative choice only dismisses
		// it.
		SessionManager.logoutAndRestart(this, false);
		dialog.dismiss();
	}

	private static void dismissDialog(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
