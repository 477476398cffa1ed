/*
 * Serves canned bank-level responses for capabilities, profile, subsidiaries and devices. Some are
 * built from fixed JSON text and some from state held by the FakeWebServiceStorage singleton. Read
 * methods build a fresh response object on each call, copy lists out of storage into it and mark
 * it successful with StubResponses.applySuccess. Update and remove methods write into the same
 * singleton and answer with a generic StubResponses main response. Changes written there are seen
 * by any later reader of that storage, including FakePaymentService, which filters by
 * storage.getRecipients().
 */
package ru.garvefen.mobilebanksdk.cards;

import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ActivationStatus;
import ru.garvefen.mobilebanksdk.dto.common.CurrencyConfig;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class FakeBankService {
    /**
     * Builds the whole capabilities document as one JSON string and maps it into
     * CapabilitiesResponse through FakeWebServiceStorage.parseJson, with result 0 in the payload.
     */
    public CapabilitiesResponse getCapabilities() {
        // Region rids 61 to 64 are the same ids that appear in the rids of FakePaymentService's
        // sample categories and providers. Only two of the four regions carry a description, so
        // readers of this list must allow it to be absent.
        String cities =
                "[" +
                    "{ \"rid\": \"61\", \"name\": \"Moscow\", \"description\": \"Moscow & Moscow area\" }, " +
                    "{ \"rid\": \"62\", \"name\": \"St.Petersburg\" }, " +
                    "{ \"rid\": \"63\", \"name\": \"Siberia\" }, " +
                    "{ \"rid\": \"64\", \"name\": \"North Caucasus\", \"description\": \"All North Caucasus territories\" }" +
                "]";

        // Four currencies use their ISO numeric codes and two decimals, while the MP and MM
        // entries use negative numCode values and zero decimals, so code reading numCode must not
        // assume it is positive. Every supportedFunctions flag is 1, and modules 500 and 511 each
        // get a transactionLimit of 30.
        String json = "{ \"result\": 0, " +
                "\"supportedCurrencies\": [" +
                "{ \"symCode\": \"EUR\", \"numCode\": 978, \"description\": \"euro\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"CHF\", \"numCode\": 756, \"description\": \"swiss franc\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"USD\", \"numCode\": 840, \"description\": \"dollar\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"RUB\", \"numCode\": 643, \"description\": \"ruble\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"MP\", \"numCode\": -1, \"description\": \"MedPoints\", \"decimal\": 0 }, " +
                "{ \"symCode\": \"MM\", \"numCode\": -2, \"description\": \"MedMiles\", \"decimal\": 0 } " +
                "]," +
                "\"supportedFunctions\": { \"" +
                "creditRepaymentFromCardToNotSpecifiedTarget\": 1, " +
                "\"creditRepaymentFromCardToCard\": 1, " +
                "\"paymentFromCard\": 1, " +
                "\"creditRepaymentFromAccountToNotSpecifiedTarget\": 1, " +
                "\"paymentFromAccount\": 1, " +
                "\"creditRepaymentFromAccountToAccount\": 1, " +
                "\"transferFromCardToNotSpecifiedTarget\": 1, " +
                "\"transferFromAccountToAccount\": 1, " +
                "\"transferFromCardToAccount\": 1, " +
                "\"transferFromCardToCard\": 1, " +
                "\"transferFromAccountToCard\": 1, " +
                "\"transferFromAccountToNotSpecifiedTarget\": 1, " +
                "\"creditRepaymentFromCardToAccount\": 1, " +
                "\"creditRepaymentFromAccountToCard\": 1 " +
                "}," +
                "\"supportedRegions\": " + cities + "," +
                "\"modulesSettings\": { \"500\": { \"transactionLimit\": 30 }, \"511\": { \"transactionLimit\": 30 } }," +
                "\"systemSettings\": { \"service.card.pin.can.be.generated\": true  }" +
                "}";


        // Both branches return the same value, so a null from parseJson reaches the caller
        // unchanged and callers must be ready for a null response.
        CapabilitiesResponse result = FakeWebServiceStorage.parseJson(json, CapabilitiesResponse.class);
        if(result==null) {
            return null;
        }
        return result;
    }

    /**
     * Stores the given PIN in the shared storage and answers with a generic main response; nothing
     * here checks the PIN's format or a null value.
     */
    public MainResponse updateSetting(String pinCode) {

        FakeWebServiceStorage.getInstance().setPinCode(pinCode);

        return StubResponses.createMainResponse();
    }

    /**
     * The subsidiaries list is taken straight from storage and set before applySuccess marks the
     * response successful.
     */
    public SubsidiariesResponse getSubsidiaries() {
        SubsidiariesResponse sr = new SubsidiariesResponse();
        sr.setSubsidiaries(FakeWebServiceStorage.getInstance().getSubsidiaries());
        StubResponses.applySuccess(sr);
        return sr;
    }

    /**
     * Follows the same pattern as getSubsidiaries, using the device list held in storage.
     */
    public DevicesListResponse getDevices() {
        DevicesListResponse dlr = new DevicesListResponse();
        dlr.setDevices(FakeWebServiceStorage.getInstance().getDevices());
        StubResponses.applySuccess(dlr);
        return dlr;
    }

    /**
     * The same generic main response comes back whether or not a device with this uuid was in
     * storage, because the outcome of the removal is not inspected.
     */
    public MainResponse removeDevice(String uuid) {
        FakeWebServiceStorage.getInstance().removeDevice(uuid);

        return StubResponses.createMainResponse();
    }

    /**
     * Builds a new profile on each call. Credits and deposits are reported NOT_ACTIVATED,
     * financial operations are enabled (flag 0), and regions come from
     * storage.getRecipientsList().
     */
    public ProfileResponse getProfile() {

        ActivationStatus activationStatus = new ActivationStatus();

        activationStatus.setCredits(ActivationStatus.ActivationState.NOT_ACTIVATED);
        activationStatus.setDeposits(ActivationStatus.ActivationState.NOT_ACTIVATED);
        
        ProfileResponse response = new ProfileResponse();
        response.setFinancialOperationsDisabled(0);
        response.setRegions(FakeWebServiceStorage.getInstance().getRecipientsList());
        response.setClientSettings(activationStatus);

        CurrencyConfig currencyConfig = new CurrencyConfig();
        // Arrays.asList gives a fixed-size list, so adding or removing transfer currencies on it
        // later throws UnsupportedOperationException.
        currencyConfig.setTransferCurrencies(Arrays.asList("USD", "CHF"));
        response.setInstitute(currencyConfig);

        StubResponses.applySuccess(response);
        return response;
    }

    /**
     * Replaces the region selection in storage. FakePaymentService filters categories and
     * providers by storage.getRecipients(), and a null or empty selection there turns that
     * filtering off.
     */
    public MainResponse updateRegions(List<String> recipientsList) {
        FakeWebServiceStorage.getInstance().setRecipients(recipientsList);

        return StubResponses.createMainResponse();
    }
}
