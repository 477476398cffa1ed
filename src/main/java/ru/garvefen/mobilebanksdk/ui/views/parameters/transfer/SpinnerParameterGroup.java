/*
 * A ParameterGroupView whose section chooser is a titled Spinner. createViews inflates the spinner
 * over an adapter backed by titles. initSections then fills titles through onSectionAdded. Picking
 * an item calls selectSection, which calls back onSectionSelected to set the spinner to the same
 * position.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;

public class SpinnerParameterGroup extends ParameterGroupView {

    private final int sectionCount;
    private final List<String> titles;
    private Spinner spinner;

    public SpinnerParameterGroup(Context context, @StringRes int titleRes, String key, ParameterGroupSection... sections) {
        super(context, titleRes, key, sections);
        this.sectionCount = sections.length;
        this.titles = new ArrayList<>(sectionCount);
        // createViews must run before initSections, because onSectionAdded writes into the
        // spinner's adapter.
        createViews();
        initSections();
    }

    @Override
    protected void createViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_group_select, this);
        TextView title = (TextView) findViewById(R.id.text_title);
        spinner = (Spinner) findViewById(R.id.spinner);
        title.setText(titleRes);
        // The adapter is backed by the titles list itself, which is still empty here and filled
        // later.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectSection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onSectionAdded(ParameterGroupSection section) {
        titles.add(getContext().getString(section.titleRes));
        // The adapter is refreshed once, after the last expected title, so spinner positions line
        // up with section positions.
        if (titles.size() >= sectionCount) {
            ((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onSectionSelected(int position) {
        // Keeps the spinner in step when a section is chosen through setValues rather than by the
        // user.
        spinner.setSelection(position);
    }
}
