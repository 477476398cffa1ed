/*
 * Menu facility for repaying a credit card. The constructor builds two filters. The first, from
 * the card-to-card and account-to-card repayment permissions, decides visibility. The second
 * selects credit entries, or under the GPB flavor comes from a secondary-channel builder. Both
 * filters and one shared resource set go to every TransferOperationCheckActivity start, with a
 * repayment strategy for a blank form, a template strategy for a saved operation and a checked
 * strategy for a recent one, and saved and recent operations are accepted only when they are
 * repayments to a card.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.RepaymentTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.filter.GpbTransferBuilder;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferCreditCard extends TransferFacility {

    private final ItemFilter repaymentMatcher;
    private final ItemFilter creditMatcher;

    public TransferCreditCard(@NonNull OperationPermissions p, @StringRes int name) {
        super(p, name,
              R.drawable.transfer_credit_card,
              R.string.transfer_credit_card_title,
              R.string.transfer_credit_card_description);

        // Built from the card-to-card and account-to-card repayment permissions; isVisible tests
        // entries against this filter.
        repaymentMatcher = new TransferBuilder(ChannelType.PRIMARY,
                                      p.getCreditRepaymentFromCardToCard(),
                                      p.getCreditRepaymentFromAccountToCard())
                .build();
        // The flavor is read once here, so an instance keeps the filter chosen for whichever
        // flavor was current at construction.
        if (BankFlavor.getCurrent() != BankFlavor.GPB) {
            creditMatcher = new ItemFilter.ItemFilterBuilder()
                    .setCategories(new ItemFilter.AccountType[] { ItemFilter.AccountType.CREDIT })
                    .build();
        } else {
            creditMatcher = new GpbTransferBuilder(ChannelType.SECONDARY).build();
        }
    }

    /**
     * Field initializers run before the constructor body even though this one appears after it, so
     * the resources are set before any method can use them.
     */
    private final OperationResources activityConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_credit_card_description)
            .setIconRes(R.drawable.transfer_credit_card)
            .setMessageRes(R.string.transfer_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setErrorRes(R.string.target_card)
            .setSuccessRes(R.string.transfer_choice_target)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    private TransferExecuteRequest createRequest() {
        TransferExecuteRequest req = new TransferExecuteRequest();
        // Each start gets a new request with flags set to 1.
        req.setFlags(1);
        return req;
    }

    @Override public void init(Context ctx, Bundle extras) {
        TransferOperationCheckActivity.start(ctx, extras,
                new RepaymentTransferStrategy(createRequest()), null, activityConfig,
                repaymentMatcher, creditMatcher);
    }

    @Override public boolean isEnabled() {
        final int from_acc_to_card = transferData.getCreditRepaymentFromAccountToCard();
        final int from_card_to_card = transferData.getCreditRepaymentFromCardToCard();
        return from_acc_to_card == 1 || from_card_to_card == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        return e.matches(repaymentMatcher);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry e) {
        // Requires both an enabled facility and a credit match, so an entry matching creditMatcher
        // is still rejected when neither repayment permission is 1.
        return isEnabled() && e.matches(creditMatcher);
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        // Accepts the repayment type with a card target; the same type with an account target is
        // accepted by TransferCreditAccount instead.
        return "repayment".equals(t.getType()) &&
               t.getTargetType() == AccountType.CARD;
    }

    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (!canStartWith(t)) return false;
        // The template strategy wraps a repayment strategy instead of taking the request directly,
        // as it does in TransferCreditAccount.
        TransferOperationCheckActivity.start(ctx, null,
                new TemplateTransferStrategy(t, new RepaymentTransferStrategy(createRequest())), t, activityConfig,
                repaymentMatcher, creditMatcher);
        return true;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (!canStartWith(t)) return false;
        TransferOperationCheckActivity.start(ctx, null,
                new CheckedTransferStrategy(t, new RepaymentTransferStrategy(createRequest())), t, activityConfig,
                repaymentMatcher, creditMatcher);
        return true;
    }

}
