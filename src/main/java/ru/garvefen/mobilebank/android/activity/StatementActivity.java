/*
 * Opens the module-provided action launcher for all finance kinds and account types under the mini
 * statement title, then finishes at once. The activity shows nothing of its own and simply closes
 * when no ActionLauncher module is registered.
 */
package ru.garvefen.mobilebank.android.activity;

import android.os.Bundle;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.CommonActivity;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.ActionLauncher;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

public class StatementActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_layout);
		ItemFilter filter = new ItemFilter.ItemFilterBuilder()
				.setFinanceKinds(ItemFilter.FinanceKind.ALL_FINANCE)
				.setCategories(ItemFilter.AccountType.ALL)
				.build();
		ActionLauncher launcher = ModuleRegistry.getModule(ActionLauncher.class);
		if (launcher != null) {
			launcher.launch(this, filter, R.string.mini_statement);
		}
		finish();
	}
}
