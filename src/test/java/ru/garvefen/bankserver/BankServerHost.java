/*
 * Keeps the bank server running inside a Robolectric JVM, on the port given by a system property,
 * for as long as that process lives.
 */
package ru.garvefen.bankserver;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the stand-in bank server for BankServer.main(), inside Robolectric where the fake backend's
 * Android classes work; without the port main() sets it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BankServerHost {
    @Test
    public void serve() throws Exception {
        String port = System.getProperty(BankServer.PORT_PROPERTY);
        // Without the property the test is skipped rather than failed.
        Assume.assumeNotNull(port);
        BankServer server = BankServer.start(Integer.parseInt(port));
        System.out.println("Bank server on http://127.0.0.1:" + server.getPort() + "/");
        // Blocks the test thread so the JVM, and the server with it, stay up until the process is
        // stopped.
        Thread.sleep(Long.MAX_VALUE);
    }
}
