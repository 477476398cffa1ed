/*
 * Exercises the templates screen opened from the menu. The first test turns on edit mode with the
 * floating button, renames two rows, checks that a name already in use is refused with a toast,
 * and moves a row, reopening the screen to see the order kept. It then deletes one row and runs
 * another into a prefilled payment form. The second test runs the first saved template, which must
 * show its cards and amount and lead on to the confirmation-type choice.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.TemplatesActivity;
import ru.garvefen.mobilebank.android.adapter.TemplatesAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;
import ru.garvefen.module.components.payment.fragments.PaymentFormFragment;

/** Job 44: templates are renamed, refused a name in use, reordered, deleted and run. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    private final AppHost host = new AppHost();

    @Test
    public void templatesRenamedReorderedDeletedAndRun() {
        Activity templates = PaySteps.open(host, R.string.templates);
        assertEquals(TemplatesActivity.class, templates.getClass());
        RecyclerView list = (RecyclerView) templates.findViewById(R.id.recyclerView);
        // The screen starts with four entries, at adapter positions 0 to 3.
        assertEquals(4, list.getAdapter().getItemCount());

        templates.findViewById(R.id.fab).performClick();
        rename(2, "Verizon at work");
        // Position 3 asks for the name position 2 now holds, so the latest toast must be the
        // name-in-use error.
        rename(3, "Verizon at work");
        assertEquals(templates.getString(R.string.error_template_isexists), ShadowToast.getTextOfLatestToast());
        rename(3, "Skylink at home");
        PaySteps.assertShows(host, "Verizon at work", "Skylink at home");

        // dragged up by its handle: the new order stays when the screen is opened again
        ((TemplatesAdapter) list.getAdapter()).onItemMove(3, 2);
        // onItemMove(3, 2) moved the row at 3 up to 2, so after reopening from the menu, position
        // 2 must hold Skylink at home.
        LoginSteps.openMenuItem(host, R.string.templates);
        list = (RecyclerView) host.current().findViewById(R.id.recyclerView);
        assertEquals("Skylink at home", ((TemplatesAdapter) list.getAdapter()).getItems().get(2).getName());

        // Edit mode is turned on again on the reopened screen before removing, and the removal
        // needs the dialog's positive answer.
        host.current().findViewById(R.id.fab).performClick();
        PaySteps.tapIn(host, "Verizon at work", R.id.remove);
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        assertFalse(PaySteps.texts(host).contains("Verizon at work"));

        // Tapping a row's card runs the template: PaymentsActivity opens with the payment form
        // filled with the template's name and phone number.
        PaySteps.tapIn(host, "Skylink at home", R.id.cv);
        assertEquals(PaymentsActivity.class, host.current().getClass());
        assertTrue(PaySteps.topFragment(host) instanceof PaymentFormFragment);
        PaySteps.assertShows(host, "Skylink at home", "+70000000002");
    }

    @Test
    public void savedRepaymentWithoutParamsGoesOnToTheConfirmationChoice() {
        Activity templates = PaySteps.open(host, R.string.templates);
        RecyclerView list = (RecyclerView) templates.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // the list must be laid out before position 0 is read.
        PaySteps.texts(host);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv).performClick();
        host.run(Duration.ofSeconds(1));
        PaySteps.assertShows(host, "555555******0068", "355555******0069", "7000.00");
        host.current().findViewById(R.id.continue_button).performClick();
        host.run(Duration.ofSeconds(1));
        PaySteps.assertShows(host, "Select confirmation type");
    }

    /** Edit mode: the row's edit button, the new name, Save. */
    private void rename(int position, String name) {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.recyclerView);
        PaySteps.texts(host);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit).performClick();
        host.run(Duration.ofSeconds(1));
        PaySteps.type(host, R.id.name, name);
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
    }
}
