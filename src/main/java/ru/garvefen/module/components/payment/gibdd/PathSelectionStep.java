/*
 * Turns the step's first two input select fields into a two-row list. Tapping a row submits that
 * row's id and value, so a single tap completes the step. With fewer than two such fields the view
 * stays null.
 */
package ru.garvefen.module.components.payment.gibdd;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.adapters.PathSelectionAdapter;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.SelectField;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;

/**
 * Path selection step for government payments. Presents the first two
 * select input fields as a list of two entries and submits the chosen one.
 */
public class PathSelectionStep extends PaymentStep {

    private View view;
    private RecyclerView recycler;

    public PathSelectionStep(Context context, Screen step, StepListener listener) {
        super(step, listener);

        if ((step == null) || (step.fields == null)) return;
        List<SelectField> options = new LinkedList<>();

        // Scanning stops once two options are found, and any later select inputs are ignored. For
        // example, fields [text, select A, output, select B, select C] yield A and B.
        for (int i = 0; i < step.fields.size() && options.size() < 2; i++) {
            Field field = step.fields.get(i);
            if (field instanceof SelectField && field.clazz == Field.Direction.INPUT) {
                options.add((SelectField) field);
            }
        }
        // The adapter is always given exactly the first two options, so a step with fewer options
        // builds no view.
        if (options.size() < 2) return;

        view = LayoutInflater.from(context).inflate(AppResources.LayoutResources.stereotype_gibdd_path_selection, null);
        recycler = (RecyclerView) view.findViewById(AppResources.IdResources.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));

        PathSelectionAdapter adapter = new PathSelectionAdapter(context, options.get(0), options.get(1));
        // Each clicked item is cast to PathItem before it is handed on, so the adapter must
        // deliver PathItem objects.
        adapter.setItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(View view, Object item) {
                handleItemClick(view, (PathSelectionAdapter.PathItem) item);
            }

            public void handleItemClick(View view, PathSelectionAdapter.PathItem item) {
                onOptionSelected(item);
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Holds one entry, the row's id and its item's value. Submit adds hidden values and null
     * entries for the step's inputs first, and this entry then replaces the one with the same id.
     */
    private void onOptionSelected(PathSelectionAdapter.PathItem item) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(item.id, item.item.value);
        submit(map);
    }

    @Override
    public boolean applyServerMessages(List<EnrollmentDetail> messages) {
        // This step doesn't have fields we can attach server messages to.
        return false;
    }

}
