/*
 * Lets the user pick a bank from autocomplete suggestions and keeps the pick as one BankDetails
 * value. Suggestions come from a BankBikAdapter that shares the CompositeSubscription given to the
 * constructor. Picking a suggestion, or calling setValues with all three keys present, goes
 * through setBik, which fills the name, BIC and account rows and re-validates. getValues and
 * getHumanValues return the bank under the keys held in FieldKeys, and matchesCondition shows a
 * server message when its id equals any of those keys.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.BankDetails;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.ui.adapters.BankBikAdapter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import rx.subscriptions.CompositeSubscription;

/**
 * Parameter entering and viewing BIK bank parameters.
 * {@link FieldKeys} holds the keys of the bank name, BIK and correspondent account values.
 */
public class BikInputView extends ErrorParameter<Validator<Object>> {
    /**
     * Created on the first addValidator call; until then it is null and is passed as null to the
     * inherited validate helper.
     */
    private List<Validator<Object>> validators;
    /**
     * The only stored result: getValues, getBik and validation all read it. It stays null until a
     * suggestion is picked or setValues gets all three keys, and typing without picking leaves it
     * unchanged.
     */
    private BankDetails selectedBank;
    private TextView accountText;
    private TextView bikText;
    private AutoCompleteTextView bikInput;
    private View bikContainer;
    private View accountContainer;
    private ParameterInput.ValueChangeListener changeListener;
    /**
     * Attribute keys for the name, BIC and account values; matchesCondition allows any of them to
     * be null.
     */
    private final FieldKeys keys;
	private CompositeSubscription subscriptions;

    public BikInputView(Context context, @StringRes int titleRes, String nameKey, String bicKey, String accountKey, CompositeSubscription subscriptions) {
		this(context, StringUtils.getStringOrNull(context, titleRes), nameKey, bicKey, accountKey, subscriptions);
	}

    /**
     * initView runs last because the adapter it creates needs the subscriptions field already set.
     */
    public BikInputView(Context context, String title, String nameKey, String bicKey, String accountKey, CompositeSubscription subscriptions) {
        super(context, title);
        this.keys = new FieldKeys(nameKey, bicKey, accountKey);
		this.subscriptions = subscriptions;

        initView();
    }

    void initView() {
        // Inflates into the parent's container; findViews must follow because the views exist only
        // after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_bank_bik, container);
        findViews();

        bikInput.setAdapter(new BankBikAdapter(subscriptions));
        bikInput.setThreshold(3);
        bikInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are cast to BankDetails, so it must hold only that type.
                onBankSelected((BankDetails) parent.getItemAtPosition(position));
            }
        });
    }

    private void findViews() {
        bikInput = (AutoCompleteTextView) findViewById(R.id.auto_complete_bik);

        bikContainer = findViewById(R.id.view_bik);
        bikText = (TextView) findViewById(R.id.text_bik);

        accountContainer = findViewById(R.id.view_correspondent_account);
        accountText = (TextView) findViewById(R.id.text_correspondent_account);
    }

    /**
     * Selection path: unlike setValues, it also notifies the change listener once the view is
     * filled and validated.
     */
    private void onBankSelected(BankDetails bank) {
        setBik(bank);

        if (changeListener != null) {
            changeListener.onChange(this);
        }
    }

    private void setBik(BankDetails bank) {
        selectedBank = bank;
        bikInput.setText(bank.name);

        // Rows with a blank value are hidden; e.g. a bank with an empty account shows only the BIC
        // row.
        bikContainer.setVisibility(StringUtils.isBlank(bank.bic) ? View.GONE : View.VISIBLE);
        bikText.setText(bank.bic);

        accountContainer.setVisibility((StringUtils.isBlank(bank.account)) ? View.GONE : View.VISIBLE);
        accountText.setText(bank.account);

        validate();
    }

    @Override
    public void setValues(@NonNull Map<String, String> attributes) {
        String bankName = attributes.get(keys.nameKey);
        String bankBik = attributes.get(keys.bicKey);
        String bankAccount = attributes.get(keys.accountKey);
        // All three values are required; if any is missing the call does nothing and the earlier
        // selection stays.
        if (bankName == null || bankBik == null || bankAccount == null) {
            return;
        }

        BankDetails bank = new BankDetails();
        bank.name = bankName;
        bank.bic = bankBik;
        bank.account = bankAccount;
        setBik(bank);
    }

    @NonNull
    @Override
    public Map<String, String> getValues() {
        Map<String, String> result = new ArrayMap<>(2);
        // With no bank picked the map is empty rather than holding null values.
        if (selectedBank == null) {
            return result;
        }

        result.put(keys.nameKey, selectedBank.name);
        result.put(keys.bicKey, selectedBank.bic);
        result.put(keys.accountKey, selectedBank.account);
        return result;
    }

    @NonNull
    @Override
    public List<OutputParameter.HumanValue> getHumanValues() {
        // Hands the whole BankDetails and the keys to BankOutputView for display.
        return Collections.singletonList(new OutputParameter.HumanValue(getTitle(), selectedBank, keys, BankOutputView.class));
    }

    @Override
    public ParameterInput<Validator<Object>> addValidator(@NonNull Validator<Object> validator) {
        if (validators == null) {
            validators = new ArrayList<>(3);
        }
        validators.add(validator);

        return this;
    }

    @Override
    public boolean validate() {
        // The inherited helper runs the validators against selectedBank; its message, or null when
        // valid, goes to setError and decides the result.
        String error = validate(getContext(), validators, selectedBank);
        setError(error);

        return error == null;
    }

    @Override
    public void setOnValueChangeListener(ParameterInput.ValueChangeListener listener) {
        changeListener = listener;
    }

    public String getBik() {
        return selectedBank == null ? null : selectedBank.bic;
    }

    @Override
    public boolean matchesCondition(@NonNull EnrollmentDetail condition) {
        // Matches when the condition id equals any non-null key; e.g. an id equal to bicKey
        // matches and its message becomes this view's error.
        boolean matched =
            keys.accountKey != null && keys.accountKey.equals(condition.getId()) ||
            keys.bicKey != null && keys.bicKey.equals(condition.getId()) ||
            keys.nameKey != null && keys.nameKey.equals(condition.getId());

        if (matched) {
            setError(condition.getMessage());
        }

        return matched;
    }

    /**
     * Serializable so it can be serialized along with a HumanValue that carries it.
     */
    public static class FieldKeys implements Serializable {
        String nameKey;
        String bicKey;
        String accountKey;

        public FieldKeys(String nameKey, String bicKey, String accountKey) {
            this.nameKey = nameKey;
            this.bicKey = bicKey;
            this.accountKey = accountKey;
        }
    }
}
