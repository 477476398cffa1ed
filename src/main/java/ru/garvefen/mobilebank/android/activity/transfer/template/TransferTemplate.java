/*
 * Defines the base for transfer forms: a subclass builds its TransferField list in createFields,
 * which the constructor calls. Lookups then search that list by name and match list choices by
 * their two-character prefix. The list is static, so each new template replaces the fields seen by
 * getFields, findField and indexOfValue on every instance.
 */
package ru.garvefen.mobilebank.android.activity.transfer.template;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public abstract class TransferTemplate {

	public static int TYPE_TEXT = 1;
	public static int TYPE_LIST = 2;
	public static int TYPE_DATE = 3;

	public static int INPUT_TEXT = 1;
	public static int INPUT_NUMBER = 2;
	public static int INPUT_DATE = 3;

	private static List<TransferField> fields = new ArrayList<TransferTemplate.TransferField>();

	private String code;
	private String kind;

	/**
	 * This is an inner class, so each field needs an enclosing template; createFields, as an
	 * instance method, supplies it.
	 */
	public class TransferField {
		private String name;
		private String title;
		private boolean required;
		private int type;
		private int inputMode;
		private int minLength;
		private int maxLength;
		private String errorMessage;
		/**
		 * The list starts empty, so non-list fields return an empty list; setValues keeps the
		 * passed list itself.
		 */
		private List<String> values = new ArrayList<String>();

		public TransferField(String name, String title, boolean required, int type, int inputType, int minLength, int maxLength, String errorMessage) {
			this.name = name;
			this.title = title;
			this.required = required;
			this.type = type;
			inputMode = inputType;
			this.minLength = minLength;
			this.maxLength = maxLength;
			this.errorMessage = errorMessage;
		}

		public void setValues(List<String> values) {
			this.values = values;
		}

		public List<String> getValues() {
			return values;
		}

		public String getName() {
			return name;
		}

		public boolean isRequired() {
			return required;
		}

		public int getType() {
			return type;
		}

		public int getInputMode() {
			return inputMode;
		}

		public int getMinLength() {
			return minLength;
		}

		public int getMaxLength() {
			return maxLength;
		}

		public String getTitle() {
			return title;
		}
	}

	public abstract String getCode();

	public abstract String getKind();

	public TransferTemplate(Resources res) {
		fields = createFields(res);
		code = getCode();
		kind = getKind();
	}

	public static List<TransferField> getFields() {
		return TransferTemplate.fields;
	}

	abstract List<TransferField> createFields(Resources res);

	public TransferField findField(String name) {
		for (TransferField field : fields) {
			if (field.name.equals(name)) {
				return field;
			}
		}
		return null;
	}

	// List items are matched by their first two characters
	public static String findValueByPrefix(String prefix, List<String> list) {
		for (String item : list) {
			// An item shorter than two characters makes substring throw. The first matching item
			// wins, and null comes back when none match.
			if (item.substring(0, 2).equals(prefix)) {
				return item;
			}
		}
		return null;
	}

	public int indexOfValue(String prefix, String fieldName) {
		// An unknown field name gives null from findField and so a NullPointerException. A field
		// with no choices yields -1. For example, prefix "02" on items "01…" and "02…" returns 1.
		List<String> list = findField(fieldName).getValues();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			if (list.get(i).substring(0, 2).equals(prefix)) {
				return i;
			}
		}
		return -1;
	}
}
