/*
 * Checks the homes reached from the side menu: payments, cards, and payments and transfers. Each
 * test starts from open, so the seeded recent operations, Verizon and Skylink, are present, and it
 * moves through the app by tapping shown texts. Operation details are checked through the texts on
 * screen, and the cancelled status through the status history dialog.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;
import ru.garvefen.module.components.payment.activity.PaymentsAndTransfersActivity;
import ru.garvefen.module.components.payment.fragments.PaymentFormFragment;
import ru.garvefen.module.components.payment.fragments.PaymentListFragment;

/**
 * Jobs 37 and 45: the payments homes list the recent operations; one opens its details and
 * statuses, is repeated or deleted; a card operation still in processing is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsHomeTest {
    private final AppHost host = new AppHost();

    @Test
    public void recentPaymentShowsItsStatusesAndIsRepeated() {
        Activity payments = PaySteps.open(host, R.string.payments);
        // The payments item must open PaymentsActivity.
        assertEquals(PaymentsActivity.class, payments.getClass());
        PaySteps.assertShows(host, "Verizon", "Skylink");

        PaySteps.tap(host, "Skylink");
        // The details must show the amount 444.00 and the rejected status.
        PaySteps.assertShows(host, "Skylink", "444.00 Currency rub",
                payments.getString(R.string.op_details_status_rejected));

        // tap returns the activity after the app has run, so repeating stays in PaymentsActivity
        // with the form fragment on top.
        Activity repeated = PaySteps.tap(host, payments.getString(R.string.op_details_retry));
        assertEquals(PaymentsActivity.class, repeated.getClass());
        assertTrue(PaySteps.topFragment(host) instanceof PaymentFormFragment);
        // The form must be prefilled from the operation: provider, card, amount and phone.
        PaySteps.assertShows(host, "Skylink", "355555******0069", "444.00", "+70000000002");
    }

    @Test
    public void cardOperationInProcessingIsCancelled() {
        Activity cards = PaySteps.open(host, R.string.cards);
        // Opens the card first, then its operation that is still in processing.
        PaySteps.tap(host, "455555******0064");
        PaySteps.tap(host, "Payment to Internet Provider");
        PaySteps.assertShows(host, "Payment to Internet Provider", cards.getString(R.string.op_details_cancel));

        PaySteps.tap(host, cards.getString(R.string.op_details_cancel));
        // Several dialogs may have been shown by now, so dialogTexts takes the showing one that
        // holds the status history list.
        List<String> statuses = PaySteps.dialogTexts(R.id.operation_status_history_list);
        assertTrue(statuses.toString(), statuses.contains(cards.getString(R.string.op_details_status_canceled)));
        // Once the operation is cancelled, the cancel action must be gone from that dialog.
        assertFalse(statuses.contains(cards.getString(R.string.op_details_cancel)));
    }

    @Test
    public void recentPaymentIsDeletedInEditMode() {
        Activity payments = PaySteps.open(host, R.string.payments);
        // The fab is pressed before the edit_group control inside the Verizon row is tapped.
        payments.findViewById(R.id.fab).performClick();
        PaySteps.tapIn(host, "Verizon", R.id.edit_group);
        // The positive answer confirms the deletion; afterwards only Skylink of the two must
        // remain.
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        assertFalse(PaySteps.texts(host).contains("Verizon"));
        PaySteps.assertShows(host, "Skylink");
    }

    @Test
    public void paymentsAndTransfersHomeListsBothAndOffersBoth() {
        Activity home = PaySteps.open(host, R.string.payments_and_transfers);
        assertEquals(PaymentsAndTransfersActivity.class, home.getClass());
        PaySteps.assertShows(host, "Skylink",
                home.getString(R.string.transfer_own_card_title));

        PaySteps.tap(host, home.getString(R.string.new_payment));
        // From this home, New payment must open PaymentListFragment, which shows both the payments
        // and the transfers entries.
        assertTrue(PaySteps.topFragment(host) instanceof PaymentListFragment);
        PaySteps.assertShows(host, home.getString(R.string.payments), "Mobile phone",
                home.getString(R.string.transfers));
    }
}
