/*
 * Shows either the list of points or the details of a single point, chosen by the intent's
 * "action" extra, and requires Google Play Services while the screen is active. Each time the
 * activity resumes, it checks that Play Services is available. If the problem is user-resolvable,
 * the library's error dialog is shown. Cancelling that dialog's result closes the activity.
 */
package ru.garvefen.mobilebank.android.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ru.garvefen.mobilebank.android.fragment.PointInfoFragment;
import ru.garvefen.mobilebank.android.fragment.PointsFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;

public class PointsActivity extends NavigationDrawerActivity
{
    /**
     * Request code used for the Play Services error dialog, matched in onActivityResult.
     */
    private static final int GOOGLE_PLAY_REQ_CODE = 1001;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_for_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // An "action" value of 1 asks for a single point's details; a missing extra defaults to 0,
        // which opens the points list.
        if (getIntent().getIntExtra("action", 0) == 1)
        {
            MapPoint point =
                    (MapPoint) getIntent().getExtras().getSerializable("point");
            if (point != null)
            {
                Fragment fragment = PointInfoFragment.newInstance(point);
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
            else
            {
                // Without a point there is nothing to show, so the activity closes without
                // committing the transaction.
                finish();
            }
        }
        else
        {
            Fragment fragment = new PointsFragment();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Checked on every resume, not only at creation, so a user returning after dismissing the
        // dialog is checked again.
        checkPlayServices();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case GOOGLE_PLAY_REQ_CODE:
        {
            // Only a cancelled result closes the activity; any other result keeps the screen and
            // the next resume checks again.
            if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(this,
                               "Google Play Services must be installed.",
                               Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
        }
        default:
            // Other request codes are passed to the superclass, which may route results to
            // fragments.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleAPI =
                GoogleApiAvailability.getInstance();
        int status = googleAPI.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS)
        {
            // For errors the user cannot resolve, no dialog is shown and the method just returns
            // false.
            if (googleAPI.isUserResolvableError(status))
            {
                googleAPI.getErrorDialog(this,
                                    status,
                                    GOOGLE_PLAY_REQ_CODE)
                         .show();
            }
            return false;
        }
        return true;
    }
}
