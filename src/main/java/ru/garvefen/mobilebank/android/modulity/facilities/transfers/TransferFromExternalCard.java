/*
 * Menu facility for transfers from an external card. The menu shows it on external cards, picked
 * by a card-category filter. A second filter, built from the card-to-card and card-to-account
 * permissions, decides which entries are compatible. Every start goes to
 * TransferOperationCheckActivity with both filters in the same order and one shared resource set.
 * A blank form uses a default strategy, a saved operation a template strategy and a recent one a
 * checked strategy. Saved and recent operations qualify only by the TRANSFER_FROM_EXTERNAL_CARD
 * subtype, and createRequest sets that same subtype on each new request.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.CheckedTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferStrategy;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.display.filter.TransferBuilder;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public class TransferFromExternalCard extends TransferFacility {


    /**
     * Resources shared by all three starts; the icon is the same one passed to super.
     */
    private final OperationResources activityConfig = new OperationResources.Builder()
            .setTitleRes(R.string.transfer_activity_title)
            .setSubtitleRes(R.string.transfer_from_another_card_description)
            .setIconRes(R.drawable.transfer_any_card)
            .setMessageRes(R.string.transfer_confirmation_desc)
            .setHintRes(R.string.source_transfer)
            .setButtonRes(R.string.select_source_for_source)
            .setErrorRes(R.string.target_card)
            .setSuccessRes(R.string.transfer_choice_target)
            .setLabelRes(R.string.transfer_success)
            .setDescriptionRes(R.string.transfer_failed)
            .build();

    /**
     * Only the external card category passes; this is set during field initialization, before the
     * constructor body runs.
     */
    private final ItemFilter externalCardMatcher = new ItemFilter.ItemFilterBuilder()
            .setCardCategories(new AtmCard.CardCategory[]{AtmCard.CardCategory.EXTERNAL})
            .build();

    private final ItemFilter transferMatcher;

    public TransferFromExternalCard(OperationPermissions p, @StringRes int name) {
        super(p, name,
              R.drawable.transfer_any_card,
              R.string.transfer_from_another_card_title,
              R.string.transfer_from_another_card_description);

        // The transfer filter uses the card-to-card and card-to-account permissions, the same pair
        // that isEnabled() checks: the first lets cards receive, the second accounts.
        transferMatcher = new TransferBuilder(ChannelType.PRIMARY,
                                              p.getTransferFromCardToCard(),
                                              p.getTransferFromCardToAccount())
                .build();
    }

    @Override public boolean isEnabled() {
        final int fromCardToAccount = transferData.getTransferFromCardToAccount();
        final int fromCardToCard    = transferData.getTransferFromCardToCard();
        // Either card permission at exactly 1 enables the facility, so card-to-account 1 with
        // card-to-card 0 still gives true.
        return fromCardToAccount == 1 || fromCardToCard == 1;
    }

    @Override public boolean isVisible(@NonNull MenuEntry e) {
        return e.matches(externalCardMatcher);
    }

    @Override public boolean isCompatible(@NonNull MenuEntry entry) {
        // Unlike TransferCreditCard and TransferOwnAccount, compatibility here does not also
        // require isEnabled.
        return entry.matches(transferMatcher);
    }

    @Override public boolean canStartWith(@NonNull TransferOperation t) {
        // Only the subtype is checked; type, target type and flags play no part.
        return t.getOperationSubtype() == OperationSubtype.TRANSFER_FROM_EXTERNAL_CARD;
    }

    @Override public void init(Context ctx, Bundle extras) {
        // Opens a blank form from the extras and passes null where the other two starts pass the
        // operation.
        TransferOperationCheckActivity.start(ctx, extras,
                                             new DefaultTransferStrategy(createRequest()),
                                             null,
                                             activityConfig,
                                             externalCardMatcher, transferMatcher);
    }

    @Override public boolean canStart(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            // The template strategy wraps a default strategy built on a fresh request.
            TransferOperationCheckActivity.start(ctx, null,
                                                 new TemplateTransferStrategy(
                                                         t, new DefaultTransferStrategy(createRequest())),
                                                 t,
                                                 activityConfig,
                                                 externalCardMatcher, transferMatcher);
            return true;
        }
        return false;
    }

    @Override public boolean onLaunch(Context ctx, TransferOperation t) {
        if (canStartWith(t)) {
            TransferOperationCheckActivity.start(ctx, null,
                                                 new CheckedTransferStrategy(
                                                         t, new DefaultTransferStrategy(createRequest())),
                                                 t,
                                                 activityConfig,
                                                 externalCardMatcher, transferMatcher);
            return true;
        }
        return false;
    }

    private TransferExecuteRequest createRequest() {
        TransferExecuteRequest req = new TransferExecuteRequest();
        // Sets the same subtype value that canStartWith tests for.
        req.setOperationSubtype(OperationSubtype.TRANSFER_FROM_EXTERNAL_CARD);
        return req;
    }


}
