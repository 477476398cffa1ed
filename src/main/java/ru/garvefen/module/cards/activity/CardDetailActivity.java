/*
 * Shows one card's header details and, when allowed, a paged transaction history. It runs in
 * either a full-detail mode or a mini-statement mode, chosen by the "mini_statement" extra. The
 * static starters put the card, its id and the mode flag into the intent, and onCreate reads them.
 * In full mode it then fetches the card detail through WebService, and bindCard fills the header
 * and stores the result in cardDetail. The settings dialog, the rename dialog and the limit, block
 * and OTP actions all read cardDetail, so they depend on a finished load. Pull-to-refresh
 * invalidates the cached detail, reloads it and refreshes the visible history page, and a
 * successful return from the block screen also reloads the detail.
 */
package ru.garvefen.module.cards.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.Card2;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.ButtonBinder;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.module.cards.CardAccountItem;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.fragments.CardHistoryFragment;
import ru.garvefen.module.cards.fragments.RenameCardDialog;

public class CardDetailActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener
{
    private View infoBlock;
    private ImageView paysystemIcon;
    private TextView nameView;
    private TextView nameMaskView;
    private TextView balanceView;
    private TextView holdView;
    private TextView statusView;
    private TextView embossedNameView;
    private TextView validityView;
    /**
     * True in mini-statement mode: the detail request is never sent and bindCard never runs, so a
     * refresh only stops the spinner and refreshes the history page.
     */
    private boolean miniStatement;
    private ImageView detailIcon;
    private ImageView renameIcon;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView creditLimitView;
    private TextView creditUsedView;
    /**
     * Card passed in the intent; its id keys the detail request and every screen opened from the
     * settings dialog.
     */
    private AtmCard cardInfo;
    /**
     * Tag under which the rename dialog is added to the fragment manager, so showRenameDialog can
     * find one that is already open.
     */
    private final String renameDialogTag = "RenameCardDialog";
    /**
     * Request code passed to CardBlockActivity; onActivityResult reloads the detail only for this
     * code combined with RESULT_OK.
     */
    private final int blockRequestCode = 1;

    /**
     * Detail from the last successful load; null until bindCard first runs, so the dialogs that
     * read it need a finished load.
     */
    private Card2 cardDetail;
    /**
     * Set after a successful OTP request so that later settings dialogs in this activity no longer
     * offer the OTP button.
     */
    private boolean otpRequested = false;

    /**
     * Opens full-detail mode: mini_statement is false, so onCreate starts loading the card detail.
     */
    public static void startWithCardInfo(Context context, AtmCard card)
    {
        Log.d(" CardDetailActivity", "startWithCardInfo");
        Intent i = new Intent(context, CardDetailActivity.class);
        i.putExtra("card", card);
        i.putExtra("accountId", card.getId());
        i.putExtra("mini_statement", false);
        context.startActivity(i);
    }

    /**
     * Opens mini-statement mode through createHistoryIntent, so onCreate sends no detail request.
     */
    public static void startWithHistory(Context context, AtmCard card)
    {
        Log.d("CardDetailActivity", "startWithHistory");
        context.startActivity(createHistoryIntent(context, card));
    }

    public static Intent createMiniStatementIntent(Context context, AtmCard card, int period)
    {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("card", card);
        intent.putExtra("accountId", card.getId());
        intent.putExtra("mini_statement", true);
        intent.putExtra("period", period);
        return intent;
    }

