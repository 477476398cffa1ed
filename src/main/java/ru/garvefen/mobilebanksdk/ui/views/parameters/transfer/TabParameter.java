/*
 * Presents the sections of a ParameterGroupView as tabs under a title. One tab is created per
 * section as sections are added. Selecting a tab asks the group to select the section at that
 * position, and selecting a section from the group side moves the tab selection to match.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;

public class TabParameter extends ParameterGroupView {

    private TabLayout tabLayout;

    public TabParameter(Context context, @StringRes int titleRes, String key, ParameterGroupSection... sections) {
        super(context, titleRes, key, sections);
        // Views must exist before initSections, which adds one tab per section through onSectionAdded.
        createViews();
        initSections();
    }

    @Override
    protected void createViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_group_tab, this);
        TextView titleView = (TextView) findViewById(R.id.text_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // titleRes comes from the ParameterGroupView constructor, which has already run.
        titleView.setText(titleRes);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used as the section index, which lines up because
                // onSectionAdded appends one tab per section in the order the sections are added.
                selectSection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onSectionAdded(ParameterGroupSection section) {
        tabLayout.addTab(tabLayout.newTab().setText(section.titleRes));
    }

    @Override
    protected void onSectionSelected(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) tab.select();
    }
}
