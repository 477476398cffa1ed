/*
 * Checks a password against a policy. The password must use only allowed characters, be at least
 * minLength long, and contain at least one digit and one letter from allowedChars. The current
 * BankFlavor sets both the minimum length and the letter set. The constructor stores the result
 * and, on failure, a localized message from the application's resources.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;

import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;

public class PasswordValidator {

	/**
	 * Computed once when the class loads, so changing the flavor afterwards has no effect.
	 */
	private static int minLength = BankFlavor.getCurrent().equals(BankFlavor.BOA) ? 10 : 6;

	private static String allowedChars = (BankFlavor.getCurrent().equals(BankFlavor.BOA))
		? "\u0430-\u044f\u0410-\u042f\u0451\u0401a-zA-Z\u00c2\u00e2\u00ca\u00ea\u00ce\u00ee\u00d4\u00f4\u00db\u00fb\u00c0\u00e0\u00c8\u00e8\u00d9\u00f9\u00c9\u00e9\u00c0\u00e0\u00c8\u00e8\u00d9\u00f9\u00c7\u00e7\u00cb\u00eb\u00cf\u00ef\u00dc\u00fc\u0178\u00ff"
		: "\u0430-\u044f\u0410-\u042f\u0451\u0401a-zA-Z";
	private String error = "";

	private boolean valid;

	public PasswordValidator(String password) {
		valid = matchesPolicy(password);
		if (!valid) {
			error = getValidationError(password, BaseBankApplication.getInstance());
		}
	}

	public boolean isValid() {
		return valid;
	}

	public String getError() {
		return error;
	}

	static boolean matchesPolicy(String password) {
		// The first lookahead requires every character to come from the allowed set and the length
		// to be at least minLength. The next two require a digit and a letter. With a minimum of
		// 6, "abc123" passes and "abcdef" fails.
		return Pattern.compile("^(?=["+allowedChars+"0-9@:;_#*.,?!'=+%<>$|~^&\\-\\(\\)\\\"\\{\\}\\[\\]\\\\\\/]{"+minLength+",}$)(?=.*?\\d)(?=.*?[" + allowedChars + "]).*").matcher(password).matches();
	}

	static String getValidationError(String password, Context context) {
		if (matchesPolicy(password)) {
			return "";
		} else {
			// The checks run in order: length, then digit, then letter. With a minimum of 6, "abc
			// 12345" passes all three and falls through to the illegal-character message because
			// of the space.
			if (password.length() < minLength) {
				return String.format(context.getString(R.string.error_checkpass_length), minLength);
			} else if (!Pattern.compile("^(?=.*?\\d).*").matcher(password).matches()) {
				return context.getString(R.string.error_checkpass_nodigit);
			} else if (!Pattern.compile("^(?=.*?["+allowedChars+"]).*").matcher(password).matches()) {
				return context.getString(R.string.error_checkpass_nochar);
			}
		}
		return context.getString(R.string.error_checkpass_illegal);
	}
}
