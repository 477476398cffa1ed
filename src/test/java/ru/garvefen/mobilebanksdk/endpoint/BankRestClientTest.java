/*
 * Compares the REST client, put in server mode by ServerModeRule, with BankMockApi. Both responses
 * are turned into JSON, and the test requires the same text from both. Login is also checked by
 * its result codes.
 */
package ru.garvefen.mobilebanksdk.endpoint;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.ServerModeRule;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;

/**
 * Server mode against the stand-in bank server gives what fake mode gives.
 */
@RunWith(RobolectricTestRunner.class)
public class BankRestClientTest {
    @Rule
    public final ServerModeRule serverMode = new ServerModeRule();
    private final BankApi client = new BankRestClient();
    private final BankApi fake = new BankMockApi();


    /**
     * The response as its declared types show it: the fake's objects may be of subclasses (its
     * cards are Card2 in a list of AtmCard).
     */
    private static String json(Object response) throws Exception {
        ObjectMapper mapper = JsonMapper.getMapper();
        // Writes the response, reads it back as its runtime class, and writes it again. The read
        // builds elements of the declared types, so the final JSON holds only their fields on both
        // sides.
        return mapper.writeValueAsString(mapper.readValue(mapper.writeValueAsString(response), response.getClass()));
    }

    @Test
    public void logsIn() throws Exception {
        // The first password gives result 0 and the second gives 121. The full response for the
        // first is then compared with the mock's.
        assertEquals(0, client.login("user", "111111q", "device").getResult());
        assertEquals(121, client.login("user", "222222q", "device").getResult());
        assertEquals(json(fake.login("user", "111111q", "device")),
                json(client.login("user", "111111q", "device")));
    }

    @Test
    public void listsTheCards() throws Exception {
        assertEquals(json(fake.getCards()), json(client.getCards()));
    }
}
