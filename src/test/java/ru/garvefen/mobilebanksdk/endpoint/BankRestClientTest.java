package ru.garvefen.mobilebanksdk.endpoint;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.mobilebanksdk.config2.AppSettings;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.config2.PropertiesProvider;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;

/**
 * Server mode against the stand-in bank server gives what fake mode gives.
 */
@RunWith(RobolectricTestRunner.class)
public class BankRestClientTest {
    private BankServer server;
    private final BankApi client = new BankRestClient();
    private final BankApi fake = new BankMockApi();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = BankServer.start(0);
        CapabilitiesCache.setSimulatorMode(false);
        CapabilitiesCache.setHost("127.0.0.1:" + server.getPort());
        EnvironmentConfig.reset();
        // network.protocol=http, as the README says for the stand-in server
        AppSettings.getNetworkProtocol();
        Field provider = AppSettings.class.getDeclaredField("provider");
        provider.setAccessible(true);
        Field properties = PropertiesProvider.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Properties) properties.get(provider.get(null))).setProperty("network.protocol", "http");
    }

    /**
     * Also lets the database task the app starts with finish before the app is torn down.
     */
    @After
    public void stopTheServer() throws InterruptedException {
        server.stop();
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(50);
        }
    }

    /**
     * The response as its declared types show it: the fake's objects may be of subclasses (its
     * cards are Card2 in a list of AtmCard).
     */
    private static String json(Object response) throws Exception {
        ObjectMapper mapper = JsonMapper.getMapper();
        return mapper.writeValueAsString(mapper.readValue(mapper.writeValueAsString(response), response.getClass()));
    }

    @Test
    public void logsIn() throws Exception {
        assertEquals(0, client.refreshMainByTriple("user", "111111q", "device").getResult());
        assertEquals(121, client.refreshMainByTriple("user", "222222q", "device").getResult());
        assertEquals(json(fake.refreshMainByTriple("user", "111111q", "device")),
                json(client.refreshMainByTriple("user", "111111q", "device")));
    }

    @Test
    public void listsTheCards() throws Exception {
        assertEquals(json(fake.getCards()), json(client.getCards()));
    }
}
