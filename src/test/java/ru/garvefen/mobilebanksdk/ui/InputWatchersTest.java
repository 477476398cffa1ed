/*
 * Drives the input helpers through real EditTexts in a Robolectric activity. The card number
 * watcher groups and caps digits. LoginTextWatcher keeps a ContinueButton in step with two fields.
 * PatternFormatter fits text to a mask. Every helper reacts only to text changes, so each test
 * changes text and then reads the view or button.
 */
package ru.garvefen.mobilebanksdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.watcher.FormattingTextWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.LoginTextWatcher;
import ru.garvefen.mobilebanksdk.ui.watcher.mask.PatternFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputWatchersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The watcher is given the same EditText it listens to, so its reformatted text is written
     * back into that field.
     */
    private EditText cardNumberInput() {
        EditText editText = new EditText(activity);
        editText.addTextChangedListener(new FormattingTextWatcher(editText));
        return editText;
    }

    @Test
    public void cardNumberIsGroupedByFourAndCappedAt23() {
        EditText editText = cardNumberInput();
        editText.setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", editText.getText().toString());

        // Non-digits are dropped and the digits are cut to 19. 4111-1111-1111-1111-99999 holds 21
        // digits and keeps 4111111111111111999, which is 23 characters once grouped by four.
        editText.setText("4111-1111-1111-1111-99999");
        assertEquals("4111 1111 1111 1111 999", editText.getText().toString());

        // Typing a fifth digit: the space goes in and the cursor stays after the digit.
        editText.setText("1234");
        // The cursor is placed at the end before inserting, so the insert acts like typing. When
        // "1234" becomes "1234 5", the cursor ends at 6, after the 5 rather than before it.
        editText.setSelection(4);
        editText.getText().insert(4, "5");
        assertEquals("1234 5", editText.getText().toString());
        assertEquals(6, editText.getSelectionEnd());
    }

    @Test
    public void continueButtonFollowsItsFields() {
        ContinueButton button = new ContinueButton(activity, null);
        EditText login = new EditText(activity);
        EditText password = new EditText(activity);
        LoginTextWatcher watcher = new LoginTextWatcher(button, login, password);
        login.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);

        // With only the login filled the button is in state 0 and disabled. With both fields
        // filled it is in state 1 and enabled. Emptying one field returns it to 0.
        login.setText("user");
        assertEquals(0, button.getState());
        assertFalse(button.isEnabled());

        password.setText("secret");
        assertEquals(1, button.getState());
        assertTrue(button.isEnabled());

        login.setText("");
        assertEquals(0, button.getState());

        // State 2, set directly, also leaves the button disabled, so being enabled follows state 1
        // rather than any nonzero state.
        button.setButtonState(2);
        assertEquals(2, button.getState());
        assertFalse(button.isEnabled());
    }

    private static String format(String pattern, String text) {
        Editable editable = new SpannableStringBuilder(text);
        // The formatter is run straight on an Editable, so no view is needed and the edited text
        // is the result.
        new PatternFormatter(pattern).afterTextChanged(editable);
        return editable.toString();
    }

    @Test
    public void maskFillsLiteralsAndDropsWhatDoesNotFit() {
        // 9 takes a digit and a takes a letter. / and - are literals added when the next character
        // arrives, so "12" stays "12". "12a3" drops the letter where a digit is due, and "123456"
        // is cut at the mask's five characters.
        assertEquals("12/34", format("99/99", "1234"));
        assertEquals("12", format("99/99", "12"));
        assertEquals("12/3", format("99/99", "12a3"));
        assertEquals("12/34", format("99/99", "123456"));
        assertEquals("AB-12", format("aa-99", "AB12"));

        PatternFormatter formatter = new PatternFormatter("99/99");
        // getLength counts the literals too. isValid needs every mask position filled, so "12/3"
        // fails.
        assertEquals(5, formatter.getLength());
        assertTrue(formatter.isValid("12/34"));
        assertFalse(formatter.isValid("12/3"));
    }
}
