/*
 * Opens the shared single-fragment layout and puts a fresh SettingsFragment into its content frame
 * in one committed transaction.
 */
package ru.garvefen.mobilebank.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import ru.garvefen.mobilebank.android.fragment.SettingsFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;

/**
 * Hosts SettingsFragment in the shared single-fragment layout.
 */
public class SettingsActivity extends NavigationDrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_for_fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace, rather than add, removes any fragment already in content_frame, so only one
        // settings fragment sits there.
        fragmentTransaction.replace(R.id.content_frame, new SettingsFragment());
        fragmentTransaction.commit();
    }
}
