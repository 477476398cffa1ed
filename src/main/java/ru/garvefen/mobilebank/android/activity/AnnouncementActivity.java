/*
 * Shows one announcement, taken from the launching intent's serialized "announcement" extra, as a
 * full-screen dialog over this activity. showAnnouncement fills the dialog's title and text, then
 * starts an asynchronous image load whose callback reveals the image and hides the spinner.
 * Closing the dialog by its cancel button or the back key also finishes the activity, so the empty
 * screen behind the dialog is never left open on its own.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.common.Announcement;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public class AnnouncementActivity extends NavigationDrawerActivity {

    /**
     * Created in the constructor, so it already exists when onCreate calls showAnnouncement.
     */
    private ImageLoader announcementLoader;

    public AnnouncementActivity() {
        announcementLoader = ImageLoaderFactory.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        setDrawerUnlocked(false);

        Intent intent = getIntent();
        if (intent != null) {
            // This activity is passed as the host whose finish the dialog's close actions call.
            showAnnouncement(AnnouncementActivity.this, (Announcement) intent.getSerializableExtra("announcement"));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showAnnouncement(final Activity activity, Announcement announcement) {
        if (activity != null) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_announcement);
            // The dialog fills the screen, does not dim the window behind, and draws its own
            // translucent dark background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent);

            TextView title = (TextView) dialog.findViewById(android.support.v4.R.id.title);
            TextView description = (TextView) dialog.findViewById(android.support.v4.R.id.text);
            final ImageView imageView = (ImageView) dialog.findViewById(android.support.design.R.id.image);
            final View progress = dialog.findViewById(R.id.image_progress);

            title.setText(announcement.getTitle());
            description.setText(announcement.getText());

            // The spinner shows only when the image string is non-empty; an empty string gives
            // GONE from the start.
            progress.setVisibility(announcement.getImage().isEmpty() ? View.GONE : View.VISIBLE);
            // The image stays hidden until the loader reports success, so a failed load never
            // shows an empty frame.
            imageView.setVisibility(View.GONE);
            announcementLoader.load(imageView, announcement.getImage(), false, new ParamAction() {
                @Override
                public void action(Object param) {
                    onLoaded((Boolean) param);
                }

                public void onLoaded(Boolean loaded) {
                    if (loaded) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // The spinner is hidden whether the load succeeded or not.
                    progress.setVisibility(View.GONE);
                }
            });
            TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing alone would leave the blank activity behind, so the activity is
                    // finished too.
                    activity.finish();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a back release that was not cancelled counts, so one press acts once.
                    // Returning true consumes it, which stops the dialog's own back handling from
                    // cancelling the dialog without finishing the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled()) {
                        dialog.dismiss();
                        activity.finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }
}
