/*
 * Checks ModuleRegistry, registered from the application before each test. It maps an interface to
 * the module classes listed in module.properties, each identified by its ModuleId annotation.
 * Lookups also leave out modules the session's profile switches off. So after SessionManager
 * applies a new profile, the same query returns fewer modules.
 */
package ru.garvefen.mobilebanksdk.modulity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.garvefen.mobilebanksdk.display.TestBankApplication;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.support.SessionManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestBankApplication.class)
public class ModuleRegistryTest {

    @Before
    public void register() {
        ModuleRegistry.register(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads each module's ModuleId value. Every module passed in must carry the annotation, or
     * getAnnotation gives null here.
     */
    private static List<String> idsOf(List<?> modules) {
        List<String> ids = new ArrayList<>();
        for (Object module : modules) {
            ids.add(module.getClass().getAnnotation(ModuleId.class).value());
        }
        return ids;
    }

    @Test
    public void holdsTheModulesListedInModuleProperties() {
        // module.properties lists these in this order; transferList is the one transfer list.
        assertEquals(Arrays.asList("operationConfirmation_password", "operationConfirmation_otp",
                "operationConfirmation_otp_by_email", "operationConfirmation_scratch",
                "operationConfirmation_agreement"),
                idsOf(ModuleRegistry.getModules(OperationConfirmationModule.class)));
        // get returns a single module; wrapping it in a list lets idsOf read its id.
        assertEquals("transferList", idsOf(Collections.singletonList(ModuleRegistry.get(ModuleProvider.class))).get(0));
        // getAll and getImplementations return different list objects, so changing one list does
        // not change the other.
        assertNotSame(ModuleRegistry.getAll(OperationConfirmationModule.class),
                ModuleRegistry.getImplementations(OperationConfirmationModule.class));
    }

    @Test
    public void dropsSwitchedOffModulesAtEachQuery() {
        // Before this test applies a profile, both history storage screen modules are present, in
        // this order.
        assertEquals(Arrays.asList("historyStorageSelector_cards", "historyStorageSelector_linkedAccounts"),
                idsOf(ModuleRegistry.getModules(ScreenModule.class)));

        ProfileResponse profile = new ProfileResponse();
        // Applying a profile whose only access attribute is card_history empties the list and
        // makes find return null. The filter is therefore applied at each query, not at
        // registration.
        profile.setAccessAttributes(Collections.singletonList("card_history"));
        SessionManager.getInstance().applyProfile(profile);

        assertTrue(ModuleRegistry.getModules(ScreenModule.class).isEmpty());
        assertNull(ModuleRegistry.find(ScreenModule.class));
    }
}
