/*
 * Hosts the cards layout in the navigation drawer and records the wall-clock time of its latest
 * resume in a static field.
 */
package ru.garvefen.module.cards.activity;

import android.os.Bundle;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.module.cards.R;

public class CardsActivity extends NavigationDrawerActivity {

    /**
     * Milliseconds since the epoch, shared across the process and overwritten on each resume.
     */
    public static long lastResumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.cards_layout);

	}

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }
}
