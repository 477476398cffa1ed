/*
 * Turns two comma-separated strings, one of card kinds and one of account kinds, into an
 * ItemFilter for picking a money source. Each list applies only while its allowed flag is true,
 * and a blank list means everything of that group. toMoneyStorageEntry drives the work: it hands
 * the excluded ids to the builder, then passes each split list through mapCardTypes or
 * mapAccountTypes, which map one token at a time.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;

import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter.AccountType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter.FinanceKind;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class AccountFilter implements Serializable {

	/**
	 * Both allowed flags start true, so a freshly built filter admits cards and accounts unless
	 * told otherwise.
	 */
	private boolean cardsAllowed = true;

	@Nullable
	private String availableCards;

	private boolean accountsAllowed = true;

	@Nullable
	private String availableAccounts;

	/**
	 * Card and account lists share the CREDIT and OTHER spellings but map to different enums.
	 */
	private final String DIVIDER = ",";
	private final String CARDS_ALL = "ALL";
	private final String CARDS_DEBIT = "DEBIT";
	private final String CARDS_CREDIT = "CREDIT";
	private final String CARDS_OTHER = "OTHER";

	private final String ACCOUNT_ALL = "ALL_FINANCE";
	private final String ACCOUNT_CHECKING = "CHECKING";
	private final String ACCOUNT_SAVING = "SAVING";
	private final String ACCOUNT_CREDIT = "CREDIT";
	private final String ACCOUNT_OTHER = "OTHER";

	public boolean isCardsAllowed() {
		return cardsAllowed;
	}

	public void setCardsAllowed(boolean cardsAllowed) {
		this.cardsAllowed = cardsAllowed;
	}

	@Nullable
	public String getAvailableCards() {
		return availableCards;
	}

	public void setAvailableCards(@Nullable String availableCards) {
		this.availableCards = availableCards;
	}

	public boolean isAccountsAllowed() {
		return accountsAllowed;
	}

	public void setAccountsAllowed(boolean accountsAllowed) {
		this.accountsAllowed = accountsAllowed;
	}

	@Nullable
	public String getAvailableAccounts() {
		return availableAccounts;
	}

	public void setAvailableAccounts(@Nullable String availableAccounts) {
		this.availableAccounts = availableAccounts;
	}

	@JsonIgnore
	public ItemFilter toMoneyStorageEntry(String[] excludedIds) {
		ItemFilter.ItemFilterBuilder builder = new ItemFilter.ItemFilterBuilder();
		builder.setExcludedIds(excludedIds);

		// When a flag is false, the matching setter on the builder is never called, so the builder
		// keeps whatever it holds by default for that group.
		if (isCardsAllowed()) {
			if (StringUtils.isBlank(availableCards)) {
				builder.setCategories(ItemFilter.AccountType.ALL);
			} else {
				// Tokens are not trimmed, so "DEBIT, CREDIT" yields " CREDIT", which does not
				// match any case and maps to OTHER.
				String[] types = availableCards.split(DIVIDER);
				builder.setCategories(mapCardTypes(types));
			}
		}
		if (isAccountsAllowed()) {
			if (StringUtils.isBlank(availableAccounts)) {
				builder.setFinanceKinds(ItemFilter.FinanceKind.ALL_FINANCE);
			} else {
				String[] kinds = availableAccounts.split(DIVIDER);
				builder.setFinanceKinds(mapAccountTypes(kinds));
			}
		}

		return builder.build();
	}

	@JsonIgnore
	@NonNull
	private AccountType[] mapCardTypes(@NonNull String[] elems) {
		ArrayList<AccountType> filter = new ArrayList<>(elems.length);
		for (String elem : elems) {
			filter.add(mapCardType(elem));
		}
		return filter.toArray(new AccountType[filter.size()]);
	}

	@JsonIgnore
	private AccountType mapCardType(@NonNull String elem) {
		// Matching is exact and case-sensitive; "DEBIT" gives DEBIT, while "debit" or an empty
		// token falls through to OTHER.
		switch (elem) {
			case CARDS_ALL:
				return AccountType.ALL;
			case CARDS_DEBIT:
				return AccountType.DEBIT;
			case CARDS_CREDIT:
				return AccountType.CREDIT;
			case CARDS_OTHER:
			default:
				return AccountType.OTHER;
		}
	}

	@JsonIgnore
	@NonNull
	private FinanceKind[] mapAccountTypes(@NonNull String[] elems) {
		ArrayList<FinanceKind> filter = new ArrayList<>(elems.length);
		for (String elem : elems) {
			filter.add(mapAccountType(elem));
		}
		return filter.toArray(new FinanceKind[filter.size()]);
	}

	@JsonIgnore
	private FinanceKind mapAccountType(@NonNull String elem) {
		// The token SAVING maps to FinanceKind.DEPOSIT, so "SAVING,CREDIT" becomes [DEPOSIT,
		// CREDIT]; any unknown token becomes OTHER.
		switch (elem) {
			case ACCOUNT_ALL:
				return FinanceKind.ALL_FINANCE;
			case ACCOUNT_CHECKING:
				return FinanceKind.CHECKING;
			case ACCOUNT_SAVING:
				return FinanceKind.DEPOSIT;
			case ACCOUNT_CREDIT:
				return FinanceKind.CREDIT;
			case ACCOUNT_OTHER:
			default:
				return FinanceKind.OTHER;
		}
	}
}
