/*
 * Builds the app's module objects from the id list that ModuleSettings.getModules returns. Each id
 * is mapped to a class name through a fixed table, and the class is instantiated by reflection
 * with its no-argument constructor. register must run before any lookup; until then, and after a
 * register with no id list, every lookup finds nothing. Lookups filter the shared static list by
 * type and, for Switchable modules, by their current active state, so results can change between
 * calls without registering again.
 */
package ru.garvefen.mobilebanksdk.modulity;

import android.app.Application;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;

/**
 * The app's modules: those whose {@link ru.garvefen.mobilebanksdk.modulity.module.ModuleId} is
 * listed under "modules" in module.properties, created once and kept in that order.
 */
public class ModuleRegistry {

	/**
	 * Module id -> class, one line per @ModuleId class. Classes are loaded by name, so only the
	 * modules that module.properties lists are loaded.
	 */
	private static final Map<String, String> classes = new HashMap<>();

	static {
		// Package prefixes shared by several entries below; each value put in the table is the
		// full class name that Class.forName receives.
		String app = "ru.garvefen.mobilebank.android.modulity.";
		String sdk = "ru.garvefen.mobilebanksdk.modulity.module.";
		String cards = "ru.garvefen.module.cards.";
		String payment = "ru.garvefen.module.components.payment.";
		classes.put("enter_login", app + "module.LoginEnterModule");
		classes.put("enter_login_savedLogin", app + "module.SavedLoginEnterModule");
		classes.put("enter_enrollment_static", app + "module.StaticEnrollmentEnterModule");
		classes.put("enter_enrollment_dynamic_welcome", app + "module.WelcomeEnrollmentEnterModule");
		classes.put("enter_enrollment_dynamic_execute_next", app + "module.ExecuteNextEnrollmentEnterModule");
		classes.put("common_branch_selector", app + "CommonBranchSelector");
		classes.put("messages", app + "facilities.MessagesModule");
		classes.put("storageSelector", app + "facilities.sourceSelector.BasicStorageSelector");
		classes.put("transfers", app + "facilities.TransfersModule");
		classes.put("templates", app + "facilities.TemplatesModule");
		classes.put("transferList", app + "facilities.transfers.list.BasicTransfersList");
		classes.put("transferList_sgb", app + "facilities.transfers.list.SgbTransfersList");
		classes.put("transferList_gaz", app + "facilities.transfers.list.GazTransfersList");
		classes.put("transferList_boa", app + "facilities.transfers.list.BoATransfersList");
		classes.put("transferList_cardpay", app + "facilities.transfers.list.CardpayTransfersList");
		classes.put("transferList_bankmed", app + "facilities.transfers.list.BankMedTransfersList");
		classes.put("transferList_kassaNova", app + "facilities.transfers.list.KassaNovaTransferList");
		classes.put("transferList_avers", app + "facilities.transfers.list.AversTransfersList");
		classes.put("setting_language", "ru.garvefen.mobilebank.android.common.LanguageSettingsListUser");
		classes.put("operationConfirmation_password", sdk + "ModulePasswordOpConfirmation");
		classes.put("operationConfirmation_otp", sdk + "ModuleOtpOpConfirmation");
		classes.put("operationConfirmation_otp_by_email", sdk + "ModuleOtpEmailOpConfirmation");
		classes.put("operationConfirmation_scratch", sdk + "ModuleScratchCodeOpConfirmation");
		classes.put("operationConfirmation_agreement", sdk + "ModuleAgreementOpConfirmation");
		classes.put("fingerprint", "ru.garvefen.module.fingerprint.FingerprintModule");
		classes.put("payments", payment + "PaymentModule");
		classes.put("payments_and_transfers", payment + "PaymentAndTransfersModule");
		classes.put("payments_gibdd", payment + "GibddPaymentModule");
		classes.put("cards", cards + "CardsModule");
		classes.put("storageSelector_cards", cards + "CardStorageSelectorUser");
		classes.put("storageSelector_linkedAccounts", cards + "LinkedAccountsStorageSelectorUser");
		classes.put("storageSelector_accounts", cards + "AccountStorageSelectorUser");
		classes.put("historyStorageSelector_cards", cards + "CardHistoryStorageSelectorUser");
		classes.put("historyStorageSelector_linkedAccounts", cards + "LinkedAccountsHistoryStorageSelectorUser");
	}

	/**
	 * Module instances in id order, shared by all lookups; register refills it and nothing else
	 * changes it.
	 */
	private static final List<Object> modules = new ArrayList<>();

	/**
	 * Creates the modules module.properties lists, in its order; an earlier registration is
	 * replaced.
	 */
	public static void register(Application application) {
		// Clearing first means a missing id list leaves the registry empty rather than keeping the
		// old modules.
		modules.clear();
		String[] ids = ModuleSettings.getModules();
		if (ids == null) {
			return;
		}
		for (String id : ids) {
			try {
				// Ids are trimmed before lookup, so " cards" finds the cards entry. An id with no
				// table entry passes null to Class.forName, which throws, so it fails the same way
				// as a class that cannot be loaded or instantiated. The same id listed twice
				// yields two separate instances, and getModules returns both.
				modules.add(Class.forName(classes.get(id.trim())).newInstance());
			} catch (Exception e) {
				// Any failure stops registration at that id, and the modules created before it
				// stay in the list. The message carries the id untrimmed.
				throw new IllegalStateException("Can't create module " + id, e);
			}
		}
	}

	/**
	 * The registered modules of the given type, in registration order; a Switchable module counts
	 * only while it is active. A new list on each call.
	 */
	public static <T> List<T> getModules(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Object module : modules) {
			// Activity is read on every call, so a Switchable that turns inactive drops out of
			// later results, and getModule then returns the next matching module.
			if (type.isInstance(module)
					&& (!(module instanceof Switchable) || ((Switchable) module).isActive())) {
				result.add(type.cast(module));
			}
		}
		return result;
	}

	/**
	 * getAll and getImplementations return exactly what getModules returns.
	 */
	public static <T> List<T> getAll(Class<T> type) {
		return getModules(type);
	}

	public static <T> List<T> getImplementations(Class<T> type) {
		return getModules(type);
	}

	/**
	 * The first module of the given type, or null.
	 */
	@Nullable
	public static <T> T getModule(Class<T> type) {
		List<T> found = getModules(type);
		// The first in registration order wins: if the list holds A then B and both match the
		// type, A is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * get, findModule and find are aliases of getModule and return the same first active match or
	 * null.
	 */
	@Nullable
	public static <T> T get(Class<T> type) {
		return getModule(type);
	}

	@Nullable
	public static <T> T findModule(Class<T> type) {
		return getModule(type);
	}

	@Nullable
	public static <T> T find(Class<T> type) {
		return getModule(type);
	}
}