    public static Intent createHistoryIntent(Context context, AtmCard card) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("accountId", card.getId());
        intent.putExtra("card", card);
        intent.putExtra("mini_statement", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        // initViews must run before the pager setup and loadCardDetail below, because they use
        // viewPager, tabLayout and refreshLayout.
        initViews();

        Intent intent = getIntent();
        miniStatement = intent.getBooleanExtra("mini_statement", false);
        cardInfo = ((AtmCard) intent.getSerializableExtra("card"));

        setTitle(miniStatement ? R.string.mini_statement : R.string.card_details);

        // The history pager is set up only when AccessChecker.hasNoAttribute returns true for
        // card_history; otherwise both the tab strip and the pager are hidden.
        if (AccessChecker.hasNoAttribute("card_history")) {
            setupHistoryPager();
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        
        // In mini-statement mode the detail is not requested here; loadCardDetail would return
        // early in that case anyway.
        if (!miniStatement) {
            loadCardDetail();
        }
        
        // With neither a card nor an account id in the intent, the activity closes.
        if ((cardInfo == null) && 
                (getIntent().getStringExtra("accountId") == null)) {
            finish();
            return;
        }
    }

    private void initViews() {
        infoBlock = findViewById(R.id.info_block);
        paysystemIcon = ((ImageView) findViewById(R.id.paysystem_icon));
        nameView = ((TextView) findViewById(R.id.item_name));
        nameMaskView = ((TextView) findViewById(R.id.item_name_mask));
        balanceView = ((TextView) findViewById(R.id.card_balance_value));
        holdView = ((TextView) findViewById(R.id.card_hold_value));
        creditLimitView = ((TextView) findViewById(R.id.credit_limit_value));
        creditUsedView = ((TextView) findViewById(R.id.credit_used_value));
        statusView = ((TextView) findViewById(R.id.card_status_value));
        embossedNameView = ((TextView) findViewById(R.id.embossed_name));
        validityView = ((TextView) findViewById(R.id.card_validity_value));
        detailIcon = ((ImageView) findViewById(R.id.detail_icon));
        renameIcon = ((ImageView) findViewById(R.id.rename_icon));
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        tabLayout = ((TabLayout) findViewById(R.id.sliding_tabs));
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refresh_layout));
        refreshLayout.setOnRefreshListener(this);

