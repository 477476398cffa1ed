/*
 * Builds the form for a transfer to an individual. Two option lists from string arrays feed the
 * resident and entity-type choices, and seven fields are returned in display order. Its code "1"
 * matches the juridical template, so the kind "fiz" is what tells them apart.
 */
package ru.garvefen.mobilebank.android.activity.transfer.template;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class IndividualTransferTemplate extends TransferTemplate {

	/**
	 * These are set in createFields during the superclass constructor; an initializer here would
	 * run afterwards and replace them.
	 */
	List<String> residentOptions;
	List<String> entityTypeOptions;

	public IndividualTransferTemplate(Resources res) {
		super(res);
	}

	@Override
	List<TransferTemplate.TransferField> createFields(Resources res) {
		residentOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_resident)));
		entityTypeOptions = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_entity_type)));

		List<TransferTemplate.TransferField> fields = new ArrayList<TransferTemplate.TransferField>();

		// Unlike the other templates, account and BIC here use text input with ranges of 1 to 20
		// and 1 to 12 instead of digits only.
		fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, TYPE_TEXT, INPUT_TEXT, 1, 20, res.getString(R.string.transfer_error_recipient_account)));
		fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, TYPE_TEXT, INPUT_TEXT, 1, 12, res.getString(R.string.transfer_error_recipient_bank_bik)));

		TransferField fieldResident = new TransferField("Resident", res.getString(R.string.transfer_another_bank_resident), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldResident.setValues(residentOptions);
		fields.add(fieldResident);

		TransferField fieldEntityType = new TransferField("EntityType", res.getString(R.string.transfer_another_bank_entity_type), true, TYPE_LIST, INPUT_TEXT, 0, 0, "");
		fieldEntityType.setValues(entityTypeOptions);
		fields.add(fieldEntityType);

		fields.add(new TransferField("Receiver", res.getString(R.string.transfer_another_bank_receiver), true, TYPE_TEXT, INPUT_TEXT, 1, 300, res.getString(R.string.transfer_another_bank_error_receiver)));
		// The label resource names IIN or BIN; input is numeric and 1 to 12 characters long.
		fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_iin_or_bin), true, TYPE_TEXT, INPUT_NUMBER, 1, 12, res.getString(R.string.transfer_error_recipient_inn)));
		fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, TYPE_TEXT, INPUT_TEXT, 1, 210, res.getString(R.string.transfer_error_payment_comment)));

		return fields;
	}

	@Override
	public String getCode() {
		return "1";
	}

	@Override
	public String getKind() {
		return "fiz";
	}
}
