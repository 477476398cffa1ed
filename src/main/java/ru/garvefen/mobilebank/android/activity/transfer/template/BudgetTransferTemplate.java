/*
 * Builds the form for a budget transfer. createFields loads five option lists from string-array
 * resources and returns twenty text, list and date fields in display order. The list fields take
 * their choices from those option lists. The base constructor calls createFields, so the lists are
 * filled while the superclass is still being built; getCode and getKind give "2" and "budget".
 */
package ru.garvefen.mobilebank.android.activity.transfer.template;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class BudgetTransferTemplate extends TransferTemplate {

	/**
	 * These lists are filled by createFields, not by a constructor of this class. createFields
	 * runs from the superclass constructor, before this class's field initializers, so giving
	 * these fields an initializer would overwrite the loaded lists.
	 */
	List<String> taxStatusOptions;
	List<String> taxTypeOptions;
	List<String> reasonOptions;
	List<String> docTypeOptions;
	List<String> taxPeriodOptions;

	public BudgetTransferTemplate(Resources res) {
		super(res);
	}

	@Override
	List<TransferField> createFields(Resources res) {
		// Each resource array is copied into an ArrayList so the list can grow or shrink, which
		// the fixed-size list from Arrays.asList does not allow.
		taxStatusOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_tax_statuses)));
		taxTypeOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_tax_type)));
		reasonOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_reason)));
		docTypeOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_doc_type)));
		taxPeriodOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_tax_period)));

		List<TransferTemplate.TransferField> fields = new ArrayList<TransferTemplate.TransferField>();

		// Each text field gives its key name, label, required flag, kind, keyboard mode, minimum
		// and maximum length and error text; here the payer value has both bounds set to 12.
		fields.add(new TransferField("CustomerINN", res.getString(R.string.transfer_payer_inn), true, TYPE_TEXT, INPUT_NUMBER, 12, 12, res.getString(R.string.transfer_error_payer_inn)));
		fields.add(new TransferField("Receiver", res.getString(R.string.transfer_structure_name), true, TYPE_TEXT, INPUT_TEXT, 1, 300, res.getString(R.string.transfer_error_structure_name)));
		fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_recipient_inn), true, TYPE_TEXT, INPUT_NUMBER, 10, 10, res.getString(R.string.transfer_error_recipient_inn)));
		fields.add(new TransferField("ReceiverKPP", res.getString(R.string.transfer_recipient_kpp), true, TYPE_TEXT, INPUT_NUMBER, 9, 9, res.getString(R.string.transfer_error_recipient_kpp)));
		fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, TYPE_TEXT, INPUT_NUMBER, 1, 35, res.getString(R.string.transfer_error_recipient_account)));
		fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, TYPE_TEXT, INPUT_NUMBER, 9, 9, res.getString(R.string.transfer_error_recipient_bank_bik)));
		fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, TYPE_TEXT, INPUT_TEXT, 1, 210, res.getString(R.string.transfer_error_payment_comment)));
		// UIN is optional, so its length range starts at 0.
		fields.add(new TransferField("UIN", res.getString(R.string.transfer_uin), false, TYPE_TEXT, INPUT_NUMBER, 0, 32, res.getString(R.string.transfer_error_uin)));

		// List fields pass 0, 0 and an empty error text because their input is a choice. setValues
		// hands over the same list object held in taxStatusOptions, so both names see any later
		// edit.
		TransferField fieldTaxStatus = new TransferField("TaxStatus", res.getString(R.string.transfer_payer_status), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldTaxStatus.setValues(taxStatusOptions);
		fields.add(fieldTaxStatus);

		TransferField fieldTaxType = new TransferField("TaxType", res.getString(R.string.transfer_payment_type), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldTaxType.setValues(taxTypeOptions);
		fields.add(fieldTaxType);

		TransferField fieldReason = new TransferField("Reason", res.getString(R.string.transfer_payment_reason), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldReason.setValues(reasonOptions);
		fields.add(fieldReason);

		fields.add(new TransferField("CBCcode", res.getString(R.string.transfer_kbk), true, TYPE_TEXT, INPUT_NUMBER, 1, 20, res.getString(R.string.transfer_error_kbk)));
		fields.add(new TransferField("OKATOcode", res.getString(R.string.transfer_okato), true, TYPE_TEXT, INPUT_NUMBER, 1, 11, res.getString(R.string.transfer_error_okato)));

		// The date field also has no length bounds or error text.
		fields.add(new TransferField("TaxDate", res.getString(R.string.transfer_document_date), true, TYPE_DATE, INPUT_DATE, 0, 0, ""));

		TransferField fieldDocType = new TransferField("DocType", res.getString(R.string.transfer_document_type), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldDocType.setValues(docTypeOptions);
		fields.add(fieldDocType);

		fields.add(new TransferField("TaxNumber", res.getString(R.string.transfer_document_number), true, TYPE_TEXT, INPUT_NUMBER, 1, 32, res.getString(R.string.transfer_error_document_number)));
		fields.add(new TransferField("CustCode", res.getString(R.string.transfer_customs_code), false, TYPE_TEXT, INPUT_NUMBER, 0, 8, res.getString(R.string.transfer_error_customs_code)));

		// The period is split across three fields: a required choice here and two optional numeric
		// parts of up to 2 and 4 digits.
		TransferField fieldTaxPeriod = new TransferField("TaxPeriodParam1", res.getString(R.string.transfer_taxes_period_1), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldTaxPeriod.setValues(taxPeriodOptions);
		fields.add(fieldTaxPeriod);

		fields.add(new TransferField("TaxPeriodParam2", res.getString(R.string.transfer_taxes_period_2), false, TYPE_TEXT, INPUT_NUMBER, 1, 2, res.getString(R.string.transfer_error_taxes_period_2)));
		fields.add(new TransferField("TaxPeriodParam3", res.getString(R.string.transfer_taxes_period_3), false, TYPE_TEXT, INPUT_NUMBER, 1, 4, res.getString(R.string.transfer_error_taxes_period_3)));
		fields.add(new TransferField("PSNumber", res.getString(R.string.transfer_deal_passport), false, TYPE_TEXT, INPUT_TEXT, 0, 25, res.getString(R.string.transfer_error_deal_passport)));

		return fields;
	}

	/**
	 * Code "2" appears in no other template here.
	 */
	@Override
	public String getCode() {
		return "2";
	}

	@Override
	public String getKind() {
		return "budget";
	}
}
