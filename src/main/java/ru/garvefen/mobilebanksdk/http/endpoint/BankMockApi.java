/*
 * Implements the bank API without a network. Each call is handed to the FakeWebServiceStorage
 * singleton, through its card, info, payment, password, bank and misc services, or to the
 * OperationService singleton. Calls that only need a plain reply go to StubResponses. Operation
 * checks, executions, completions, templates and recent operations go to OperationService. Most
 * methods pass on only the arguments those services take. The only logic of its own is the
 * confirmation choice applied to check replies and the timestamp filter on messages.
 */
package ru.garvefen.mobilebanksdk.http.endpoint;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;
import ru.garvefen.mobilebanksdk.cards.OperationService;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.Message2;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.endpoint.BankApi;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * Fake mode: the bank API answered by the app's own fake backend (FakeWebServiceStorage and its
 * services, OperationService), with no network. The stand-in bank server answers through it too.
 */
public class BankMockApi implements BankApi {

    /**
     * Looked up on every call instead of kept in a field, so whatever instance getInstance returns
     * at that moment answers.
     */
    private FakeWebServiceStorage storage() {
        return FakeWebServiceStorage.getInstance();
    }

    /**
     * Looked up on every call in the same way.
     */
    private OperationService operations() {
        return OperationService.getInstance();
    }

    /**
     * The fake's check reply asks for the confirmation the user chose, as the bank does (a code by
     * SMS when none was chosen); a scratch card code names card 123456, code 3.
     */
    private PaymentCheckResponse paymentCheck(ConfirmationRequest.ConfirmationStrategy strategy) {
        // A null reply is returned as it is, and a null strategy leaves the reply's confirmation
        // type unchanged.
        PaymentCheckResponse response = operations().getPaymentCheck();
        if (response != null && strategy != null) {
            // Expects every non-null check reply to carry a confirmation request, whose type is
            // overwritten with the chosen strategy.
            response.getConfirmReq().setType(strategy);
            // Only the scratch-code strategy sets the card number and code id; other strategies
            // keep whatever the reply already held there.
            if (strategy == ConfirmationRequest.ConfirmationStrategy.SCRATCH_CODE) {
                response.getConfirmReq().setScardNum("123456");
                response.getConfirmReq().setScodeId("3");
            }
        }
        return response;
    }

    @Override
    public AboutResponse getAbout() throws Exception {
        // Getters like this one pass straight to the matching storage service and return its reply
        // unchanged.
        return storage().infoService.getAbout();
    }

    @Override
    public AccountsResponse getAccounts() throws Exception {
        return storage().accountsService.getAccounts();
    }

    @Override
    public AnnouncementsResponse getAnnouncements() throws Exception {
        return storage().miscService.getAnnouncements();
    }

