/*
 * Creates the SDK's custom widgets in a Robolectric activity and uses each one once: the continue
 * button, password confirmation view, segmented control, fixed-header grid, and the input views of
 * both InputFactory kinds. Each check reads what a widget shows or returns after one action. A
 * failure therefore points at creating that widget or at that single behaviour.
 */
package ru.garvefen.mobilebanksdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.input.DateTimeInput;
import ru.garvefen.mobilebanksdk.dto.input.FieldDto;
import ru.garvefen.mobilebanksdk.ui.grid.adapters.BaseGridAdapter;
import ru.garvefen.mobilebanksdk.ui.grid.adapters.GridTableFixHeaders;
import ru.garvefen.mobilebanksdk.ui.segmentedcontrol.SegmentedGroup;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.PasswordConfirmationView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactorySettings;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiViewsInflateTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void widgetsInflateAndWork() {
        ContinueButton button = new ContinueButton(activity, null);
        // With no attributes passed, the button's own layout supplies the text "Continue".
        assertEquals("Continue", ((TextView) button.findViewById(R.id.continue_button_text)).getText().toString());

        PasswordConfirmationView confirmation = new PasswordConfirmationView(activity);
        ConfirmationRequest request = new ConfirmationRequest();
        // Right after the scratch code type and card are set, the view is not confirmable. Typing
        // into confirmation_password then makes getConfirmVal return that text unchanged, leading
        // zeros included.
        request.setType(ConfirmationRequest.ConfirmationStrategy.SCRATCH_CODE);
        confirmation.setType(request);
        confirmation.setScratchCard("123456", "3");
        assertFalse(confirmation.isConfirmable());
        ((EditText) confirmation.findViewById(R.id.confirmation_password)).setText("0042");
        assertEquals("0042", confirmation.getConfirmVal());

        SegmentedGroup group = new SegmentedGroup(activity);
        // The segment is inflated against the group without being attached. It gets a generated id
        // because check selects a segment by id.
        RadioButton segment = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.segment_item, group, false);
        segment.setId(View.generateViewId());
        group.addView(segment);
        // Once the group is tinted red and the segment checked, the segment's text colour is
        // white.
        group.setTintColor(Color.RED);
        group.check(segment.getId());
        assertEquals(Color.WHITE, segment.getCurrentTextColor());
    }

    /** A 2x2 body of 100x50 cells under a 100x50 header row and beside a 100x50 header column. */
    private static class Adapter extends BaseGridAdapter {
        private final Activity activity;
        Adapter(Activity activity) { this.activity = activity; }
        @Override public int getColumnCount() { return 2; }
        @Override public int getRowCount() { return 2; }
        @Override public int getItemViewType(int column, int row) { return 0; }
        @Override public int getViewTypeCount() { return 1; }
        /**
         * Each call builds a new TextView labelled column:row. Header cells use -1, as the
         * corner's "-1:-1" label shows.
         */
        @Override public View getView(int column, int row, View convertView, ViewGroup parent) {
            TextView cell = new TextView(activity);
            cell.setText(column + ":" + row);
            return cell;
        }
        @Override public int getColumnWidth(int column) { return 100; }
        @Override public int getRowHeight(int row) { return 50; }
    }

    @Test
    public void gridKeepsItsHeadersInPlace() {
        // An exact 300 by 150 size fits the 100 px header column plus two 100 px columns, and the
        // 50 px header row plus two 50 px rows. Every cell is therefore created.
        GridTableFixHeaders grid = new GridTableFixHeaders(activity, null);
        grid.setAdapter(new Adapter(activity));
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 150);

        // The corner is the last child, so it is drawn over the headers. Body cells come first, so
        // child 3 is 1:1 at left 100+100=200 and top 50+50=100. The nine children are four body
        // cells, two column headers, two row headers and the corner.
        View corner = grid.getChildAt(grid.getChildCount() - 1);
        assertEquals("-1:-1", ((TextView) corner).getText().toString());
        assertEquals(0, corner.getLeft());
        View lastBody = grid.getChildAt(3);
        assertEquals("1:1", ((TextView) lastBody).getText().toString());
        assertEquals(200, lastBody.getLeft());
        assertEquals(100, lastBody.getTop());
        assertEquals(9, grid.getChildCount());
    }

    @Test
    public void inputViewsOfBothFactoriesCarryTheirValues() {
        // Both factory kinds must give the same values from the same field descriptions.
        for (String factoryType : new String[]{"simple", "login"}) {
            InputFactory factory = InputFactory.create(factoryType, new InputFactorySettings(false));

            FieldDto phone = new FieldDto();
            phone.setId("phone");
            phone.setStereotype("phone");
            phone.setDefaultValue("79001234567");
            ParameterInput<?> phoneInput = factory.createView(activity, phone);
            // getValues maps the field id to its current text, here the default value unchanged.
            assertEquals(Collections.singletonMap("phone", "79001234567"), phoneInput.getValues());

            DateTimeInput date = new DateTimeInput();
            date.setId("birth");
            date.setPattern("dd.MM.yyyy");
            date.setDefaultValue("05.03.2024");
            ParameterInput<?> dateInput = factory.createView(activity, date);
            // The date input returns its value in its own pattern, dd.MM.yyyy, as set on the
            // field.
            assertEquals(Collections.singletonMap("birth", "05.03.2024"), dateInput.getValues());
            assertNotNull(phoneInput.getView());
            assertNotNull(dateInput.getView());
        }
    }
}
