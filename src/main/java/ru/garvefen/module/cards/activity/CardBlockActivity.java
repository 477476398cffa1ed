/*
 * Shows a block or unblock screen for one card, passed in the launching intent, and runs the
 * status change through the server in stages. onCreate sets up the labels, then requestBlock asks
 * for the operation's form inputs and confirmation strategies. onRequestLoaded stores them and
 * reveals the period and details controls that those inputs call for. The continue button, or
 * onRequestLoaded itself when no input needs a choice, goes through showConfirmationDialog to
 * confirmStrategy, which sends buildParams. The confirmed response opens SimpleOperationActivity,
 * and an OK result from it finishes this screen with OK.
 */
package ru.garvefen.module.cards.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Minutes;
import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.activity.common.SimpleOperationActivity;
import ru.garvefen.mobilebanksdk.confirm.ConfirmTypeDialog;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.input.FormInput;
import ru.garvefen.mobilebanksdk.dto.input.HiddenInput;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.confirm.CardOperationPresenter;
import ru.garvefen.module.cards.input.TimeLimitDialog;

public class CardBlockActivity extends NavigationDrawerActivity{

    private TextView nameView;
    private TextView statusView;
    private View optionsLayout;
    private RadioGroup periodGroup;
    private View periodCell;
    private TextView activeDurationView;
    private ViewGroup detailsLayout;
    private Button continueButton;
    private TextView blockTypeView;

    /**
     * Set once in onCreate from the card state. It picks block or unblock for the title and
     * labels, the request type, the status parameter and the operation presenter.
     */
    private boolean cardActive;
    /**
     * A zero period means no time limit. The radio group or the picker replaces it, and
     * buildParams sends it as whole minutes.
     */
    Period duration = new Period(0L);
    private AtmCard card;
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first request loads, and buildParams returns an empty map while it is
     * null.
     */
    @Nullable
    private List<FormInput> inputs;
    @Nullable
    private List<ConfirmationRequest.ConfirmationStrategy> confirmationStrategies;
    /**
     * The id of the first input whose stereotype is "status", or null when the server sent no such
     * input; durationInputId works the same way for "duration".
     */
    private String statusInputId;
    /**
     * A final field with a constant initializer is a constant variable, which lets
     * onActivityResult use it as a case label.
     */
    private final int operationRequestCode = 1;
    private String durationInputId;

