/*
 * Builds parameter views from ParameterDescriptor objects inside a Robolectric activity and checks
 * the stored value against the text shown to the user. DateParameterView2 reads its value with the
 * descriptor's pattern and shows it as month/year. It edits the value through a dialog with month
 * and year pickers and writes the choice back in the same pattern. ParameterLayout makes one view
 * per descriptor, in order. Views are attached to the activity's content first, so clicks and
 * dialogs work as on screen.
 */
package ru.garvefen.mobilebanksdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.dto.common.SelectOption;
import ru.garvefen.mobilebanksdk.ui.views.ParameterLayout;
import ru.garvefen.mobilebanksdk.ui.views.parameters.DateParameterView2;
import ru.garvefen.mobilebanksdk.ui.views.parameters.ParameterView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParameterViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * MM.yyyy is the stored form, which getEditedValue returns. editable is false for the view the
     * test calls read-only.
     */
    private DateParameterView2 attach(String value, boolean editable) {
        ParameterDescriptor parameter = new ParameterDescriptor();
        parameter.setName("Card expiry");
        parameter.setPattern("MM.yyyy");
        parameter.setValue(value);
        DateParameterView2 view = new DateParameterView2(activity, parameter, editable);
        // Each call sets a new FrameLayout as content, so only the most recently attached view is
        // on screen.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        return view;
    }

    @Test
    public void storedValueIsReadWithThePatternAndShownAsMonthAndYear() {
        // "10.2010" parses with the pattern, is returned unchanged, and is shown as "10/2010".
        DateParameterView2 view = attach("10.2010", true);
        assertTrue(view.isValid());
        assertEquals("10.2010", view.getEditedValue());
        assertEquals("10/2010", view.getUserRepresentationValue());

        // A null value makes the view invalid, and getEditedValue returns null rather than an
        // empty string.
        DateParameterView2 empty = attach(null, true);
        assertFalse(empty.isValid());
        assertNull(empty.getEditedValue());

        DateParameterView2 readOnly = attach("03.2021", false);
        assertEquals("03.2021", readOnly.getEditedValue());
    }

    @Test
    public void pickerOpensOnTheStoredMonthAndYearAndSetsThePickedOne() {
        DateParameterView2 view = attach("10.2010", true);
        // Idling the main looper runs the work the click posted, so the picker dialog exists
        // before it is looked up. After the positive button, idling again applies the choice
        // before the assertion.
        view.findViewById(R.id.text_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker month = (NumberPicker) dialog.findViewById(R.id.picker_month);
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.picker_year);
        // The pickers open on the stored 10 and 2010. Choosing 4 and 2012 stores "04.2012", the
        // month padded to two digits as MM requires.
        assertEquals(10, month.getValue());
        assertEquals(2010, year.getValue());

        month.setValue(4);
        year.setValue(2012);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("04.2012", view.getEditedValue());
    }

    private static ParameterDescriptor parameter(ParameterDescriptor.Type type, String value) {
        ParameterDescriptor parameter = new ParameterDescriptor();
        // The type's name becomes the label, and String.valueOf turns a null type into "null"
        // instead of failing.
        parameter.setName(String.valueOf(type));
        parameter.setType(type);
        parameter.setValue(value);
        return parameter;
    }

    @Test
    public void parameterLayoutShowsEachTypeWithItsValue() {
        SelectOption option = new SelectOption();
        option.setLabel("50 pages");
        option.setValue("50");
        ParameterDescriptor select = parameter(ParameterDescriptor.Type.SELECT, "50");
        select.setSelectionList(Arrays.asList(option));
        ParameterDescriptor date = parameter(ParameterDescriptor.Type.DATE, "05032024");

        ParameterLayout layout = new ParameterLayout(activity, null);
        // Four descriptors give four views in the same order, which the index-based assertions
        // below depend on. The null-type descriptor still yields a view holding its text.
        layout.addParameters(Arrays.asList(parameter(null, "text"), parameter(ParameterDescriptor.Type.PHONE, "+7 900 123-45-67"),
                select, date), null, null);
        activity.setContentView(layout);

        List<ParameterView> views = layout.getParametersViews();
        assertEquals("text", views.get(0).getEditedValue());
        assertEquals("+7 900 123-45-67", views.get(1).getEditedValue());
        // For a select, the stored value is the option value "50", while the user sees its label
        // "50 pages".
        assertEquals("50", views.get(2).getEditedValue());
        assertEquals("50 pages", views.get(2).getUserRepresentationValue());
        // The date with no pattern keeps "05032024" as its value and is shown as "05.03.2024".
        assertEquals("05032024", views.get(3).getEditedValue());
        assertEquals("05.03.2024", views.get(3).getUserRepresentationValue());
        for (ParameterView view : views) {
            assertTrue(view.isValid());
        }
    }
}
