package ru.garvefen.module.cards;

import org.junit.After;
import org.junit.Before;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;

/** Jobs 28, 30 and 31 as in {@link CardOperationsTest}, against the stand-in bank server. */
public class CardOperationsServerModeTest extends CardOperationsTest {
    private BankServer server;

    @Before
    public void startTheServer() throws Exception {
        server = AppHost.serverMode();
    }

    @After
    public void stopTheServer() throws InterruptedException {
        AppHost.fakeMode(server);
    }
}