    /**
     * The card goes in as the serializable extra "card", the key onCreate reads back. The caller
     * gets RESULT_OK under requestCode once the operation succeeds.
     */
    public static void start(Activity activity, int requestCode, AtmCard card) {
        Intent intent = new Intent(activity, CardBlockActivity.class);
        intent.putExtra("card", card);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With the name "Salary" and the number "1234567812345678", this returns "Salary  *5678". With
     * a null or empty name it returns the bare number.
     */
    private String formatCardTitle(AtmCard card) {
        return card.getName() != null && !card.getName().isEmpty() ?
                (card.getName() + "  *" + card.getNumber().substring(card.getNumber().length() - 4))
                : card.getNumber();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra finishes the activity before any UI is set up.
        card = (AtmCard) getIntent().getSerializableExtra("card");
        if (card == null) {
            finish();
            return;
        }
        cardActive = card.isStateActive();

        setContentView(R.layout.card_block_fragment);
        setTitle(cardActive ? R.string.card_block : R.string.card_unblock);


        initViews();

        nameView.setText(formatCardTitle(card));
        statusView.setText(CardResources.cardStatusText(card.getStatus()));
        blockTypeView.setText(cardActive ? R.string.choose_block_type : R.string.choose_unblock_type);
        continueButton.setText(cardActive ? R.string.card_block : R.string.card_unblock);
        // A status of 21 disables the button; showPeriodOptions applies the same check to the
        // period radio buttons.
        continueButton.setEnabled(card.getStatus() != 21);

        continueButton.setOnClickListener(this::onContinueClick);
        requestBlock();
    }

    private void onContinueClick(View v) {
        startConfirmation();
    }

    private void showPeriodPicker() {
        new TimeLimitDialog(this).show(this, this::setDuration);
    }

    private void setDuration(Period period) {
        this.duration = period;
        activeDurationView.setText(TimeLimitDialog.formatPeriod(this, duration));
    }

    private void initViews() {

        nameView = findViewById(R.id.item_name);
        statusView = findViewById(R.id.card_status_value);
        optionsLayout = findViewById(R.id.card_block_options_layout);
        blockTypeView = findViewById(R.id.block_type_view);
        continueButton = findViewById(R.id.continue_button);

        periodGroup = findViewById(R.id.period_group);
        periodCell = findViewById(R.id.period_cell);
        activeDurationView = findViewById(R.id.active_duration_field);

        detailsLayout = findViewById(R.id.card_block_details_layout);

    }

    private void startConfirmation() {
        showConfirmationDialog(confirmationStrategies);
    }

    private void showLoadingDialog() {
        progressDialog = DialogHelper.createProgressDialog(this, DialogHelper.loadingMessage(this));
        progressDialog.show();
    }

    /**
     * The type is 20 for an active card and 0 otherwise, the same values buildParams sends under
     * the status input. doOnTerminate dismisses the loading dialog on success and on error, and an
     * error closes the screen through handleError.
     */
    private void requestBlock() {
        showLoadingDialog();
        String cardId = card.getId();
        int type = cardActive ? 20 : 0;
        addSubscription(WebService.requestCardStatusChange(cardId, type)
                .doOnTerminate(() -> hideProgress())
                .subscribe(this::onRequestLoaded, this::handleError));
    }

    /**
     * Dismisses the dialog that the latest showLoadingDialog stored. Each call to that method
     * replaces the field, so only the newest dialog is reachable here.
     */
    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Passes the error to apiClient and then finishes, so a failed load does not leave a
     * half-filled form open.
     */
    private void handleError(Throwable e) {
        apiClient.handleThrowable(e);
        closeScreen();
    }

    /**
     * The strategy is null when showConfirmationDialog finds no module. On success onConfirmed
     * dismisses the loading dialog, and on failure the error handler is given that same dialog.
     */
    private void confirmStrategy(ConfirmationRequest.ConfirmationStrategy strategy) {
        showLoadingDialog();
        addSubscription(WebService.confirmCardStatusChange(card.getId(), strategy, buildParams())
                .subscribe(this::onConfirmed, WebService.errorHandlerWithDialog(apiClient, progressDialog)));
    }

    private void onConfirmed(OperationConfirmResponse response) {
        progressDialog.dismiss();
        openOperation(response);
    }

    /**
     * The presenter factory carries the card id, the confirm response and the block or unblock
     * direction. The outcome comes back through onActivityResult.
     */
    private void openOperation(OperationConfirmResponse response) {
        Bundle arguments = SimpleOperationActivity.createArguments(new CardOperationPresenter.Factory(card.getId(), response, cardActive));
        Intent intent = new Intent(this, SimpleOperationActivity.class);
        intent.putExtras(arguments);
        // Uses operationRequestCode so onActivityResult can tell this result apart from others passed to
        // super.
        startActivityForResult(intent, operationRequestCode);
    }

    /**
     * Only RESULT_OK from the operation screen finishes this one and passes OK on. Any other
     * result keeps this screen open so the user can confirm again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        switch (requestCode) {
            case operationRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, returnIntent);
        }
    }

    /**
     * Example: an active card with both input ids set and a temporary period of 15 minutes gives
     * {statusId: "20", durationId: "15"}, plus the value of each hidden input.
     */
    @NonNull
    private Map<String, String> buildParams() {
        if (inputs == null || inputs.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, String> result = new HashMap<>(inputs.size());
        if (statusInputId != null) {
            result.put(statusInputId, String.valueOf(cardActive ? 20 : 0));
        }
        if (durationInputId != null) {
            result.put(durationInputId, String.valueOf(Minutes.standardMinutesIn(duration).getMinutes()));
        }
        // Hidden inputs are written last, so one that shares an id with the status or duration
        // input overwrites that value.
        for (FormInput input : inputs) {
            if (input instanceof HiddenInput) {
                result.put(input.getId(), ((HiddenInput) input).getValue());
            }
        }

        return result;
    }

    private void closeScreen() {
        finish();
    }

    /**
     * A null response closes the screen. Otherwise the ids that are found decide which controls
     * appear.
     */
    private void onRequestLoaded(OperationRequestResponse response) {
        if (response == null) {
            closeScreen();
            return;
        }
        confirmationStrategies = response.confirmationStrategies;
        inputs = response.inputs;
        statusInputId = findInputId(inputs, "status");
        durationInputId = findInputId(inputs, "duration");
        showPeriodOptions(durationInputId != null);
        setDetailsVisible(statusInputId != null);

        // With neither input present the user has nothing to choose, so confirmation starts
        // without waiting for the button.
        if (durationInputId == null && statusInputId == null) {
            startConfirmation();
        }
    }

    private void setDetailsVisible(boolean isVisible) {
        detailsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * When false, the options layout keeps whatever visibility the layout file gives it, and no
     * period listener is attached.
     */
    private void showPeriodOptions(boolean showOptions) {
        if (!showOptions) return;
        optionsLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < periodGroup.getChildCount(); i++) {
            View button = periodGroup.getChildAt(i);
            button.setEnabled(card.getStatus() != 21);
        }

        periodGroup.setOnCheckedChangeListener(this::onPeriodChanged);

        // The period cell stays hidden until "temporarily" is checked, and onPeriodChanged then
        // shows it.
        periodCell.setVisibility(View.GONE);
        periodCell.setOnClickListener(this::onPeriodCellClick);
        activeDurationView.setText(TimeLimitDialog.formatPeriod(this, duration));
    }

    /**
     * Checking limit_temporarily shows the cell and presets 15 minutes, since the period's fields
     * are hours, minutes, seconds and millis. Any other choice hides the cell and resets the
     * period to zero.
     */
    private void onPeriodChanged(RadioGroup radioGroup, int checkedId) {
        periodCell.setVisibility(checkedId == R.id.limit_temporarily ? View.VISIBLE : View.GONE);
        duration = checkedId == R.id.limit_temporarily ? new Period(0, 15, 0, 0) : new Period(0L);
        activeDurationView.setText(TimeLimitDialog.formatPeriod(this, duration));
    }

    private void onPeriodCellClick(View v) {
        showPeriodPicker();
    }

    /**
     * Returns the id of the first matching input. equals is called on the argument, so an input
     * with a null stereotype simply never matches.
     */
    @Nullable
    private String findInputId(@Nullable List<FormInput> inputs, @NonNull String stereotype) {
        if (inputs == null || inputs.isEmpty()) {
            return null;
        }
        for (FormInput input : inputs) {
            if (stereotype.equals(input.getStereotype())) {
                return input.getId();
            }
        }
        return null;
    }

    /**
     * With no matching module it confirms with a null strategy, and with exactly one it uses that
     * module's type. With two or more, a dialog lists the full types list and its choice goes to
     * confirmStrategy.
     */
    public void showConfirmationDialog(List<ConfirmationRequest.ConfirmationStrategy> types) {
        List<OperationConfirmationModule> modules = ModuleLookup.findModules(types);
        if (modules.isEmpty()) {
            confirmStrategy(null);
            return;
        }
        if (modules.size() == 1) {
            confirmStrategy(modules.get(0).getOperationType());
            return;
        }
        ConfirmTypeDialog dialog = ConfirmTypeDialog.newInstance(types);
        dialog.setListener(this::confirmStrategy);
        dialog.show(getSupportFragmentManager(), "select_confirmation");
    }
}
