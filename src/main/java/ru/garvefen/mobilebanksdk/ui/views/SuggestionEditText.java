/*
 * An edit text that debounces typing. Each change cancels the pending search and, when the text is
 * long enough, schedules SearchRunnable. After one second with no further edits, SearchRunnable
 * reports the current text to the TextInputListener.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;

import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;

public class SuggestionEditText extends CustomEditText {

    private static final int TEXT_INPUT_DEBOUNCE_MS = 1000;
    private static final int SEARCH_MIN_LENGTH = 3;

    private Handler handler;
    private SearchRunnable searchRunnable;

    private int debounceDelayMs = TEXT_INPUT_DEBOUNCE_MS;
    private int minQueryLength = SEARCH_MIN_LENGTH;

    public SuggestionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SuggestionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor no handler or watcher is created.
        if (isInEditMode()) {
            return;
        }
        // The no-argument Handler binds to the looper of the constructing thread, normally the UI
        // thread, so searches run there.
        handler = new Handler();
        searchRunnable = new SearchRunnable();

        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable string) {
                // Clears any pending search so only the last edit in a burst fires; this handler
                // carries nothing else.
                handler.removeCallbacksAndMessages(null);
                // Checking the previous length too lets a drop below the minimum still fire once.
                // For example, going from "abc" to "ab" posts a search, while going from "ab" to
                // "a" does not.
                if (previousLength >= minQueryLength || string.length() >= minQueryLength) {
                    handler.postDelayed(searchRunnable, debounceDelayMs);
                }
                previousLength = string.length();
            }
        });
    }

    private int previousLength = 0;

    private class SearchRunnable implements Runnable {
        @Override
        public void run() {
            if (textInputListener != null) {
                // Reads the text when the runnable runs, so the listener sees the text after the
                // delay, not the edit that scheduled it.
                textInputListener.onTextInput(getText());
            }
        }
    }

    private TextInputListener textInputListener;

    public void setTextInputListener(TextInputListener textInputListener) {
        this.textInputListener = textInputListener;
    }

    public interface TextInputListener {
        void onTextInput(Editable query);
    }
}
