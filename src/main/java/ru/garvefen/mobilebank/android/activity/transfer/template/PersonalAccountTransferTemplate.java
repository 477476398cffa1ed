/*
 * Builds the form for a transfer to a personal account: eight text fields in display order and no
 * option lists. Compared with the juridical form, the INN becomes optional with 0 to 12
 * characters. An optional personal account number of up to 35 digits is added after the account.
 */
package ru.garvefen.mobilebank.android.activity.transfer.template;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class PersonalAccountTransferTemplate extends TransferTemplate {

	public PersonalAccountTransferTemplate(Resources res) {
		super(res);
	}

	@Override
	List<TransferTemplate.TransferField> createFields(Resources res) {
		List<TransferTemplate.TransferField> fields = new ArrayList<TransferTemplate.TransferField>();

		fields.add(new TransferField("Receiver", res.getString(R.string.transfer_fio), true, TYPE_TEXT, INPUT_TEXT, 1, 300, res.getString(R.string.transfer_error_fio)));
		fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_recipient_inn), false, TYPE_TEXT, INPUT_NUMBER, 0, 12, res.getString(R.string.transfer_error_recipient_inn)));
		fields.add(new TransferField("ReceiverKPP", res.getString(R.string.transfer_recipient_kpp), false, TYPE_TEXT, INPUT_NUMBER, 0, 9, res.getString(R.string.transfer_error_recipient_kpp)));
		fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, TYPE_TEXT, INPUT_NUMBER, 1, 35, res.getString(R.string.transfer_error_recipient_account)));
		// Optional fields start their length range at 0, as here with 0 to 35.
		fields.add(new TransferField("ReceiverPersAccount", res.getString(R.string.transfer_account_number_plus), false, TYPE_TEXT, INPUT_NUMBER, 0, 35, res.getString(R.string.transfer_error_account_number_plus)));
		fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, TYPE_TEXT, INPUT_NUMBER, 9, 9, res.getString(R.string.transfer_error_recipient_bank_bik)));
		fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, TYPE_TEXT, INPUT_TEXT, 1, 210, res.getString(R.string.transfer_error_payment_comment)));
		fields.add(new TransferField("PSNumber", res.getString(R.string.transfer_deal_passport), false, TYPE_TEXT, INPUT_TEXT, 0, 25, res.getString(R.string.transfer_error_deal_passport)));

		return fields;
	}

	/**
	 * Code "0" is unique here, but kind "fiz" is shared with IndividualTransferTemplate, so
	 * neither value alone names a template.
	 */
	@Override
	public String getCode() {
		return "0";
	}

	@Override
	public String getKind() {
		return "fiz";
	}
}
