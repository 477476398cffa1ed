/*
 * Displays the outcome of an operation and offers follow-up actions: saving the operation as a
 * template, emailing a receipt and binding a card. A static start method puts the texts and a
 * serializable presenter factory into the intent. onCreate rebuilds the presenter from that
 * factory, shows the texts and routes row and button clicks to the presenter. The presenter
 * decides which rows are visible and calls back into the activity to open dialogs and, after a
 * successful request, to disable the finished row. Dialog confirmations pass the entered name or
 * email back to the presenter.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.ResultContract.ResultContractPresenter;
import ru.garvefen.mobilebanksdk.activity.ResultContract.ResultContractView;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;

/**
 * Activity that shows result of operation.
 */
public class ResultActivity extends NavigationDrawerActivity implements ResultContractView {

    private ResultContractPresenter presenter;
    private ImageView iconView;
    private TextView messageView;
    private TextView descriptionView;
    private Button doneButton;

    private View saveTemplateView;
    private TextView saveTemplateText;

    private View bindCardView;
    private TextView bindCardText;

    private View sendReceiptView;
    private TextView sendReceiptText;

    /**
     * Passes null bind-card data, so the presenter shows the success layout but keeps the
     * bind-card row hidden. The template and receipt rows appear only when recentOpId is
     * non-blank.
     */
    public static void startWithAmount(Context context, ResultParams params, String recentOpId, BigDecimal amount) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("parameters", params);
        intent.putExtra("presenter_creator", new ResultPresenter.ResultPresenterFactory(recentOpId, amount, null));
        context.startActivity(intent);
    }

    /**
     * Same as startWithAmount but with bind-card data, which makes the bind-card row visible when
     * recentOpId is non-blank.
     */
    public static void startWithPresenterData(Context context, ResultParams params, String recentOpId, BigDecimal amount, ResultPresenter.BindCardData bindCardData) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("parameters", params);
        intent.putExtra("presenter_creator", new ResultPresenter.ResultPresenterFactory(recentOpId, amount, bindCardData));
        context.startActivity(intent);
    }

    /**
     * The no-argument factory yields a presenter with bindMode false: error icon, a Back button
     * that finishes the screen, and action rows left as the layout defines them.
     */
    public static void start(Context context, ResultParams params) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("parameters", params);
        intent.putExtra("presenter_creator", new ResultPresenter.ResultPresenterFactory());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);

        // Views are looked up before the presenter is created and attached, so every field the
        // presenter's callbacks touch is already set.
        bindViews();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //noinspection unchecked
        PresenterFactory<ResultPresenter, ResultActivity> creator = (PresenterFactory<ResultPresenter, ResultActivity>) getIntent().getSerializableExtra("presenter_creator");
        // The factory carries recentOpId, amount and bind-card data through the intent as one
        // serializable extra, and createPresenter builds the presenter bound to this activity.
        presenter = creator.createPresenter(this);
        attachPresenter(presenter);

        // showParams ignores a missing parameters extra, leaving title and texts as they were.
        showParams((ResultActivity.ResultParams) getIntent().getSerializableExtra("parameters"));

        doneButton.setOnClickListener(this::onDoneClicked);
        saveTemplateView.setOnClickListener(this::onSaveTemplateClicked);
        sendReceiptView.setOnClickListener(this::onSendReceiptClicked);
        bindCardView.setOnClickListener(this::onBindCardClicked);
    }

    private void onDoneClicked(View view) {
        presenter.onDoneClicked();
    }

    private void onSaveTemplateClicked(View view) {
        presenter.onSaveTemplateClicked();
    }

    private void onSendReceiptClicked(View view) {
        presenter.onSendReceiptClicked();
    }

    /**
     * Unlike the other rows, the bind-card confirmation is shown here directly; the presenter is
     * only reached once the user confirms.
     */
    private void onBindCardClicked(View view) {
        this.showBindCardDialog();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.icon);
        messageView = (TextView) findViewById(R.id.text_message);
        descriptionView = (TextView) findViewById(R.id.text_description);
        saveTemplateView = findViewById(R.id.view_save_template);
        saveTemplateText = (TextView) findViewById(R.id.text_save_template);
        bindCardView = findViewById(R.id.view_bind_card);
        bindCardText = (TextView) findViewById(R.id.text_bind_card);
        sendReceiptView = findViewById(R.id.view_send_receipt);
        sendReceiptText = (TextView) findViewById(R.id.text_send_receipt);
        doneButton = (Button) findViewById(R.id.button_done);
    }

    private void showParams(ResultParams resultParams) {
        if (resultParams == null) {
            return;
        }
        setTitle(resultParams.title);
        messageView.setText(resultParams.message);
        descriptionView.setText(resultParams.description);
    }

    /**
     * isSuccessful swaps the icon, the done button's label and its background; what the button
     * does is chosen separately in the presenter's onDoneClicked.
     */
    @Override
    public void showResult(boolean isSuccessful) {
        if (isSuccessful) {
            iconView.setImageResource(R.drawable.ic_done_big);
            doneButton.setText(R.string.ready);
            doneButton.setBackgroundResource(R.drawable.bg_button_continue_main);
        } else {
            iconView.setImageResource(R.drawable.ic_error_big);
            doneButton.setText(R.string.back);
            doneButton.setBackgroundResource(R.drawable.bg_clickable_error);
        }
    }

    @Override
    public void openMainScreen() {
        Intent i = new Intent(this, BaseBankApplication.getInstance().getAppConfig().getSplashActivity());
        // With CLEAR_TOP, if the configured splash activity is already in the task, the activities
        // above it, this one included, are closed.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void showSaveTemplateDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.enter_template_name);
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_template, null);
        alertDialog.setView(dialogView);
        // The positive button gets no listener here; its listener is set after show(), so a click
        // does not dismiss the dialog automatically and onTemplateNameConfirmed decides when it
        // closes.
        alertDialog.setPositiveButton(R.string.save, null);
        alertDialog.setNegativeButton(R.string.cancel, ResultActivity::onCancelClicked);

        final EditText nameView = (EditText) dialogView.findViewById(R.id.name);
        // An error is shown while the field is empty and cleared once it has text; the check only
        // runs after the text changes, so an untouched empty field shows no error.
        nameView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    nameView.setError(null);
                } else {
                    if (nameView.getError() == null) {
                        nameView.setError(getString(R.string.error_req_param));
                    }
                }
            }
        });

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // getButton only returns the button after show(), which is why this listener is attached
        // last.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onTemplateNameConfirmed(nameView, dialog, v));
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog closes even on a blank name; the presenter's saveTemplate then returns without
     * any request.
     */
    private void onTemplateNameConfirmed(EditText nameView, AlertDialog dialog, View v) {
        presenter.saveTemplate(nameView.getText().toString());
        dialog.dismiss();
    }

    /**
     * Called by the presenter after the template request succeeds: removing the listener and
     * dimming the row to 30% opacity stops the same operation being saved again.
     */
    @Override
    public void onTemplateSaved() {
        saveTemplateView.setOnClickListener(null);
        saveTemplateView.setClickable(false);
        saveTemplateView.setAlpha(0.3f);
        saveTemplateText.setText(R.string.template_saved);
    }

    @Override
    public void showEmailDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_email, null);
        final EditText emailView = (EditText) view.findViewById(R.id.email);
        // Prefilled with the address the presenter stores through CapabilitiesCache.saveEmail
        // after a successful send.
        emailView.setText(CapabilitiesCache.getEmail());
        emailView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the template dialog, this sets or clears the error on every change.
                emailView.setError(s.length() != 0 ? null : getString(R.string.error_req_param));
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.check_to_email_title)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(R.string.check_to_email_send, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        // Replacing the positive listener after show() keeps the dialog open when the address
        // fails validation.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onEmailConfirmed(emailView, dialog, v));
    }

    private void onEmailConfirmed(EditText emailView, AlertDialog dialog, View v) {
        String email = emailView.getText().toString();
        // Patterns.EMAIL_ADDRESS is a syntax check only; an address without a domain part, for
        // instance, gets the invalid-email error and the dialog stays open.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.error_invalid_email));
        } else {
            presenter.sendReceipt(email);
            dialog.dismiss();
        }
    }

    @Override
    public void onReceiptSent() {
        sendReceiptView.setOnClickListener(null);
        sendReceiptView.setClickable(false);
        sendReceiptView.setAlpha(0.3f);
        sendReceiptText.setText(R.string.check_to_email_was_sent);
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space in the layout.
     */
    @Override
    public void setSaveTemplateVisible(boolean visible) {
        saveTemplateView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSendReceiptVisible(boolean visible) {
        sendReceiptView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBindCardVisible(boolean visible) {
        bindCardView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Disables the bind-card row after the presenter's link request succeeds, so the card cannot
     * be bound twice from this screen.
     */
    @Override
    public void onCardBound() {
        bindCardView.setOnClickListener(null);
        bindCardView.setClickable(false);
        bindCardView.setAlpha(0.3f);
        bindCardText.setText(R.string.card_bound);
    }

    private void onBindCardConfirmed(DialogInterface dialog, int which) {
        presenter.bindCard();
    }

    /**
     * The message is null when there is no card number, as after startWithAmount; otherwise it
     * names the card by its last four characters.
     */
    private void showBindCardDialog() {
        DialogHelper.showConfirmDialog(this,
                null,
                presenter.getMessage(this),
                this::onBindCardConfirmed,
                null,
                        null);
    }

    /**
     * Texts for the screen, serializable so the whole object travels as one intent extra; any of
     * the three fields may be null.
     */
    public static class ResultParams implements Serializable {
        private String title;
        private String message;
        private String description;

        public static class ResultParamsBuilder {
            private ResultParams params = new ResultParams();

            public ResultParamsBuilder setTitle(String title) {
                params.title = title;
                return this;
            }

            public ResultParamsBuilder setMessage(String message) {
                params.message = message;
                return this;
            }

            public ResultParamsBuilder setDescription(String description) {
                params.description = description;
                return this;
            }

            /**
             * Returns the builder's own instance rather than a copy, so setters called after build
             * still change the built params.
             */
            public ResultParams build() {
                return params;
            }
        }
    }
}
