/*
 * Result screen shown after a card limit change. The caller passes the outcome, the texts, and the
 * card's id and name, and the screen shows a done or error icon with one button. On success, OK
 * moves on either to the limits list or to the app's start screen or card list, depending on
 * flavor and a timing check. On failure, Back just closes the screen, and the system back key does
 * nothing either way.
 */
package ru.garvefen.module.cards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.module.cards.R;

public class CardLimitResultActivity extends NavigationDrawerActivity
{
    private boolean success;
    private String title;
    private String message;
    private String description;
    private String templateDescription;
    private String scid;
    private String cardName;
    private ImageView iconView;
    private TextView messageView;
    private TextView descriptionView;
    private Button actionButton;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance lower in the stack and closes everything
     * above it.
     */
    public static void start(Context context, boolean success, String title, String message, String description, String templateDescription, String scid, String cardName)
    {
        Intent intent = new Intent(context, CardLimitResultActivity.class);
        intent.putExtra("success", success);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("description", description);
        intent.putExtra("template_description", templateDescription);
        intent.putExtra("scid", scid);
        intent.putExtra("card name", cardName);
        // The card name extra uses the key "card name", with a space, and onCreate reads it under
        // the same key.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_limits_result_layout);
        initViews();
        // The bar title is cleared here and set from the extras in onPostCreate, after onCreate
        // has run; the up arrow is turned off.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Intent intent = getIntent();
        success = intent.getBooleanExtra("success", false);
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        description = intent.getStringExtra("description");
        templateDescription = intent.getStringExtra("template_description");
        scid = intent.getStringExtra("scid");
        cardName = intent.getStringExtra("card name");

        showResult();
    }

    private void initViews() {
        iconView = ((ImageView) findViewById(R.id.icon));
        messageView = ((TextView) findViewById(R.id.message));
        descriptionView = ((TextView) findViewById(R.id.description));
        actionButton = ((Button) findViewById(R.id.button));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setTitle(title);
    }

    private void showResult()
    {
        // Only the success branch makes the button visible; on failure its visibility is whatever
        // the layout sets.
        if (success) {
            iconView.setImageResource(R.drawable.ic_done_big);
            actionButton.setText(R.string.ok);
            actionButton.setBackgroundResource(R.drawable.bg_button_continue_main);
            actionButton.setOnClickListener(this::onOkClick);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            iconView.setImageResource(R.drawable.ic_error_big);
            actionButton.setText(R.string.back);
            actionButton.setBackgroundResource(R.drawable.bg_clickable_error);
            actionButton.setOnClickListener(this::onBackClick);
        }

        messageView.setText(message);
        descriptionView.setText(description);
    }

    private void onOkClick(View view)
    {
        openNextScreen();
    }

    private void onBackClick(View view)
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
    }

    private void openNextScreen() {
        // AVERS and FINANCE return to the limits list for the same card, passing true as the last
        // argument. Other flavors compare CardsActivity.lastResumeTime with the session timeout
        // from AppConfig. Below it, the configured splash activity is opened with the card id and
        // CLEAR_TOP; otherwise CardsActivity is opened with a fixed flag set.
        if ((BankFlavor.getCurrent() == BankFlavor.AVERS) ||
                (BankFlavor.getCurrent() == BankFlavor.FINANCE)) {
            CardLimitsActivity.start(this, scid, cardName, true);
        } else {
            AppConfig appConfig = BaseBankApplication.getInstance().getAppConfig();
            if (CardsActivity.lastResumeTime < appConfig.getSessionTimeout()) {
                Intent intent = new Intent(this, appConfig.getSplashActivity());
                intent.putExtra("id", scid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CardsActivity.class);
                intent.setFlags(71303168);
                startActivity(intent);
            }
        }
    }
}
