/*
 * Rewrites the module.properties text the app reads from its assets, so that the server-driven
 * welcome entry stands before the static enrollment entry when the app loads its module list.
 */
package ru.garvefen.mobilebank.android;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implements;

import ru.garvefen.host.ModulePropertiesShadow;

/**
 * The app's assets with module.properties listing the server-driven registration
 * (enter_enrollment_dynamic_welcome) before the registration by phone, as a bank that registers
 * through steps configures it; a test runs with it as a shadow.
 */
@Implements(AssetManager.class)
public class EnrollmentStepsShadow extends ModulePropertiesShadow {

    @Override
    protected String edit(String text) {
        // replace needs this exact comma-separated pair; if the text lists the entries some other
        // way, it comes back unchanged and the usual order stays.
        return text.replace("enter_enrollment_static,enter_enrollment_dynamic_welcome,",
                "enter_enrollment_dynamic_welcome,enter_enrollment_static,");
    }
}