        detailIcon.setOnClickListener(this::onDetailIconClick);
        renameIcon.setOnClickListener(this::onRenameIconClick);
    }

    private void onDetailIconClick(View view)
    {
        showSettingsDialog();
    }

    private void onRenameIconClick(View view)
    {
        showRenameDialog();
    }

    /**
     * One page with an empty title and the key "all", which CardPagerAdapter hands to
     * CardHistoryFragment. The tab strip stays hidden even though setupWithViewPager links it to
     * the pager.
     */
    private void setupHistoryPager()
    {
        List pages = new ArrayList(1);
        pages.add(new Pair("", "all")); 

        tabLayout.setVisibility(View.GONE);
        viewPager.setAdapter(new CardPagerAdapter(getSupportFragmentManager(), pages));
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Runs on the swipe gesture: the cached detail for this account id is invalidated before
     * loadCardDetail runs, and then the visible history page is refreshed.
     */
    @Override
    public void onRefresh()
    {
        reloadCardCache();
        loadCardDetail();
        refreshHistory();
    }

    /**
     * Only the page currently shown is refreshed; the adapter finds it through the tag recorded in
     * instantiateItem. It returns early when the pager never got an adapter, which happens when
     * history is hidden.
     */
    private void refreshHistory() {
        if (viewPager.getAdapter() == null) return;

        ((CardPagerAdapter) viewPager.getAdapter())
                .getFragmentAt(viewPager.getCurrentItem()).refresh();
    }

    private void reloadCardCache() {
        CacheHelpers.CacheLoader.invalidateCardDetail(getIntent()
                .getStringExtra("accountId"));
    }

    /**
     * In mini-statement mode it only stops the refresh spinner. Otherwise the request is
     * registered through addSubscription, and errors go to the shared handler together with
     * refreshLayout.
     */
    public void loadCardDetail()
    {
        if (miniStatement) {
            refreshLayout.setRefreshing(false);
            return;
        }

        addSubscription(WebService.getCardDetail(cardInfo.getId())
                .subscribe(
                        response -> onCardDetailLoaded(response),
                        WebService.errorHandlerFull(apiClient, null, refreshLayout)));
    }

    /**
     * Stops the spinner whether or not the response succeeded. Only a successful response replaces
     * cardDetail and redraws the header; any other response goes to apiClient.handle.
     */
    private void onCardDetailLoaded(CardDetailResponse response)
    {
        refreshLayout.setRefreshing(false);
        if (response.isSuccess())
            bindCard(response.getCard());
        else
            apiClient.handle(response);
    }

    /**
     * Builds a bottom sheet of action buttons; the title bar is removed and the window background
     * is made transparent, so only the inflated layout is drawn. Settings buttons are added before
     * module buttons because getInsertIndex places module buttons relative to the cancel button,
     * which addSettingsButtons adds last.
     */
    private void showSettingsDialog()
    {
        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.card_settings_dialog);

        // The dialog spans the width and sits at the bottom edge.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.view_container);

        addSettingsButtons(container, dialog);
        addModuleButtons(container, dialog);
        dialog.show();
    }

    /**
     * Each button is inflated with container as root, which attaches it and returns the container,
     * so the new button is fetched as the last child. The order is limits, restrictions, full
     * details, OTP, block or unblock, and then cancel, which is always present and always last.
     */
    private void addSettingsButtons(ViewGroup container, Dialog dialog) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (ModuleSettings.isCardLimitsEnabled()) {   
            inflater.inflate(R.layout.item_card_settings_dialog, container);
            Button button = (Button) container.getChildAt(container.getChildCount() - 1);
            button.setText(R.string.view_limits);
            button.setOnClickListener(openLimits(dialog));
        }

        if (ModuleSettings.isGeoRestrictionsEnabled()) {
            inflater.inflate(R.layout.item_card_settings_dialog, container);
            Button button = (Button) container.getChildAt(container.getChildCount() - 1);
            button.setText(R.string.view_restrictions);
            button.setOnClickListener(openRestrictions(dialog));
        }

        if (ModuleSettings.isFullCardDetailsEnabled()) {
            inflater.inflate(R.layout.item_card_settings_dialog, container);
            Button button = (Button) container.getChildAt(container.getChildCount() - 1);
            button.setText(R.string.full_details);
            button.setOnClickListener(openFullDetails(dialog));
        }
        
        // OTP is offered only when the PIN is not set, no OTP has been requested in this activity
        // yet, and AccessChecker reports that the card lacks the card_request_otp attribute.
        if (cardDetail.isPinNotSet() && !otpRequested && !AccessChecker.hasAnyAccessAttribute(cardDetail, "card_request_otp")) {
            inflater.inflate(R.layout.item_card_settings_dialog, container);
            Button button = (Button)container.getChildAt(container.getChildCount() - 1);
            button.setText(R.string.request_otp);
            button.setOnClickListener(requestOtp(button, dialog));
        }
        
        // Status 0 offers blocking and status 20 offers unblocking, both opening
        // CardBlockActivity; any other status shows neither button.
        if (cardDetail.getStatus() == 0) {
            inflater.inflate(R.layout.item_card_settings_dialog, container);
            Button button = (Button) container.getChildAt(container.getChildCount() - 1);
            button.setText(R.string.block_card);
            button.setTextColor(ContextCompat.getColor(this, R.color.red));
            button.setOnClickListener(blockCard(dialog));
        } else if (cardDetail.getStatus() == 20) {
            inflater.inflate(R.layout.item_card_settings_dialog, container);
            Button button = (Button) container.getChildAt(container.getChildCount() - 1);
            button.setText(R.string.unblock_card);
            button.setTextColor(ContextCompat.getColor(this, R.color.red));
            button.setOnClickListener(unblockCard(dialog));
        }

        inflater.inflate(R.layout.item_card_settings_dialog, container);
        Button button = (Button) container.getChildAt(container.getChildCount() - 1);
        button.setText(R.string.cancel);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
        // 10dp of space above cancel, e.g. 30px at density 3.0.
        layoutParams.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics()), 0, 0);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    /**
     * Dismisses the sheet before navigating; the title passed is the card's name, or its number
     * when the name is empty.
     */
    private View.OnClickListener openLimits(Dialog dialog) {
        return view -> {
            dialog.dismiss();
            CardLimitsActivity.start(this, cardInfo.getId(), cardTitle(cardDetail), false);
        };
    }

    private View.OnClickListener openRestrictions(Dialog dialog) {
        return view -> {
            Intent intent = new Intent(CardDetailActivity.this, CardRestrictionsActivity.class);
            intent.putExtra("id", cardInfo.getId());
            dialog.dismiss();
            startActivity(intent);
        };
    }

    private View.OnClickListener openFullDetails(Dialog dialog) {
        return view -> {
            dialog.dismiss();
            CardFullDetailActivity.start(CardDetailActivity.this, cardDetail);
        };
    }

    /**
     * The request starts on tap, and doOnSubscribe disables the button so that further taps do
     * nothing while it is pending. onNext and onError both call onCompleted themselves, which
     * re-enables the button and closes the sheet after the first response or error. On success
     * otpRequested is set, the button is hidden and an alert confirms the request.
     */
    private View.OnClickListener requestOtp(Button button, Dialog dialog) {
        return view -> addSubscription(WebService.requestCardOtp(cardDetail.getId())
                        .doOnSubscribe(() -> disableButton(button))
                        .subscribe(new Subscriber<MainResponse>() {
                            @Override
                            public void onCompleted() {
                                button.setEnabled(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                apiClient.handleThrowable(e);
                                onCompleted();
                            }

                            @Override
                            public void onNext(MainResponse response) {
                                if (response.isSuccess()) {
                                    otpRequested = true;
                                    button.setVisibility(View.GONE);
                                    new AlertDialog.Builder(CardDetailActivity.this)
                                            .setTitle(R.string.alert_otp_requested_title)
                                            .setMessage(R.string.alert_otp_requested_message)
                                            .setPositiveButton(R.string.ok,
                                                    (di, which) -> dismissDialog(di, which))
                                            .create().show();
                                } else {
                                    apiClient.handle(response);
                                }
                                onCompleted();
                            }

                            private void dismissDialog(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        }));
    }

    private static void disableButton(Button button) {
        button.setEnabled(false);
    }

    /**
     * Opens CardBlockActivity with blockRequestCode, so a RESULT_OK return reloads the detail in
     * onActivityResult.
     */
    private View.OnClickListener blockCard(Dialog dialog) {
        return view -> {
            dialog.dismiss();
            CardBlockActivity.start(CardDetailActivity.this, blockRequestCode, cardDetail);
        };
    }

    private View.OnClickListener unblockCard(Dialog dialog) {
        return view -> {
            dialog.dismiss();
            CardBlockActivity.start(CardDetailActivity.this, blockRequestCode, cardDetail);
        };
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Each ButtonBinder from ModuleRegistry gets a fresh button inflated without attaching, so
     * that its position can be chosen. The binder sets it up with the dialog, cardDetail and a
     * CardAccountItem wrapping cardInfo, and getInsertIndex picks where it goes.
     */
    private void addModuleButtons(ViewGroup container, Dialog dialog) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (ButtonBinder binder : ModuleRegistry.getModules(ButtonBinder.class)) {
            Button button = (Button) inflater.inflate(
                    R.layout.item_card_settings_dialog, container, false);
            binder.bind(button, dialog, cardDetail, new CardAccountItem(cardInfo));
            container.addView(button, getInsertIndex(binder.getLabelRes(), container));
        }
    }

    // Positions at or past the last (cancel) button are moved to the top
    private int getInsertIndex(int index, ViewGroup container) {
        // Example: with limits, full details and cancel present (three children), an index of 0 or
        // 1 is kept, while 2 or more lands at the top.
        if (index >= container.getChildCount() - 1) {
            return 0;
        }
        return index;
    }

    /**
     * Returns without showing a second dialog when one with renameDialogTag is already visible.
     * The current name comes from cardDetail, so this needs a loaded detail.
     */
    private void showRenameDialog() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag(renameDialogTag);
        if ((prev != null) && (prev.isVisible())) {
            return;
        }
        DialogFragment dialog = RenameCardDialog.newInstance(cardInfo.getId(), this.cardDetail.getName());
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), renameDialogTag);
    }

    /**
     * Uses the name when it is non-null and non-empty, and otherwise the number; for example, an
     * empty name gives the number.
     */
    private String cardTitle(Card2 card) {
        if ((card.getName() != null) && (!card.getName().isEmpty())) {
            return card.getName();
        }
        return card.getNumber();
    }

    /**
     * Makes the header visible and stores the card for the dialogs. The hold line is hidden for
     * every flavor except SGB, and the credit limit line is always hidden here although it is
     * still filled below.
     */
    private void bindCard(Card2 card) {
        infoBlock.setVisibility(View.VISIBLE);
        cardDetail = card;

        if (BankFlavor.getCurrent() != BankFlavor.SGB) {
            holdView.setVisibility(View.GONE);
        }
        creditLimitView.setVisibility(View.GONE);

        // Used credit is shown only when the credit amount's long value is non-zero and used
        // credit is above zero. For example, a credit of 50000 with 0 used stays hidden, and a
        // credit of 0.5 truncates to 0 and hides the line too.
        creditUsedView.setVisibility((card.getCredit().getAmount().longValue() != 0L) &&
                (card.getUsedCredit().getAmount().doubleValue() > 0.0D) ?
                View.VISIBLE : View.GONE);

        String number = card.getNumber();
        String name = card.getName();
        // With a name, the mask line shows '*' plus the number's last four characters, so a number
        // ending in 5678 gives *5678; the number needs at least four characters or substring
        // throws. The title then comes from cardTitle, which picks the same text.
        if ((name != null) && (!name.isEmpty())) {
            nameView.setText(name);
            nameMaskView.setVisibility(View.VISIBLE);
            nameMaskView.setText(String.format("*%s",
                    number.substring(number.length() - 4)));
        } else {
            nameView.setText(number);
        }

        nameView.setText(cardTitle(card));
        statusView.setText(CardResources.cardStatusText(card.getStatus()));

        String embossedName = card.getEmbossedName();
        if (!TextUtils.isEmpty(embossedName)) {
            embossedNameView.setText(embossedName);
            embossedNameView.setVisibility(View.VISIBLE);
        } else {
            embossedNameView.setVisibility(View.GONE);
        }

        // For BOA the card's access attributes become exactly card_request_otp, before the
        // settings dialog reads them in its OTP check.
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            card.setAccessAttributes(Collections.singletonList("card_request_otp"));
        }

        // Shows characters 4–5 and then 2–3 of the expiry string, so "ABCDEF" gives "EF/CD"; a
        // string shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        validityView.setText(String.format("%s/%s",
                card.getExpDate().substring(4, 6),
                card.getExpDate().substring(2, 4)));
        
        balanceView.setText(AmountFormatter.formatCurrencyAmount(this,
                card.getBalance(), 
                card.getCurrency(), 
                R.style.detail_header_balance,
                R.style.detail_header_balance_currency));
        holdView.setText(getString(R.string.holded) + ": " +
                AmountFormatter.formatCurrencyAmount(this,
                card.getHold().getAmount(), 
                card.getCurrency(), 
                R.style.detail_header_hold,
                R.style.detail_header_hold_currency));


        // The last argument is true when the credit amount's long value is below zero.
        creditLimitView.setText(getString(R.string.credit_limit) + ": " +
                AmountFormatter.formatCurrencyAmount(this,
                card.getCredit().getAmount(), 
                card.getCurrency(), 
                R.style.detail_header_hold,
                R.style.detail_header_hold_currency,
                card.getCredit().getAmount().longValue() < 0L));

        creditUsedView.setText(getString(R.string.used) + ": " +
                AmountFormatter.formatCurrencyAmount(this,
                card.getUsedCredit().getAmount(),
                card.getCurrency(),
                R.style.detail_header_hold,
                R.style.detail_header_hold_currency));

        paysystemIcon.setImageResource(CardResources.cardBrandIcon(card));
    }

    /**
     * Only blockRequestCode is handled here. A result other than RESULT_OK leaves the shown detail
     * as it was, and other request codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == blockRequestCode) {
            if (resultCode == RESULT_OK)
                loadCardDetail();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pager adapter over (title, filter) pairs that creates one CardHistoryFragment per pair.
     */
    public static class CardPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private final List<Pair<String, String>> pages;
        /**
         * Position-to-tag map filled in instantiateItem; only positions instantiated so far have
         * entries.
         */
        private Map<Integer, String> fragmentTags;

        public CardPagerAdapter(FragmentManager fragmentManager,
                                List<Pair<String, String>> pages) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.pages = pages;

            fragmentTags = new HashMap<Integer, String>();
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with the page's tag exists yet;
         * the filter passed is the pair's second element.
         */
        @Override
        public Fragment getItem(final int pos) {
            return CardHistoryFragment.newInstance(pages.get(pos).second);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return pages.get(position).first;
        }

        /**
         * super.instantiateItem returns either an existing fragment found by tag or a new one from
         * getItem. Recording the tag here covers both cases, while getItem is skipped for
         * fragments that already exist.
         */
        @Override
        public Object instantiateItem(final ViewGroup container,
                                      final int position) {
            // Remember the fragment tag so the page can be looked up later
            final Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                final Fragment fragment = (Fragment) object;
                final String tag = fragment.getTag();
                fragmentTags.put(position, tag);
            }

            return object;
        }

        /**
         * Returns null for a position that has not been instantiated; otherwise it looks the
         * fragment up again through the fragment manager.
         */
        public CardHistoryFragment getFragmentAt(int pos) {
            final String tag = fragmentTags.get(pos);
            if (tag == null) {
                return null;
            }
            return (CardHistoryFragment) fragmentManager.findFragmentByTag(tag);
        }

    }

}
