/*
 * Wraps each subclass's content view in a navigation drawer layout and fills the drawer's menu
 * from the application's module provider every time the activity starts. The int overload inflates
 * the layout and passes it to the view overloads, which nest the view in the drawer container and
 * then build the drawer toggle. onPostCreate, onConfigurationChanged, onKeyUp and loadMenuItems
 * all use the drawer fields set there, so a subclass must set its content view in onCreate.
 * Picking a menu entry opens its activity, or calls showLogoutDialog for an entry without one.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleListProvider;

public abstract class NavigationDrawerActivity extends ToolBarActivity {

    /**
     * Taken from the application config during construction, so the application instance must
     * already exist when this activity is created.
     */
    private ModuleListProvider menuProvider;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ViewGroup drawerContainer;

    public NavigationDrawerActivity() {
        menuProvider = BaseBankApplication.getInstance().getAppConfig().getModuleProvider();
    }

    /**
     * Inflates the layout first, so the view overload can wrap it in the drawer; the module theme
     * is applied before, as CommonActivity applies it before each layout.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        applyModuleTheme();
        // Inflated without a parent, so the root's own layout parameters from XML are dropped
        // before the view overload wraps it.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInDrawer(view));
        // The toggle can be built only after the wrapped layout is set, because it finds the
        // drawer views with findViewById.
        setupDrawer();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInDrawer(view), params);
        setupDrawer();
    }

    private View wrapInDrawer(View child) {
        View container = LayoutInflater.from(this).inflate(R.layout.activity_navigation_drawer, null);
        // Kept so the slide listener can shift the content along with the drawer.
        drawerContainer = (ViewGroup) container.findViewById(R.id.view_drawer_container);
        drawerContainer.addView(child);
        return container;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The menu adapter is rebuilt on each start rather than once in onCreate.
        loadMenuItems();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the left drawer and is consumed; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    private void setupDrawer() {
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content moves by the drawer's width times the slide fraction; a 300 px
                // drawer at offset 0.5 shifts it 150 px, keeping it beside the drawer's edge.
                final float slideX = drawerView.getWidth() * slideOffset;
                drawerContainer.setTranslationX(slideX);
            }
        };
        // With the drawer icon off, the toolbar's navigation button acts as back instead of
        // opening the drawer; setIndicatorEnabled can turn the icon back on.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
    }

    public void loadMenuItems() {
        drawerList.setAdapter(menuProvider.createAdapter(this));
        drawerList.setOnItemClickListener(new MenuItemClickListener());
    }

    private class MenuItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            drawerLayout.closeDrawers();
            // The adapter item at the clicked position is cast to ActivityEntry, so the provider's
            // adapter must return those.
            ActivityEntry activityEntry = ((ActivityEntry) drawerList.getAdapter().getItem(position));
            if (activityEntry != null) {
                Class<?> activityClass = activityEntry.getActivityClass();
                if (activityClass != null) {
                    Intent intent = new Intent(NavigationDrawerActivity.this, activityClass);
                    // Choosing the screen already shown finishes this one before starting a fresh
                    // copy, so the back stack does not grow with duplicates.
                    if (intent.getComponent().equals(getIntent().getComponent())) {
                        finish();
                    }
                    startActivity(intent);
                } else {
                    // An entry without an activity class is handled as the logout item.
                    showLogoutDialog();
                }
            }
        }
    }

    protected void setDrawerUnlocked(boolean unlock) {
        // Unlocked lets the user swipe the drawer open; locked keeps it closed.
        drawerLayout.setDrawerLockMode(unlock ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected void setIndicatorEnabled(boolean isEnabled) {
        drawerToggle.setDrawerIndicatorEnabled(isEnabled);
    }

    protected void addDrawerListener(DrawerLayout.DrawerListener listener) {
        drawerLayout.addDrawerListener(listener);
    }

    /**
     * Supplies empty bodies for every drawer callback, so a listener passed to addDrawerListener
     * overrides only the events it needs; as an inner class it can be created only through an
     * instance of this activity.
     */
    public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

        protected DrawerListenerAdapter() {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }
}
