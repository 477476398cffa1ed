/*
 * Wraps each test of a class in AppHost.serverMode before and AppHost.fakeMode after, and keeps
 * the server so the test can reach it.
 */
package ru.garvefen.host;

import org.junit.rules.ExternalResource;

import ru.garvefen.bankserver.BankServer;

/** Server mode for every test of a class: the stand-in bank server runs from before each test until after it. */
public class ServerModeRule extends ExternalResource {
    private BankServer server;

    @Override
    protected void before() throws Exception {
        server = AppHost.serverMode();
    }

    @Override
    protected void after() {
        try {
            AppHost.fakeMode(server);
        } catch (InterruptedException e) {
            // If the wait inside fakeMode is interrupted, the server is not stopped; the interrupt
            // flag is set again for the caller.
            Thread.currentThread().interrupt();
        }
    }

    public BankServer server() {
        return server;
    }
}
