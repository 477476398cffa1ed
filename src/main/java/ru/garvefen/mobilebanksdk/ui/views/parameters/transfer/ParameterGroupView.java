/*
 * Groups several sections of ParameterInputs. Only one, the current section, is visible and counts
 * for values, human values, validation and conditions. Subclasses build their own chooser in
 * createViews and then call initSections, which adds one hidden container per section and reports
 * each through onSectionAdded. selectSection switches the visible container, notifies the
 * listener, lets the subclass sync its chooser and revalidates. The chosen section's key is stored
 * under the group key, so setValues can restore both the choice and that section's inputs.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;

public abstract class ParameterGroupView extends LinearLayout implements ParameterInput<Validator> {

    protected int titleRes;
    private final String key;
    /**
     * Kept in constructor order; the positions passed to selectSection index this array.
     */
    private final ParameterGroupSection[] sections;

    /**
     * Set to the first non-null section as sections are added, and stays hidden until
     * selectSection shows it.
     */
    private ParameterGroupSection current;
    private ValueChangeListener changeListener;

    /**
     * One selectable alternative: the chooser shows its title resource, its key becomes the
     * group's value, and its items are laid out in container once initSections runs.
     */
    public static class ParameterGroupSection {
        final int titleRes;
        private final String key;
        private final ParameterInput[] items;

        private ViewGroup container;

        public ParameterGroupSection(@StringRes int titleRes, String key, ParameterInput... items) {
            this.titleRes = titleRes;
            this.key = key;
            this.items = items;
        }
    }

    public ParameterGroupView(Context context, @StringRes int titleRes, String key, ParameterGroupSection... sections) {
        super(context);
        this.titleRes = titleRes;
        this.key = key;
        this.sections = sections;
    }

    @Override
    public View getView() {
        return this;
    }

    protected void initSections() {
        setOrientation(LinearLayout.VERTICAL);
        for (ParameterGroupSection section : sections) {
            addSection(section);
        }
    }

    private void addSection(ParameterGroupSection section) {
        if (section == null) return;
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(container);
        section.container = container;
        // Every section starts hidden, and none is shown until selectSection runs.
        section.container.setVisibility(GONE);
        if (current == null) {
            current = section;
        }

        if (section.items != null && section.items.length > 0) {
            for (ParameterInput input : section.items) {
                View inputView = input.getView();
                inputView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                section.container.addView(inputView);
            }
        }
        // The hook runs in section order, so a subclass can build a list whose positions match
        // sections.
        onSectionAdded(section);
    }

    protected void selectSection(int position) {
        // Hides the old container first so that only the newly chosen one stays shown.
        current.container.setVisibility(GONE);
        current = sections[position];
        current.container.setVisibility(VISIBLE);
        if (changeListener != null) {
            changeListener.onChange(this);
        }
        onSectionSelected(position);
        validate();
    }

    @Override
    public void setValues(@NonNull Map<String, String> params) {
        String sectionKey = params.get(key);
        int currentPosition = 0;
        for (int i = 0; i < sections.length; i++) {
            ParameterGroupSection section = sections[i];
            // Only the section whose key matches the stored choice receives the parameter map. For
            // example, with section keys a and b and params holding b under the group key,
            // position 1 is selected and only b's inputs read params. A missing or unknown choice
            // leaves position 0.
            if (section.key.equals(sectionKey)) {
                currentPosition = i;
                if (section.items != null && section.items.length > 0) {
                    for (ParameterInput input : section.items) {
                        input.setValues(params);
                    }
                }
            }
        }
        // Selecting here also fires the change listener and revalidation, just as a user choice
        // would.
        selectSection(currentPosition);
    }

    @Override
    @NonNull
    public Map<String, String> getValues() {
        Map<String, String> map = new HashMap<>();
        // The group's own entry names the chosen section; inputs of the other sections contribute
        // nothing.
        map.put(key, current.key);
        if (current == null || current.items == null || current.items.length <= 0) return map;
        for (ParameterInput input : current.items) {
            map.putAll(input.getValues());
        }
        return map;
    }

    @Override
    @NonNull
    public List<OutputParameter.HumanValue> getHumanValues() {
        List<OutputParameter.HumanValue> values = new LinkedList<>();
        // The first human value pairs the group title with the chosen section's title, rendered as
        // a plain string.
        values.add(new OutputParameter.HumanValue(
                getContext().getString(titleRes), getContext().getString(current.titleRes),
                key, StringOutputParameter.class));
        if (current == null || current.items == null || current.items.length <= 0) return values;
        for (ParameterInput input : current.items) {
            values.addAll(input.getHumanValues());
        }
        return values;
    }

    @Override
    public boolean validate() {
        if (current == null || current.items == null || current.items.length <= 0) return true;
        for (ParameterInput input : current.items) {
            // Stops at the first failing input, so later inputs are not validated in that pass.
            if (!input.validate()) return false;
        }
        return true;
    }

    @Override
    public void setOnValueChangeListener(@NonNull ValueChangeListener listener) {
        this.changeListener = listener;
        for (ParameterGroupSection section : sections) {
            if (section.items == null || section.items.length <= 0) continue;
            for (ParameterInput input : section.items) {
                // The listener is set on the inputs of every section, not only the current one, so
                // switching sections needs no re-registration.
                input.setOnValueChangeListener(listener);
            }
        }
    }

    @Override
    public boolean matchesCondition(@NonNull EnrollmentDetail enrollment) {
        if (current == null || current.items == null || current.items.length <= 0) return true;
        for (ParameterInput input : current.items) {
            // The group matches if any input of the current section matches, or if that section
            // has no inputs.
            if (input.matchesCondition(enrollment)) return true;
        }
        return false;
    }

    @Override
    public ParameterInput<Validator> addValidator(@NonNull Validator validator) {
        // Validators are ignored here; validation comes only from the inputs of the current
        // section.
        return this;
    }

    /**
     * Not called by this class; a subclass invokes it itself, before initSections if
     * onSectionAdded relies on its views.
     */
    protected abstract void createViews();

    protected abstract void onSectionSelected(int position);

    protected abstract void onSectionAdded(ParameterGroupSection section);
}
