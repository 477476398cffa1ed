/*
 * A clickable, centered text view that opens the policy URL from ApiUrls through IntentLauncher
 * when tapped.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.endpoint.ApiUrls;

public class PrivacyPolicyButton extends AppCompatTextView {
    /**
     * Read once, when the button is constructed.
     */
    private final String policyUrl = ApiUrls.getPolicyUrl();

    public PrivacyPolicyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrivacyPolicyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClickable(true);
        setGravity(Gravity.CENTER);

        setOnClickListener(this::onButtonClick);
    }

    private void onButtonClick(View v) {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        // With no policy URL the click is ignored instead of launching an empty link.
        if (TextUtils.isEmpty(policyUrl)) {
            return;
        }

        IntentLauncher.openUrl(
                getContext(),
                policyUrl
        );
    }
}
