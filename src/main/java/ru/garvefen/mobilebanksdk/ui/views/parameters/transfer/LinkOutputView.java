/*
 * Titled single-line output row that shows a URL and opens it through IntentLauncher when tapped.
 * The constructors either leave the view empty or wrap a title, link and key in a HumanValue and
 * bind it. applyChange later replaces the link and title when an incoming LinkDetail carries the
 * same id as the bound key.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.LinkDetail;

public class LinkOutputView extends TitledOutputParameter {

    private TextView linkView;
    private OutputParameter.HumanValue parameter;

    public LinkOutputView(Context context, boolean withDecor) {
        super(context, withDecor);
        initView();
        setOrientation(VERTICAL);
    }

    public LinkOutputView(Context context, String title, String link, String keyId, boolean withDecor) {
        // Builds a HumanValue whose type is this class, so the type check in bindParameter passes.
        this(context, new OutputParameter.HumanValue(title, link, keyId, LinkOutputView.class), withDecor);
    }

    public LinkOutputView(Context context, OutputParameter.HumanValue parameter, boolean withDecor) {
        this(context, withDecor);
        bindParameter(parameter);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_output_string, this);
        linkView = (TextView) findViewById(R.id.text_value);
        linkView.setMaxLines(1);
        linkView.setEllipsize(TextUtils.TruncateAt.END);
        linkView.setTextColor(getResources().getColor(R.color.text_color_main_link));
    }

    @Override
    public void bindParameter(OutputParameter.HumanValue parameter) {
        if (parameter.getType() != getClass()) {
            throw new IllegalStateException("It is not my parameter.");
        }
        this.parameter = parameter;
        setTitle(parameter.title);
        // The value is cast to String; a HumanValue holding another type fails here with a
        // ClassCastException.
        String link = (String) parameter.value;
        setLink(link);
    }

    @Override
    public boolean applyChange(OperationDetail operation) {
        // Only an operation whose id equals the bound key is handled, and then it must be a
        // LinkDetail or the cast throws; true reports that the change was applied.
        if (parameter != null && parameter.key.equals(operation.getId())) {
            linkView.setText(((LinkDetail) operation).getHref());
            setLink(((LinkDetail) operation).getHref());
            setTitle(operation.getLabel());
        } else {
            return false;
        }
        return true;
    }

    private void setLink(final String link) {
        linkView.setText(link);
        // The lambda captures the link given here, so each call replaces the click target along
        // with the text.
        linkView.setOnClickListener(view -> openLink(link, view));
    }

    private void openLink(String link, View v) {
        IntentLauncher.openUrl(getContext(), link);
    }

}
