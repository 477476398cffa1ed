/*
 * Runs a card authorization page for a payment. The caller starts this screen for a result with a
 * serializable request, and onCreate passes the request's ACS URL, MD, PaReq and TermUrl to
 * Secure3DView. When the view reports the outcome, the MD and PaRes values are returned to the
 * caller with RESULT_OK and the screen closes.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.common.Secure3dRequest;
import ru.garvefen.mobilebanksdk.ui.views.AuthorizationListener;
import ru.garvefen.mobilebanksdk.ui.views.Secure3DView;

/**
 * Display secure 3D authorization system
 */
public class Secure3dActivity extends NavigationDrawerActivity {

    private Secure3DView secureView;
    private Secure3dRequest request;

    public static void start(Activity activity, int requestCode, Secure3dRequest request) {
        Intent starter = new Intent(activity, Secure3dActivity.class);
        starter.putExtra("extra_d3sreq", request);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_secure3d);

        // Without a request the screen closes at once; no result is set, so the caller receives
        // RESULT_CANCELED.
        request = (Secure3dRequest) getIntent().getSerializableExtra("extra_d3sreq");
        if (request == null) {
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        bindViews();

        // Only onAuthorizationResult ends the screen; onAuthorizationStarted just logs.
        secureView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onAuthorizationResult(String md, String pares) {
                onAuthorized(md, pares);
            }

            @Override
            public void onAuthorizationStarted(Secure3DView view) {
                Log.d("Secure3dActivity", "onAuthorizationStarted: ");
            }
        });

        Log.d("Secure3dActivity", "onCreate: " + request.getAcsUrl());
        Log.d("Secure3dActivity", "onCreate: " + request.getTermUrl());
        secureView.startAuthorization(request.getAcsUrl(), request.getMd(), request.getPaReq(), request.getTermUrl());
    }

    /**
     * The caller reads the returned values under the "md" and "pares" extra keys of the intent
     * delivered to its onActivityResult.
     */
    private void onAuthorized(String md, String pares) {
        Intent intent = new Intent();
        intent.putExtra("md", md);
        intent.putExtra("pares", pares);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        secureView = (Secure3DView) findViewById(R.id.secure3d);
    }
}
