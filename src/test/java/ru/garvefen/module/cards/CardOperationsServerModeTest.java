/*
 * Runs every CardOperationsTest test again with ServerModeRule added, so the same steps go to the
 * server instead of the fake backend.
 */
package ru.garvefen.module.cards;

import org.junit.Rule;

import ru.garvefen.host.ServerModeRule;

/** Jobs 28, 30 and 31 as in {@link CardOperationsTest}, against the stand-in bank server. */
public class CardOperationsServerModeTest extends CardOperationsTest {
    @Rule
    public final ServerModeRule serverMode = new ServerModeRule();
}
