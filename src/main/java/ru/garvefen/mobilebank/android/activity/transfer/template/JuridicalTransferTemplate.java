/*
 * Builds the form for a transfer to a legal entity: seven text fields in display order, with no
 * list fields and so no option lists. The recipient INN is required, with both bounds at 10. KPP
 * and the deal passport number are optional, with a lower bound of 0. getCode returns "1", the
 * same as the individual template, and getKind "jur" separates them.
 */
package ru.garvefen.mobilebank.android.activity.transfer.template;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class JuridicalTransferTemplate extends TransferTemplate {

	public JuridicalTransferTemplate(Resources res) {
		super(res);
	}

	@Override
	List<TransferTemplate.TransferField> createFields(Resources res) {
		List<TransferTemplate.TransferField> fields = new ArrayList<TransferTemplate.TransferField>();

		fields.add(new TransferField("Receiver", res.getString(R.string.transfer_client_name), true, TYPE_TEXT, INPUT_TEXT, 1, 300, res.getString(R.string.transfer_error_client_name)));
		fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_recipient_inn), true, TYPE_TEXT, INPUT_NUMBER, 10, 10, res.getString(R.string.transfer_error_recipient_inn)));
		fields.add(new TransferField("ReceiverKPP", res.getString(R.string.transfer_recipient_kpp), false, TYPE_TEXT, INPUT_NUMBER, 0, 9, res.getString(R.string.transfer_error_recipient_kpp)));
		fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, TYPE_TEXT, INPUT_NUMBER, 1, 35, res.getString(R.string.transfer_error_recipient_account)));
		fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, TYPE_TEXT, INPUT_NUMBER, 9, 9, res.getString(R.string.transfer_error_recipient_bank_bik)));
		fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, TYPE_TEXT, INPUT_TEXT, 1, 210, res.getString(R.string.transfer_error_payment_comment)));
		fields.add(new TransferField("PSNumber", res.getString(R.string.transfer_deal_passport), false, TYPE_TEXT, INPUT_TEXT, 0, 25, res.getString(R.string.transfer_error_deal_passport)));

		return fields;
	}

	/**
	 * Code alone cannot tell this template from IndividualTransferTemplate; compare getKind as
	 * well.
	 */
	@Override
	public String getCode() {
		return "1";
	}

	@Override
	public String getKind() {
		return "jur";
	}
}