    @Override
    public CancelOperationResponse cancelOperation(String operationId) throws Exception {
        // Cancellation and status lookups both go through OperationService by id.
        return operations().cancelOperation(operationId);
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws Exception {
        return storage().bankService.getCapabilities();
    }

    @Override
    public CardDetailResponse getCardDetail(String cardId) throws Exception {
        // The card id picks the card in the card service, here and for limits.
        return storage().cardService.getCardDetail(cardId);
    }

    @Override
    public CardLimitsResponse getCardLimits(String cardId) throws Exception {
        return storage().cardService.getCardLimits(cardId);
    }

    /**
     * Device information.
     */
    @Override
    public MainResponse sendDeviceInfo(String appVersion) throws Exception {
        // Answered by StubResponses; the version string reaches no service.
        return StubResponses.createMainResponse();
    }

    @Override
    public CardsResponse getCards() throws Exception {
        return storage().cardService.getCards();
    }

    @Override
    public CardRestrictionsResponse getCardRestrictions(String cardId) throws Exception {
        // Restrictions come per card from the card service.
        return storage().cardService.getCardRestrictions(cardId);
    }

    @Override
    public CardsNonFinancialResponse getNonFinancialCards() throws Exception {
        return storage().cardService.getNonFinancialCards();
    }

    @Override
    public CheckStatusResponse getCheckStatus(String checkId) throws Exception {
        return operations().getOperationStatus(checkId);
    }

    /**
     * Repayment check.
     */
    @Override
    public CommonCheckResponse checkRepayment(TransferCheckRequest request) throws Exception {
        // Calls getPaymentCheck directly rather than paymentCheck, so no confirmation strategy is
        // applied; checkTransfer does the same.
        return operations().getPaymentCheck();
    }

    @Override
    public ContactsResponse getContacts() throws Exception {
        return storage().infoService.getContacts();
    }

    @Override
    public CommonExecuteResponse executePayment(PaymentExecuteRequest paymentExecuteRequest) throws Exception {
        // Provider payments go to the payment service, while recent, template and transfer
        // executions go to OperationService.
        return storage().paymentService.executePayment(paymentExecuteRequest);
    }

    @Override
    public CommonExecuteResponse executeRecentPayment(RecentExecuteRequest request) throws Exception {
        // executeTemplate calls the same method, so recent and template executions behave alike
        // here.
        return operations().executeRecent(request);
    }

    /**
     * Repayment execution.
     */
    @Override
    public CommonExecuteResponse executeRepayment(TransferExecuteRequest request) throws Exception {
        // Goes to executeTransferSimple, while executeTransfer goes to
        // OperationService.executeTransfer.
        return operations().executeTransferSimple(request);
    }

    @Override
    public EnrollmentResponse enroll(Map<String, String> identificationDatas) throws Exception {
        // Enrollment is handled by the storage object itself, not by one of its services.
        return storage().enroll(identificationDatas);
    }

    @Override
    public GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception {
        return storage().miscService.getConfirmationStrategies(request);
    }

    @Override
    public DevicesListResponse getDevices() throws Exception {
        return storage().bankService.getDevices();
    }

    /**
     * Card status change, confirm step.
     */
    @Override
    public OperationConfirmResponse confirmCardStatusChange(String cardId, ConfirmationRequest.ConfirmationStrategy strategy, Map<String, String> fields) throws Exception {
        // The reply comes from the card service alone; card id, strategy and fields are not passed
        // on.
        return storage().cardService.getOperationConfirm();
    }

    /**
     * Card history; the second argument is the transaction state.
     */
    @Override
    public HistoryResponse getHistory(HistoryRequest request, String transactionState) throws Exception {
        // The request's id is passed as the card id, together with page, period and state.
        return storage().cardService.getCardHistory(request.getId(), request.getPage(), request.getStartDate(),
                request.getEndDate(), transactionState);
    }

    @Override
    public MessagesResponse getMessages(String timestamp) throws Exception {
        MessagesResponse response = storage().infoService.getMessages();
        // The argument is the timestamp of the newest message the app holds: only later ones come.
        for (Iterator<Message2> it = response.getMessages().iterator(); timestamp != null && it.hasNext(); ) {
            // Plain string order, in which '9' sorts after '10', so timestamps must share one
            // fixed-width format for this to follow time.
            if (it.next().getTimestamp().compareTo(timestamp) <= 0) {
                it.remove();
            }
        }
        return response;
    }

    /**
     * Profile regions.
     */
    @Override
    public MainResponse setProfileRegions(List<String> regionIds) throws Exception {
        // Region ids go to the bank service, which returns the update result.
        return storage().bankService.updateRegions(regionIds);
    }

    /**
     * Saves a recent operation as a template: id, name, overwrite.
     */
    @Override
    public MainResponse saveTemplate(String recentOpId, String name, boolean overwrite) throws Exception {
        // Templates are kept through OperationService's setting methods and recent operations
        // through its template ones; compare deleteTemplate and deleteRecentOperation.
        return operations().saveSetting(recentOpId, name, overwrite);
    }

    /**
     * User confirmation on joining.
     */
    @Override
    public MainResponse confirmUser(String userCode, String deviceId, String deviceCode) throws Exception {
        // Answered by the stub; no code is checked here.
        return StubResponses.createMainResponse();
    }

    /**
     * Card settings: card id, security code, name, active flag, security flag, status, status
     * duration.
     */
    @Override
    public MainResponse changeCard(String cardId, String secCode, String cardName, Integer cardActive, Integer securityFlag,
                                      Integer cardStatus, Integer cardStatusActiveDuration) throws Exception {
        // Only card id, name, active flag, security flag and status reach the card service; the
        // security code and status duration do not.
        return storage().cardService.updateCardSettings(cardId, cardName, cardActive, securityFlag, cardStatus);
    }

    /**
     * Session check.
     */
    @Override
    public MainResponse checkSession() throws Exception {
        // Always the stub reply, whatever state the fake is in.
        return StubResponses.createMainResponse();
    }

    /**
     * Logout.
     */
    @Override
    public MainResponse logout() throws Exception {
        return StubResponses.createMainResponse();
    }

    @Override
    public OperationCompleteResponse completeTemplate(OperationCompleteRequest request) throws Exception {
        // All four complete calls share completeOperation, so a completion looks the same whatever
        // kind of operation it ends.
        return operations().completeOperation(request);
    }

    @Override
    public OperationCompleteResponse completeRecent(OperationCompleteRequest request) throws Exception {
        return operations().completeOperation(request);
    }

    @Override
    public OperationCompleteResponse completeTransfer(OperationCompleteRequest request) throws Exception {
        return operations().completeOperation(request);
    }

    @Override
    public OperationCompleteResponse completeRepayment(OperationCompleteRequest request) throws Exception {
        return operations().completeOperation(request);
    }

    /**
     * Operation details by e-mail.
     */
    @Override
    public MainResponse sendReceipt(String email, String operationUid, String fee) throws Exception {
        // No receipt is sent; the stub reply comes back at once.
        return StubResponses.createMainResponse();
    }

    /**
     * Password set on joining.
     */
    @Override
    public MainResponse setInitialPassword(String password) throws Exception {
        // The initial, reset and expired-password paths all save the new password through
        // storePassword.
        return storage().passwordService.storePassword(password);
    }

    /**
     * Password change: old password, new password.
     */
    @Override
    public MainResponse changePassword(String oldPassword, String newPassword) throws Exception {
        // The old password is not passed on; only the new one reaches storePassword.
        return storage().passwordService.storePassword(newPassword);
    }

    /**
     * Login: name, password, device id.
     */
    @Override
    public MainResponse login(String name, String password, String deviceId) throws Exception {
        // Only the password is verified against the stored one; name and device id are not passed.
        return storage().passwordService.verifyPassword(password);
    }

    /**
     * Password reset request.
     */
    @Override
    public MainResponse requestPasswordReset(String login) throws Exception {
        // Answered by the stub; no reset is started.
        return StubResponses.createMainResponse();
    }

    /**
     * Device attach.
     */
    @Override
    public MainResponse attachDevice(String deviceId, String deviceCode) throws Exception {
        // Attach and the confirmations below get the stub reply and change no device list, unlike
        // detachDevice.
        return StubResponses.createMainResponse();
    }

    /**
     * Password reset confirmation.
     */
    @Override
    public MainResponse confirmPasswordReset(String userCode, String deviceId, String deviceCode) throws Exception {
        return StubResponses.createMainResponse();
    }

    /**
     * Device confirmation.
     */
    @Override
    public MainResponse confirmDevice(String deviceCode, String deviceId, String deviceName) throws Exception {
        return StubResponses.createMainResponse();
    }

    @Override
    public NewsResponse getNews() throws Exception {
        // News and offers come from the info service as they are stored.
        return storage().infoService.getNews();
    }

    @Override
    public OffersResponse getOffers() throws Exception {
        return storage().infoService.getOffers();
    }

    /**
     * One-time password for a transaction.
     */
    @Override
    public MainResponse requestOtp(String transRef) throws Exception {
        // No password is generated; the stub reply comes back.
        return StubResponses.createMainResponse();
    }

    @Override
    public PaymentCategoriesResponse getPaymentCategories() throws Exception {
        return storage().paymentService.getPaymentCategories();
    }

    /**
     * One-time password for a card.
     */
    @Override
    public MainResponse requestCardOtp(String cardId) throws Exception {
        return StubResponses.createMainResponse();
    }

    /**
     * Providers of a category, or whose name contains the second argument.
     */
    @Override
    public PaymentProvidersResponse getPaymentProviders(String categoryId, String nameContains, boolean showAllRegions, boolean showUserRegions) throws Exception {
        // Only the category and the name filter reach the payment service; the two region flags
        // are not passed.
        return storage().paymentService.getPaymentProviders(categoryId, nameContains);
    }

    @Override
    public PaymentStepResponse executeDynamicPaymentStep(DynamicPaymentStepRequest request) throws Exception {
        // The whole step request is handed to the payment service.
        return storage().paymentService.getPaymentStep(request);
    }

    @Override
    public PaymentCheckResponse checkPayment(PaymentCheckRequest paymentCheckRequest) throws Exception {
        // The strategy comes from the request's getter here, and from the public field in
        // checkRecent and checkTemplate.
        return paymentCheck(paymentCheckRequest.getConfirmationStrategy());
    }

    /**
     * Templates.
     */
    @Override
    public TemplateResponse getTemplateList() throws Exception {
        // The full list comes through getAllTemplates, while getRecentOperations uses getTemplates
        // with types and page.
        return operations().getAllTemplates();
    }

    /**
     * Points by map tile.
     */
    @Override
    public PointsResponse getPoints(String tile, String search) throws Exception {
        // Tile and search text are not passed, so every tile gets the info service's same point
        // list.
        return storage().infoService.getPoints();
    }

    /**
     * Points by coordinates: the ATM and branch list.
     */
    @Override
    public PointsResponse getPointsFiltered(String latitude, String longitude, int page, String search) throws Exception {
        // Coordinates, page and search are not passed, so every page gives the same ATM list.
        return storage().infoService.getAtmPoints();
    }

    /**
     * Recent operation check.
     */
    @Override
    public PaymentCheckResponse checkRecent(TemplatesCheckRequest request) throws Exception {
        // Goes through paymentCheck, so the chosen confirmation strategy is applied.
        return paymentCheck(request.confirmationStrategy);
    }

    /**
     * Recent operations of the given types.
     */
    @Override
    public TemplateResponse getRecentOperations(List<String> types, Integer page) throws Exception {
        return operations().getTemplates(types, page);
    }

    @Override
    public CardLimitsChangeResponse changeCardLimits(CardLimitsChangeRequest request) throws Exception {
        // changeCardLimitActive makes the same call, so switching a limit is handled as a limit
        // change.
        return storage().cardService.changeCardLimits(request);
    }

    @Override
    public CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest request) throws Exception {
        // The whole change request goes to the card service.
        return storage().cardService.changeCardRestrictions(request);
    }

