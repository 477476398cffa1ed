/*
 * Module descriptor for templates: it provides the side menu entry that opens TemplatesActivity,
 * along with its name and icon value, and is switched on through AccessChecker.
 */
package ru.garvefen.mobilebank.android.modulity.facilities;

import ru.garvefen.mobilebank.android.activity.TemplatesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;

@ModuleId("templates")
public class TemplatesModule implements Switchable, ModuleDescriptor {

    @Override
    public ActivityEntry getGroup() {
        return new ActivityEntry<>(R.string.templates, R.drawable.ic_sidebar_templates,
                TemplatesActivity.class);
    }

    @Override
    public boolean isActive() {
        // Active only while AccessChecker.hasNoAttribute reports true for the templates attribute.
        return AccessChecker.hasNoAttribute("templates");
    }

    @Override
    public String getName() {
        return "templates_menu";
    }

    @Override
    public int getIconRes() {
        return 300;
    }
}
