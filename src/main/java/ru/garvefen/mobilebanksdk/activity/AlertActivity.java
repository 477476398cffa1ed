/*
 * startAlert launches this activity with type 1 in a new task. onCreate then shows
 * RequestExecutor's non-cancelable unknown-certificate dialog and finishes the activity when that
 * dialog is dismissed, while back presses are ignored.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.endpoint.RequestExecutor;

/**
 * Activity that pops up on top of all screens when an alert needs to be shown.
 */

public class AlertActivity extends Activity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this call work from a non-activity Context such as an
     * application context.
     */
    public static void startAlert(Context context) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("type", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert);


        int type = getIntent().getIntExtra("type", 0);
        // Any other type, including the default 0 when the extra is absent, shows no dialog and
        // leaves the bare layout open.
        if (type == 1) {
            RequestExecutor.UnknownCertificateDialog unknownCertificateDialog = new RequestExecutor.UnknownCertificateDialog();
            unknownCertificateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            unknownCertificateDialog.setCancelable(false);
            unknownCertificateDialog.show(getFragmentManager(), null);

        }
    }

    @Override
    public void onBackPressed() {
        // Prevent hiding dialog by any actions.
    }
}
