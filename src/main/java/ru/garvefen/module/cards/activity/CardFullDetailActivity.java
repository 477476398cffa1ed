/*
 * Displays every field of one card passed in as a serialized Card2 extra. A header shows the name,
 * number, balance, expiry and status, followed by one row per detail item built by ViewFactory. No
 * request is made here; the data is exactly what the caller put in the intent, as
 * CardDetailActivity does from its settings dialog.
 */
package ru.garvefen.module.cards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.Card2;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.ui.ViewFactory;
import ru.garvefen.module.cards.R;

public class CardFullDetailActivity extends NavigationDrawerActivity
{
    private View cardNameBlock;
    private TextView nameView;
    private TextView numberView;
    private TextView balanceView;
    private TextView statusView;
    private TextView validThruView;
    private LinearLayout parametersLayout;
    private Card2 card;

    /**
     * The whole card travels in the intent, and onCreate casts it back from getSerializableExtra.
     */
    public static void start(Context context, Card2 card)
    {
        Intent intent = new Intent(context, CardFullDetailActivity.class);
        intent.putExtra("card", card);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_full_details_layout);
        initViews();

        card = ((Card2) getIntent().getSerializableExtra("card"));
        // Without a card the activity closes before any view is filled.
        if (card == null) finish();
        else showCard();
    }

    private void initViews() { cardNameBlock = findViewById(R.id.view_card_name);
        nameView = ((TextView) findViewById(R.id.item_name));
        numberView = ((TextView) findViewById(R.id.card_number));
        balanceView = ((TextView) findViewById(R.id.card_balance_value));
        validThruView = ((TextView) findViewById(R.id.valid_thru));
        parametersLayout = ((LinearLayout) findViewById(R.id.parameters));
        statusView = ((TextView) findViewById(R.id.card_status));
    }

    private void showCard() {
        showHeader();
        showParameters();
    }

    private void showHeader() {
        // With no name, the whole name block is hidden rather than showing an empty line.
        if ((card.getName() != null) && (!card.getName().isEmpty()))
            nameView.setText(card.getName());
        else {
            cardNameBlock.setVisibility(View.GONE);
        }
        numberView.setText(card.getNumber());

        balanceView.setText(AmountFormatter.formatCurrencyAmount(this,
                card.getBalance(),
                card.getCurrency(),
                R.style.full_detail_item_value,
                R.style.full_detail_currency_value));

        // Uses the same expiry layout as the detail header: characters 4–5, a slash, then
        // characters 2–3. The string needs at least six characters.
        validThruView.setText(String.format("%s/%s",
                card.getExpDate().substring(4, 6),
                card.getExpDate().substring(2, 4)));
        statusView.setText(CardResources.cardStatusText(card.getStatus()));
    }

    private void showParameters() {
        List<OperationDetail> details = filterDetails(card.getDetails());

        // A null or empty filtered list hides the parameters block. Items for which ViewFactory
        // returns null are skipped, so the block can still show with no rows.
        if ((details != null) && (!details.isEmpty())) {
            for (OperationDetail detail : details) {
                View view = ViewFactory.getInstance().createView(this, detail, null);
                if (view == null)
                    continue;
                parametersLayout.addView(view);
            }
        } else {
            parametersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only GPB drops security flags, credit, used credit and ledger balance; other flavors, and a
     * null list, are returned unchanged.
     */
    private List<OperationDetail> filterDetails(List<OperationDetail> details) {
        // Filled only in the GPB branch; every other flavor gets the input list itself back.
        List<OperationDetail> result = new LinkedList<>();
        if (BankFlavor.getCurrent() == BankFlavor.GPB && details != null) {
            for (OperationDetail detail : details) {
                if ("card.securityFlags".equals(detail.getStereotype())
                        || "card.credit".equals(detail.getStereotype())
                        || "card.usedCredit".equals(detail.getStereotype())
                        || "card.ledgerBalance".equals(detail.getStereotype())) {
                    continue;
                }
                result.add(detail);
            }
            return result;
        }

        return details;
    }

}
