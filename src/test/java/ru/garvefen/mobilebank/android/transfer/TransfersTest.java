package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;

/** Job 49: transfers between own cards and between own accounts. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
    private final AppHost host = new AppHost();

    @Test
    public void betweenOwnCards() {
        TransferSteps.startTransfer(host, R.string.transfer_own_card_title);
        TransferSteps.pickCard(host, R.id.source_view, "0064");
        TransferSteps.pickCard(host, R.id.target_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        Activity execute = TransferSteps.continueWithCode(host, R.id.continue_button);
        assertEquals(OperationExecuteActivity.class, execute.getClass());
        assertTrue(host.visibleTexts().contains("555555******0068"));

        Activity result = TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE);
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }

    @Test
    public void betweenOwnAccounts() {
        TransferSteps.startTransfer(host, R.string.transfer_own_account_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.pickLinkedAccount(host, R.id.target_view, "0064", "0768");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        Activity result = TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE);
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }
}
