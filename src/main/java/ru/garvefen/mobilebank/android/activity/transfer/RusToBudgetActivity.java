/*
 * Builds the input form for a transfer to a budget recipient and converts between the form's field
 * values and the flat parameter map that a check request carries. createParameterInputs lays out
 * the shared recipient fields, then a tab with TAX, CUSTOMS and OTHER sections whose nested
 * spinner groups show different fields for each chosen reason or status. On submit,
 * createCheckRequest passes the map collected by the superclass to normalizeRequestParams, which
 * moves the recipient name into the request, fills "0" placeholders and folds the helper "param_"
 * fields into TaxPeriod, TaxNumber and TaxDate. extractParams undoes that folding when a stored
 * operation is loaded back into the form. Both directions use the same four reason sets, so a
 * change to one set affects both sending and restoring.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BikInputView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.DateParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.EditTextParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterGroupView.ParameterGroupSection;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.SelectParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.SpinnerParameterGroup;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TabParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.AccountNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.AccountValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.BicValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.EightDigitsValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InnIndividualValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InnLegalValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.KbkValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.KbkValidator2;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.PhoneNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RequiredValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RussianAccountValidator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class RusToBudgetActivity extends TransferOperationCheckActivity {

    /**
     * Reasons whose TaxPeriod is assembled from the period type, number and year pickers;
     * extractParams uses the same set to split it back.
     */
    private static final Set<String> TAX_PERIOD_REASONS = new TreeSet<>(Arrays.asList("ТП", "ЗД", "БФ"));
    /**
     * Reasons whose TaxPeriod is the date from "param_taxDate", passed through unchanged; a reason
     * in neither this set nor TAX_PERIOD_REASONS gets "0" instead.
     */
    private static final Set<String> NO_PERIOD_REASONS = new TreeSet<>(Arrays.asList("ТР", "РС", "ОТ", "РТ", "ПБ", "ПР", "ИН"));
    /**
     * Reasons whose entered TaxNumber is sent; for any other reason, including a null one,
     * normalizeRequestParams writes "0".
     */
    private static final Set<String> NUMBER_REASONS = new TreeSet<>(Arrays.asList("ТР", "РС", "ОТ", "РТ", "ПБ", "ПР", "АП", "АР", "ИН", "ТЛ"));
    /**
     * Reasons whose entered TaxDate is sent; "ЗД" and "ЗТ" are absent, so those reasons send "0"
     * as the date.
     */
    private static final Set<String> DATE_REASONS = new TreeSet<>(Arrays.asList("ТП", "БФ", "ТР", "РС", "ОТ", "РТ", "ПБ", "ПР", "АП", "АР", "ИН", "ТЛ"));

    /**
     * Launches this screen; caller extras are added first when not null, then the transfer
     * strategy, operation, resources and filter are attached through putTransferExtras.
     */
    public static void start(Context context, Bundle extras,
                             TransferStrategy transferStrategy,
                             Operation operation,
                             OperationResources resources, ItemFilter supportedFilter) {
        Intent intent = new Intent(context, RusToBudgetActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        putTransferExtras(intent, transferStrategy, operation, resources, supportedFilter, null);
        context.startActivity(intent);
    }

    @Override
    protected List<ParameterInput> createParameterInputs() {
        // The order of additions is the order of fields on the form, and each string key is the
        // name the value carries in the request map. Several sections reuse the same keys
        // ("CBCcode", "TaxNumber", "TaxDate", "param_taxPeriodType"), and normalizeRequestParams
        // reads them by key alone, ignoring which section they came from.
        List<ParameterInput> parameters = new ArrayList<>();

        // Recipient name limited to 1..160 characters; it travels as "param_recipient" only until
        // normalizeRequestParams moves it into the request's full name.
        parameters.add(new EditTextParameter(this, R.string.recipient, "param_recipient")
                .addValidator(new LengthValidator(1, 160)));
        parameters.add(new EditTextParameter(this, R.string.inn_recipient, "ReceiverINN")
                .addValidator(new LengthValidator())
                .addValidator(new InnLegalValidator()));
        parameters.add(new EditTextParameter(this, R.string.kpp_recipient, "ReceiverKPP")
                .addValidator(new LengthValidator())
                .addValidator(new BicValidator()));

        // банк получателя + БИК зависимые там вводимые поля
        BikInputView bankRecipientInput = new BikInputView(this, R.string.bank_recipient, "ReceiverBankName", "ReceiverBankBIC", "ReceiverBankAccount", subscriptions);
        // Kept in a local because the recipient account validator below takes this bank input as
        // its argument; the input itself writes three keys: bank name, BIC and bank account.
        parameters.add(bankRecipientInput.addValidator(new RequiredValidator()));
        parameters.add(new EditTextParameter(this, R.string.account_recipient, "ReceiverAccount")
                .addValidator(new LengthValidator())
                .addValidator(new RussianAccountValidator(bankRecipientInput)));

        // TAX section: the "Reason" spinner writes the key of the chosen inner section (the reason
        // code) into "Reason", and normalizeRequestParams matches that code against the four
        // reason sets. The "ЗТ" entry passes a null array, cast to ParameterInput[] so Java treats
        // it as the whole varargs array rather than one null element, and so shows no extra
        // fields.
        ParameterGroupSection tax = new ParameterGroupSection(R.string.tax, "TAX",
                new EditTextParameter(this, R.string.kbk, "CBCcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new KbkValidator2()),
                new EditTextParameter(this, R.string.oktmo, "OKATOcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new PhoneNumberValidator()),
                new SpinnerParameterGroup(this, R.string.payment_reason, "Reason",
                        new ParameterGroupSection(R.string.tax_payment_reason_TP, "ТП",
                                buildTaxPeriodField(R.string.tax_period, "param_taxPeriodType"),
                                new DateParameterInput(this, R.string.tax_declaration_date, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_ZD, "ЗД",
                                buildTaxPeriodField(R.string.tax_period, "param_taxPeriodType")),
                        new ParameterGroupSection(R.string.tax_payment_reason_BF, "БФ",
                                buildTaxPeriodField(R.string.tax_period, "param_taxPeriodType"),
                                new DateParameterInput(this, R.string.tax_declaration_date, "TaxDate")
                                                .addValidator(new RequiredValidator())
                        ),
                        new ParameterGroupSection(R.string.tax_payment_reason_TR, "ТР",
                                buildNumberDateFields(
                                        R.string.deadline_for_payment, "param_taxDate",
                                        R.string.number_claim_of_tax, "TaxNumber",
                                        R.string.date_claim_of_tax, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_RS, "РС",
                                buildNumberDateFields(
                                        R.string.date_of_part_of_payment_tax, "param_taxDate",
                                        R.string.decision_number_of_installments, "TaxNumber",
                                        R.string.date_of_decision_on_installments, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_OT, "ОТ",
                                buildNumberDateFields(
                                        R.string.completion_delay_date, "param_taxDate",
                                        R.string.decision_number_of_delay, "TaxNumber",
                                        R.string.date_of_decision_on_delay, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_RT, "РТ",
                                buildNumberDateFields(
                                        R.string.date_of_part_of_payment_debt, "param_taxDate",
                                        R.string.decision_number_of_restructuring, "TaxNumber",
                                        R.string.date_of_decision_on_restructurings, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_PB, "ПБ",
                                buildNumberDateFields(
                                        R.string.completion_procedure_date, "param_taxDate",
                                        R.string.case_number_to_tribunal, "TaxNumber",
                                        R.string.date_of_decision_of_bankruptcy, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_PR, "ПР",
                                buildNumberDateFields(
                                        R.string.completion_suspension_of_foreclosure_date, "param_taxDate",
                                        R.string.decision_number_of_suspension_of_foreclosure, "TaxNumber",
                                        R.string.date_of_decision_of_suspension_of_foreclosure, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_AP, "АП",
                                buildNumberDateFieldsShort(
                                        R.string.number_of_decisions_on_attraction, "TaxNumber",
                                        R.string.date_of_decisions_on_attraction, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_AR, "АР",
                                buildNumberDateFieldsShort(
                                        R.string.number_of_execution_document, "TaxNumber",
                                        R.string.date_of_execution_document, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_IN, "ИН",
                                buildNumberDateFields(
                                        R.string.date_of_payment_part_of_credit, "param_taxDate",
                                        R.string.number_of_decision_on_granting_tax_credit, "TaxNumber",
                                        R.string.date_of_decision_on_granting_tax_credit, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_TL, "ТЛ",
                                buildNumberDateFieldsShort(
                                        R.string.number_of_arbitration_court, "TaxNumber",
                                        R.string.date_of_arbitration_court, "TaxDate")),
                        new ParameterGroupSection(R.string.tax_payment_reason_ZT, "ЗТ", (ParameterInput[]) null)
                ),
                new EditTextParameter(this, R.string.uin, "UIN")
                        .addValidator(new AccountValidator()),
                new EditTextParameter(this, R.string.purpose_of_transfer, "Ground")
                        .addValidator(new LengthValidator(1, 210)));

        // CUSTOMS section: the "TaxStatus" spinner offers "16", which asks for a document type and
        // number, and "18", which opens a nested "Reason" spinner. Here "TaxPeriod" comes straight
        // from the customs code field, while in TAX it is computed. The "00" reason has no fields,
        // and normalizeRequestParams writes "0" for its number and date.
        ParameterGroupSection customs = new ParameterGroupSection(R.string.customs, "CUSTOMS",
                new EditTextParameter(this, R.string.kbk, "CBCcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new KbkValidator()),
                new EditTextParameter(this, R.string.oktmo, "OKATOcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new PhoneNumberValidator()),
                new EditTextParameter(this, R.string.customs_code, "TaxPeriod")
                        .addValidator(new LengthValidator())
                        .addValidator(new EightDigitsValidator()),
                new SpinnerParameterGroup(this, R.string.your_status, "TaxStatus",
                        new ParameterGroupSection(R.string.customs_payment_statuses_16, "16",
                                new SelectParameter(this, R.string.identity_document, "param_payerDocumentType", R.array.array_other_payment_doc_types_keys, R.array.array_other_payment_doc_types_values)
                                        .addValidator(new LengthValidator()),
                                new EditTextParameter(this, R.string.document_number, "param_payerDocumentNumber")
                                        .addValidator(new LengthValidator(1, 210))),
                        new ParameterGroupSection(R.string.customs_payment_statuses_18, "18",
                                new SpinnerParameterGroup(this, R.string.payment_reason, "Reason",
                                        new ParameterGroupSection(R.string.customs_payment_reason_DE, "ДЕ",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_DE_number, "TaxNumber",
                                                        R.string.customs_payment_reason_DE_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_PO, "ПО",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_PO_number, "TaxNumber",
                                                        R.string.customs_payment_reason_PO_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_KT, "КТ",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_KT_number, "TaxNumber",
                                                        R.string.customs_payment_reason_KT_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_ID, "ИД",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_ID_number, "TaxNumber",
                                                         R.string.customs_payment_reason_ID_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_IP, "ИП",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_IP_number, "TaxNumber",
                                                        R.string.customs_payment_reason_IP_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_TY, "ТУ",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_TY_number, "TaxNumber",
                                                        R.string.customs_payment_reason_TY_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_BD, "БД",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_BD_number, "TaxNumber",
                                                        R.string.customs_payment_reason_BD_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_IN, "ИН",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_IN_number, "TaxNumber",
                                                        R.string.customs_payment_reason_IN_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_KP, "КП",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_KP_number, "TaxNumber",
                                                        R.string.customs_payment_reason_KP_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_DK, "ДК",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_DK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_DK_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_PK, "ПК",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_PK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_PK_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_KK, "КК",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_KK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_KK_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_TK, "ТК",
                                                buildNumberDateFieldsShort(
                                                        R.string.customs_payment_reason_TK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_TK_date, "TaxDate")),
                                        new ParameterGroupSection(R.string.customs_payment_reason_00, "00", (ParameterInput[]) null)
                                )
                        )
                ),
                new EditTextParameter(this, R.string.uin, "UIN")
                        .addValidator(new AccountValidator()),
                new EditTextParameter(this, R.string.purpose_of_transfer, "Ground")
                        .addValidator(new LengthValidator(1, 210)));

        // OTHER section: a flat field list with no spinners; the document type and number are
        // later joined into TaxNumber and the remaining tax keys get fixed values.
        ParameterGroupSection other = new ParameterGroupSection(R.string.other, "OTHER",
                new EditTextParameter(this, R.string.kbk, "CBCcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new AccountNumberValidator()),
                new EditTextParameter(this, R.string.oktmo, "OKATOcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new PhoneNumberValidator()),
                new EditTextParameter(this, R.string.uin, "UIN")
                        .addValidator(new AccountValidator()),
                new EditTextParameter(this, R.string.purpose_of_transfer, "Ground")
                        .addValidator(new LengthValidator(1, 210)),
                new SelectParameter(this, R.string.identity_document, "param_payerDocumentType", R.array.array_other_payment_doc_types_keys, R.array.array_other_payment_doc_types_values)
                        .addValidator(new LengthValidator()),
                new EditTextParameter(this, R.string.document_number, "param_payerDocumentNumber")
                        .addValidator(new LengthValidator(1, 210)));

        // The selected tab's key ("TAX", "CUSTOMS" or "OTHER") is stored under "Target", which
        // both normalizeRequestParams and extractParams switch on.
        parameters.add(new TabParameter(this, R.string.payment_type, "Target", tax, customs, other));
        // The payer's own INN, checked by the individual-INN validator, unlike the recipient INN
        // above.
        parameters.add(new EditTextParameter(this, R.string.your_inn, "CustomerINN")
                        .setInfo(-1, R.string.your_inn_description)
                        .addValidator(new InnIndividualValidator()));

        return parameters;
    }

    /**
     * Builds the period spinner used by the "ТП", "ЗД" and "БФ" reasons. Each call creates new
     * inputs, so those sections never share an instance. The four period types each pair a year
     * picker with a number list (months, quarters or the years list), except "ГД", which has a
     * year only. This matches normalizeRequestParams writing "00" as the number for "ГД".
     */
    private ParameterInput buildTaxPeriodField(@StringRes int tile, String name) {
        return new SpinnerParameterGroup(this, tile, name,
                new ParameterGroupSection(R.string.tax_payment_period_MS, "МС",
                        SelectParameter.create(this, -1, "param_taxPeriodYear"),
                        new SelectParameter(this, -1, "param_taxPeriodNumber", R.array.tax_payment_period_months_keys, R.array.tax_payment_period_months_values)),
                new ParameterGroupSection(R.string.tax_payment_period_KV, "КВ",
                        SelectParameter.create(this, -1, "param_taxPeriodYear"),
                        new SelectParameter(this, -1, "param_taxPeriodNumber", R.array.tax_payment_period_quarters_keys, R.array.tax_payment_period_quarters_values)),
                new ParameterGroupSection(R.string.tax_payment_period_PL, "ПЛ",
                        SelectParameter.create(this, -1, "param_taxPeriodYear"),
                        new SelectParameter(this, -1, "param_taxPeriodNumber", R.array.tax_payment_period_years_keys, R.array.tax_payment_period_years_values)),
                new ParameterGroupSection(R.string.tax_payment_period_GD, "ГД",
                        SelectParameter.create(this, -1, "param_taxPeriodYear"))
        );
    }

    /**
     * Three inputs for reasons with a deadline date: a required date under datePeriodName, a
     * number of 1..50 characters, and a required document date. Every caller passes
     * "param_taxDate", and each such reason is in NO_PERIOD_REASONS, so that date becomes
     * TaxPeriod.
     */
    private ParameterInput[] buildNumberDateFields(@StringRes int datePeriod, String datePeriodName,
                                                   @StringRes int number, String numberName,
                                                   @StringRes int dateTax, String dateTaxName) {
        return new ParameterInput[] {
                new DateParameterInput(this, datePeriod, datePeriodName).addValidator(new RequiredValidator()),
                new EditTextParameter(this, number, numberName).addValidator(new LengthValidator(1, 50)),
                new DateParameterInput(this, dateTax, dateTaxName).addValidator(new RequiredValidator())
        };
    }

    /**
     * Same as buildNumberDateFields without the deadline date; used by "АП", "АР", "ТЛ" and all
     * customs reasons. For the tax reasons here, TaxPeriod ends up "0" because they are in neither
     * period set.
     */
    private ParameterInput[] buildNumberDateFieldsShort(@StringRes int number, String numberName,
                                                        @StringRes int dateTax, String dateTaxName) {
        return new ParameterInput[] {
                new EditTextParameter(this, number, numberName)
                        .addValidator(new LengthValidator(1, 50)),
                new DateParameterInput(this, dateTax, dateTaxName)
                        .addValidator(new RequiredValidator())
        };
    }

    @NonNull
    @Override
    public TransferCheckRequest createCheckRequest() {
        TransferCheckRequest request = super.createCheckRequest();
        normalizeRequestParams(request);
        return request;
    }

    /**
     * Rewrites the form's map into the parameters the request sends: common fixes first, then a
     * per-Target branch that computes the tax keys and removes the helper keys. The UIN and
     * recipient steps are mirrored in extractParams.
     */
    private void normalizeRequestParams(TransferCheckRequest req) {
        Map<String, String> p = req.getParams();
        // The recipient name goes into its own request field, and the key is dropped so it is not
        // also sent as a parameter.
        req.setFullName(p.get("param_recipient"));
        p.remove("param_recipient");
        // CustomerKPP is set to "0" on every call, whatever was in the map.
        p.put("CustomerKPP", "0");
        // A blank UIN is sent as "0"; extractParams turns "0" back into an absent UIN so the field
        // reloads empty.
        if (StringUtils.isBlank(p.get("UIN"))) {
            p.put("UIN", "0");
        }
        // Only the three tab keys have branches; any other Target value leaves the map with just
        // the common changes above.
        switch (p.get("Target")) {
            case "TAX":
                // All helper values are read before any are removed below; TaxNumber and TaxDate
                // are overwritten under the same keys they were read from.
                String reason = p.get("Reason");
                String taxPeriodType = p.get("param_taxPeriodType");
                String taxPeriodNumber = p.get("param_taxPeriodNumber");
                String taxPeriodYear = p.get("param_taxPeriodYear");
                String paramTaxDate = p.get("param_taxDate");
                String taxNumber = p.get("TaxNumber");
                String taxDate = p.get("TaxDate");
                //noinspection SpellCheckingInspection
                p.put(KEY_TAX_STATUS, "ТЛ".equals(reason) ? "26" : "13");
                // After TaxStatus is set ("26" for "ТЛ", "13" for every other reason), the period
                // is chosen. For a period reason, type "КВ", number "03" and year "2024" give
                // "КВ.03.2024", and type "ГД" gives "ГД.00.2024". A NO_PERIOD reason such as "ТР"
                // keeps the param_taxDate value. Any other reason, including "АП" or "ЗТ", gives
                // "0".
                if (TAX_PERIOD_REASONS.contains(reason)) {
                    paramTaxDate = taxPeriodType
                            + '.' + ("ГД".equals(taxPeriodType) ? "00" : taxPeriodNumber)
                            + '.' + taxPeriodYear;
                } else if (!NO_PERIOD_REASONS.contains(reason)) {
                    paramTaxDate = "0";
                }
                p.put(KEY_TAX_PERIOD, paramTaxDate);
                // For example, "ЗД" is not in NUMBER_REASONS, so any stale TaxNumber left in the
                // map is replaced by "0".
                p.put(KEY_TAX_NUMBER, NUMBER_REASONS.contains(reason) ? taxNumber : "0");
                p.put(KEY_TAX_DATE, DATE_REASONS.contains(reason) ? taxDate : "0");

                // The helper keys are removed so that only the standard tax keys leave the device.
                p.remove("param_taxPeriodType");
                p.remove("param_taxPeriodNumber");
                p.remove("param_taxPeriodYear");
                p.remove("param_taxDate");
                break;
            case "CUSTOMS":
                // The customs status is read as entered and left unchanged in the map; TaxPeriod,
                // which holds the customs code, is also left unchanged.
                String taxStatus = p.get(KEY_TAX_STATUS);
                reason = p.get("Reason");
                String paymentDocType = p.get("param_payerDocumentType");
                String paymentDocNumber = p.get("param_payerDocumentNumber");

                // Status "16" replaces Reason with "0" and joins the document into TaxNumber; for
                // example, type "21" and number "123456" give "21;123456", while a blank type
                // gives "0". TaxDate becomes "0".
                if ("16".equals(taxStatus)) {
                    p.put(KEY_TAX_REASON, "0");
                    p.put(KEY_TAX_NUMBER, StringUtils.isNotBlank(paymentDocType) ? (paymentDocType + ";" + paymentDocNumber) : "0");
                    p.put(KEY_TAX_DATE, "0");
                } else if ("00".equals(reason)) {
                    p.put(KEY_TAX_NUMBER, "0");
                    p.put(KEY_TAX_DATE, "0");
                }

                // The document helper keys are removed whichever status was chosen.
                p.remove("param_payerDocumentType");
                p.remove("param_payerDocumentNumber");
                break;
            case "OTHER":
                paymentDocType = p.get("param_payerDocumentType");
                paymentDocNumber = p.get("param_payerDocumentNumber");

                // OTHER sends fixed values: status "24", and "0" for reason, period and date.
                // TaxNumber is built with the same "type;number" join as customs status "16".
                p.put(KEY_TAX_STATUS, "24");
                p.put(KEY_TAX_REASON, "0");
                p.put(KEY_TAX_PERIOD, "0");
                p.put(KEY_TAX_NUMBER, StringUtils.isNotBlank(paymentDocType) ? (paymentDocType + ";" + paymentDocNumber) : "0");
                p.put(KEY_TAX_DATE, "0");

                p.remove("param_payerDocumentType");
                p.remove("param_payerDocumentNumber");
                break;
        }
    }

    /**
     * Standard parameter keys shared by both directions. KEY_TAX_REASON is the same "Reason" key
     * the spinners write, so normalizeRequestParams overwrites the chosen reason in place.
     */
    private static final String KEY_TAX_STATUS = "TaxStatus";
    private static final String KEY_TAX_REASON = "Reason";
    private static final String KEY_TAX_PERIOD = "TaxPeriod";
    private static final String KEY_TAX_NUMBER = "TaxNumber";
    private static final String KEY_TAX_DATE = "TaxDate";

    // Restores the input fields from the stored operation parameters
    @Override
    protected Map<String, String> extractParams(TransferOperation operation) {
        // With no operation the superclass result is returned untouched; otherwise a null map is
        // replaced by an empty one before the entries below are added.
        Map<String, String> p = super.extractParams(operation);
        if (operation == null) {
            return p;
        }
        if (p == null) {
            p = new HashMap<>();
        }
        // Mirrors normalizeRequestParams: the stored full name goes back under the form's
        // recipient key.
        p.put("param_recipient", operation.getFullName());
        // "0" is the placeholder for a blank UIN, so it is removed to leave the field empty.
        if ("0".equals(p.get("UIN"))) {
            p.remove("UIN");
        }

        String target = p.get("Target");
        // Without a Target no section can be restored, so the map is returned with just the common
        // entries.
        if (target == null) {
            return p;
        }
        switch (target) {
            case "TAX":
                // The helper values start as null and are filled in only when the stored TaxPeriod
                // matches the expected shape; each key is still written to the map afterwards, so
                // stale helper values never survive.
                String paramTaxPeriod = p.get(KEY_TAX_PERIOD);
                String taxPeriodType = null;
                String taxPeriodNumber = null;
                String taxPeriodYear = null;

                // TaxPeriod validation
                if (paramTaxPeriod != null && paramTaxPeriod.length() == 10 && paramTaxPeriod.charAt(2) == '.' && paramTaxPeriod.charAt(5) == '.') {
                    // The shape check needs exactly 10 characters with dots at positions 2 and 5,
                    // as in "КВ.03.2024". The placeholder "0" fails it, so all four helper keys
                    // are cleared.
                    String reason = p.get("Reason");

                    // for these reasons the period holds a date and is kept as is
                    if (!NO_PERIOD_REASONS.contains(reason)) {
                        // A period reason is split by position: "КВ.03.2024" gives type "КВ",
                        // number "03" and year "2024", and "ГД.00.2024" gives number "00". A
                        // reason in neither set drops the value, since normalizeRequestParams
                        // would have sent "0" for it.
                        if (TAX_PERIOD_REASONS.contains(reason)) {
                            taxPeriodType = paramTaxPeriod.substring(0, 2);
                            taxPeriodNumber = paramTaxPeriod.substring(3, 5);
                            taxPeriodYear = paramTaxPeriod.substring(6, 10);
                            paramTaxPeriod = null;
                        } else {
                            paramTaxPeriod = null;
                        }
                    }
                } else {
                    paramTaxPeriod = null;
                }
                // The keys are written even when null, replacing any earlier value under them; a
                // NO_PERIOD reason restores the whole 10-character string as param_taxDate.
                p.put("param_taxPeriodType", taxPeriodType);
                p.put("param_taxPeriodNumber", taxPeriodNumber);
                p.put("param_taxPeriodYear", taxPeriodYear);
                p.put("param_taxDate", paramTaxPeriod);
                break;
            case "CUSTOMS":
                String paramPayerDocType = null;
                String paramPayerDocNumber = null;
                //noinspection SpellCheckingInspection
                if ("16".equals(p.get(KEY_TAX_STATUS))) {
                    // Only status "16" packs the document into TaxNumber, so the split is
                    // attempted only for it.
                    String paramTaxNumber = p.get(KEY_TAX_NUMBER);

                    // The pattern requires two digits and a semicolon at the start: "21;123456"
                    // gives type "21" and number "123456", while "0" or an ordinary tax number
                    // leaves both null.
                    if (paramTaxNumber != null && paramTaxNumber.matches("\\d{2};.*")) {
                        paramPayerDocType = paramTaxNumber.substring(0, 2);
                        paramPayerDocNumber = paramTaxNumber.substring(3);
                    }
                }
                p.put("param_payerDocumentType", paramPayerDocType);
                p.put("param_payerDocumentNumber", paramPayerDocNumber);
                break;
            case "OTHER":
                // OTHER always packs the document into TaxNumber, so the same split runs without a
                // status check; these variables are declared in the CUSTOMS case and shared by the
                // switch, which is why they are reset here.
                paramPayerDocType = null;
                paramPayerDocNumber = null;

                String paramTaxNumber = p.get(KEY_TAX_NUMBER);
                if (paramTaxNumber != null && paramTaxNumber.matches("\\d{2};.*")) {
                    paramPayerDocType = paramTaxNumber.substring(0, 2);
                    paramPayerDocNumber = paramTaxNumber.substring(3);
                }

                p.put("param_payerDocumentType", paramPayerDocType);
                p.put("param_payerDocumentNumber", paramPayerDocNumber);
                break;
        }

        return p;
    }
}
