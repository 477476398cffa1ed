/*
 * Drives the result screen from the data its serializable factory carries: an operation id, an
 * amount and optional card data. onAttach picks the success or error look and which action rows to
 * show. The click handlers act only in bindMode, and the save, receipt and bind actions each run a
 * WebService request registered through addSubscription, then report back to the view. recentOpId
 * is shared mutable state: a successful card link replaces it, so later template and receipt
 * requests refer to that new operation.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.ResultContract.ResultContractPresenter;
import ru.garvefen.mobilebanksdk.activity.ResultContract.ResultContractView;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import rx.functions.Action0;

public class ResultPresenter extends BasePresenterImpl implements ResultContractPresenter {
    private final ResultContractView view;
    /**
     * True only when the factory was built with its three-argument constructor; it chooses the
     * success layout and enables the actions.
     */
    private final boolean bindMode;
    private String recentOpId = null;
    private final BigDecimal amount;
    private final BindCardData bindCardData;

    public ResultPresenter(ResultContractView view, boolean bindMode,
                           String recentOpId, BigDecimal amount, BindCardData bindCardData) {
        this.view = view;
        this.bindMode = bindMode;
        this.recentOpId = recentOpId;
        this.amount = amount;
        this.bindCardData = bindCardData;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // bindMode doubles as the success flag: true gives the done icon and Ready button, false
        // the error icon and Back button.
        view.showResult(bindMode);
        // Without a non-blank operation id no row visibility is set, so the rows keep whatever the
        // layout declares.
        if (StringUtils.isNotBlank(recentOpId)) {
            view.setSaveTemplateVisible(true);

            BankFlavor flavor = BankFlavor.getCurrent();
            // Receipt sending is offered for every flavor except these four.
            if (flavor != BankFlavor.HALK && flavor != BankFlavor.AVERS
                    && flavor != BankFlavor.FINANCE && flavor != BankFlavor.BOA) {
                view.setSendReceiptVisible(true);
            }

            view.setBindCardVisible(bindCardData != null);
        }
    }

    @Override
    public void onDoneClicked() {
        // In bindMode Done returns to the app's splash screen; otherwise it just closes this
        // screen.
        if (bindMode) {
            view.openMainScreen();
        } else {
            view.finishScreen();
        }
    }

    @Override
    public void onSaveTemplateClicked() {
        if (bindMode) {
            view.showSaveTemplateDialog();
        }
    }

    @Override
    public void onSendReceiptClicked() {
        if (bindMode) {
            view.showEmailDialog();
        }
    }

    @Override
    public void bindCard() {
        if (bindCardData == null) {
            return;
        }

        view.setCancelListener(null);
        // view.showProgress runs once the request completes or fails, via doOnTerminate.
        addSubscription(
                WebService.getCardLink(bindCardData.cardId)
                        .doOnTerminate((Action0) view::showProgress)
                        .subscribe(this::onCardLinked, this::onBindCardError));
    }

    private void onCardLinked(CardLinkResponse r) {
        view.showMessageRes(R.string.bind_card_successfully);
        view.onCardBound();
        // Later saveTemplate and sendReceipt calls use the link operation's id instead of the
        // original one.
        recentOpId = r.getRecentOpId();
        // Drops the cached CardsResponse, which the link has made stale.
        WebService.removeCached(CardsResponse.class);
    }

    private void onBindCardError(Throwable e) {
        view.getNavigator().handleThrowable(e);
    }

    @Override
    public void saveTemplate(String templateName) {
        if (StringUtils.isBlank(templateName)) {
            return;
        }

        view.setCancelListener(null);
        // Templates are fetched first so the name can be checked for duplicates before anything is
        // created.
        addSubscription(
                WebService.getTemplates()
                        .subscribe(r -> onTemplatesLoaded(templateName, r), this::onTemplateLoadError));
    }

    private void onTemplatesLoaded(String templateName, TemplateResponse r) {
        if (!hasTemplateNamed(templateName, r.getTemplates())) {
            createTemplate(templateName);
        } else {
            // On a duplicate name the message is shown and the dialog reopened so the user can
            // enter another.
            view.getNavigator().showMessage(R.string.error_template_isexists);
            view.showSaveTemplateDialog();
            view.showProgress();
        }
    }

    private void onTemplateLoadError(Throwable e) {
        view.getNavigator().handleThrowable(e);
        view.showProgress();
    }

    private void createTemplate(String templateName) {
        addSubscription(
                WebService.saveTemplate(recentOpId, templateName, false)
                        .doOnTerminate((Action0) view::showProgress)
                        .subscribe(r -> onTemplateSaved(r), this::onTemplateSaveError));
    }

    private void onTemplateSaved(MainResponse response) {
        view.onTemplateSaved();
        // Drops the cached template list, which now lacks the new template.
        WebService.removeCached(TemplateResponse.class);
    }

    private void onTemplateSaveError(Throwable e) {
        view.getNavigator().handleThrowable(e);
    }

    @Override
    public void sendReceipt(String email) {
        if (StringUtils.isBlank(email)) {
            return;
        }

        view.setCancelListener(null);
        // The amount goes out in its BigDecimal.toString() form, e.g. 150.50 as "150.50", or as
        // null when the factory had none.
        BigDecimal amount = this.amount;
        String amountStr = amount != null ? amount.toString() : null;
        addSubscription(
                WebService.sendReceipt(email, recentOpId, amountStr)
                        .subscribe(response -> onEmailSent(email, response), this::onEmailError));
    }

    private void onEmailSent(String email, MainResponse response) {
        view.showProgress();
        // Remembered so the email dialog is prefilled with this address next time.
        CapabilitiesCache.saveEmail(email);
        view.onReceiptSent();
    }

    private void onEmailError(Throwable e) {
        view.showProgress();
        view.getNavigator().handleThrowable(e);
    }

    @Override
    public String getMessage(Context context) {
        if (bindCardData == null || bindCardData.cardNumber == null) {
            return null;
        }
        String cardNumber = bindCardData.cardNumber;
        // Keeps the last four characters behind an asterisk: "1234567812345678" becomes "*5678",
        // while a number of four or fewer characters, e.g. "123", becomes "*123".
        cardNumber = "*" + (cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber);
        // The string resource is used as a format pattern with the masked number as its only
        // argument.
        return String.format(context.getString(R.string.do_you_want_bind_card), cardNumber);
    }

    @Override
    public boolean isBusy() {
        // In bindMode the busy check itself navigates to the splash screen, finishes this screen
        // and reports busy; otherwise the base class decides.
        if (bindMode) {
            view.openMainScreen();
            view.finishScreen();
            return true;
        } else {
            return super.isBusy();
        }
    }

    private boolean hasTemplateNamed(String templateName, List<Operation> tmps) {
        // Exact, case-sensitive match against each template's name; an empty list yields false.
        for (Operation tmp : tmps) {
            if (templateName.equals(tmp.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Card to offer for binding: cardId goes to the link request, cardNumber only to the
     * confirmation text.
     */
    public static class BindCardData implements Serializable {
        private final String cardId;
        private final String cardNumber;

        public BindCardData(String cardId, String cardNumber) {
            this.cardId = cardId;
            this.cardNumber = cardNumber;
        }
    }

    public static class ResultPresenterFactory implements PresenterFactory<ResultPresenter, ResultContractView> {
        private final boolean hasBindData;
        private final String recentOpId;
        private final BigDecimal amount;
        private final BindCardData bindCardData;

        public ResultPresenterFactory() {
            hasBindData = false;
            recentOpId = null;
            amount = null;
            bindCardData = null;
        }

        /**
         * Sets hasBindData even when bindCardData is null, so bindMode depends on which
         * constructor was used, not on the card data.
         */
        public ResultPresenterFactory(String recentOpId, BigDecimal amount, BindCardData bindCardData) {
            hasBindData = true;
            this.recentOpId = recentOpId;
            this.amount = amount;
            this.bindCardData = bindCardData;
        }

        @NonNull
        @Override
        public ResultPresenter createPresenter(ResultContractView view) {
            return new ResultPresenter(view, hasBindData, recentOpId, amount, bindCardData);
        }
    }
}