    /**
     * Switches a card limit on or off.
     */
    @Override
    public CardLimitsChangeResponse changeCardLimitActive(CardLimitsChangeRequest request) throws Exception {
        return storage().cardService.changeCardLimits(request);
    }

    /**
     * Transfer check.
     */
    @Override
    public CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception {
        return operations().getPaymentCheck();
    }

    /**
     * Template execution.
     */
    @Override
    public CommonExecuteResponse executeTemplate(RecentExecuteRequest request) throws Exception {
        return operations().executeRecent(request);
    }

    /**
     * Transfer execution.
     */
    @Override
    public CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception {
        return operations().executeTransfer(request);
    }

    /**
     * Template check.
     */
    @Override
    public PaymentCheckResponse checkTemplate(TemplatesCheckRequest request) throws Exception {
        return paymentCheck(request.confirmationStrategy);
    }

    @Override
    public CardLinkResponse getCardLink(String transRef) throws Exception {
        // The link reply is built by StubResponses; transRef is not passed on.
        return StubResponses.createCardLinkResponse();
    }

    @Override
    public RatesResponse getRates() throws Exception {
        return storage().infoService.getRates();
    }

    @Override
    public DictionaryContentResponse getDictionaryContent(DictionaryContentRequest dictionaryRequest) throws Exception {
        // The request picks the dictionary in the misc service.
        return storage().miscService.getDictionary(dictionaryRequest);
    }

