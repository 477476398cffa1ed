/*
 * Shows the offers list by placing an OffersListFragment into the content frame of the shared
 * fragment layout used by the navigation drawer activities.
 */
package ru.garvefen.mobilebank.android.activity.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ru.garvefen.mobilebank.android.fragment.OffersListFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;

public class OffersActivity extends NavigationDrawerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_for_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new OffersListFragment();
        // replace leaves OffersListFragment as the only fragment in content_frame once the
        // transaction is committed.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
}