    /**
     * Template deletion.
     */
    @Override
    public MainResponse deleteTemplate(String uid) throws Exception {
        return operations().removeSetting(uid);
    }

    /**
     * Card status change, request step.
     */
    @Override
    public OperationRequestResponse requestCardStatusChange(String cardId, int newStatus) throws Exception {
        // Only the new status reaches the card service; the card id is not passed.
        return storage().cardService.getOperationRequest(newStatus);
    }

    @Override
    public ProfileResponse getProfile() throws Exception {
        // Profile, subsidiaries, regions and devices all come from the bank service.
        return storage().bankService.getProfile();
    }

    /**
     * Joining by login.
     */
    @Override
    public MainResponse join(String login) throws Exception {
        return StubResponses.createMainResponse();
    }

    @Override
    public SubsidiariesResponse getSubsidiaries() throws Exception {
        return storage().bankService.getSubsidiaries();
    }

    /**
     * Recent operation deletion.
     */
    @Override
    public MainResponse deleteRecentOperation(String uid) throws Exception {
        // Goes through removeTemplate, while deleteTemplate goes through removeSetting.
        return operations().removeTemplate(uid);
    }

    /**
     * Password set after a reset.
     */
    @Override
    public MainResponse setResetPassword(String password) throws Exception {
        return storage().passwordService.storePassword(password);
    }

    /**
     * Device rename.
     */
    @Override
    public MainResponse renameDevice(String deviceId, String deviceName) throws Exception {
        // Answered by the stub; the device list is not touched.
        return StubResponses.createMainResponse();
    }

    /**
     * Expired password change: name, new password, device id.
     */
    @Override
    public MainResponse changeExpiredPassword(String name, String newPassword, String deviceId) throws Exception {
        return storage().passwordService.storePassword(newPassword);
    }

    /**
     * Push notifications subscription.
     */
    @Override
    public MainResponse subscribeToPushNotifications(String notifToken) throws Exception {
        return StubResponses.createMainResponse();
    }

    /**
     * Template rename: id, name.
     */
    @Override
    public MainResponse renameTemplate(String uid, String name) throws Exception {
        // Handled by OperationService.applyChange; nothing here checks the name.
        return operations().applyChange(uid, name);
    }

    /**
     * Card status change, perform step: confirm value, card id, operation id.
     */
    @Override
    public MainResponse performCardStatusChange(String confirmVal, String cardId, String operationId) throws Exception {
        // The code is verified together with the card id; the operation id from the request step
        // is not passed.
        return storage().cardService.verifyOperationCode(confirmVal, cardId);
    }

    /**
     * Device removal.
     */
    @Override
    public MainResponse detachDevice(String deviceId) throws Exception {
        // Unlike attach and rename, this call reaches the bank service, which removes the device
        // by id.
        return storage().bankService.removeDevice(deviceId);
    }
}
