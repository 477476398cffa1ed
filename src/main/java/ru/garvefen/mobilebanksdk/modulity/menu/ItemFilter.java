/*
 * Decides whether an Account (matchesCard) or an AtmCard (matchesAccount) may be offered, using
 * criteria set through ItemFilterBuilder. An unset criterion list stays null and places no
 * restriction. Each builder setter that fills a list also raises the gate flag that its matcher
 * checks first and again at the end. Both matchers reject on the first failed check, and loyalty
 * accounts branch off to matchesLoyalty.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.CurrencyCode;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;

/**
 * Filters accounts and cards by type, category, status, currency and excluded ids
 */
public class ItemFilter implements Serializable {
  @Nullable
  private List<AccountType> accountTypes;
  @Nullable
  private List<AtmCard.CardCategory> categories;
  @Nullable
  private List<Integer> statuses;
  @Nullable
  private List<Integer> activeFlags;
  @Nullable
  private List<FinanceKind> financeKinds;
  @Nullable
  private List<LoyaltyKind> loyaltyKinds;
  @Nullable
  private List<String> excludedIds;
  @Nullable
  private List<CurrencyCode> currencies;

  @Nullable
  private ChannelType channelType;

  /**
   * matchesCard returns false up front unless financeAllowed, loyaltyAllowed or allowAll is set.
   * matchesAccount returns false up front unless accountsAllowed or allowAll is set.
   */
  private boolean allowAll = false;
  private boolean loyaltyAllowed = false;
  private boolean financeAllowed = false;
  private boolean accountsAllowed = false;

  public boolean isAccountsAllowed() {
    return accountsAllowed;
  }

  public boolean isFinanceAllowed() {
    return financeAllowed;
  }

  public boolean isLoyaltyAllowed() {
    return loyaltyAllowed;
  }

  public boolean isAllowAll() {
    return allowAll;
  }

  /**
   * Example: a filter built with setFinanceKinds(CHECKING) rejects a DEPOSIT account at the
   * DEPOSIT case and admits a CHECKING one at the final flag check. A null account is rejected at
   * once.
   */
  public boolean matchesCard(@Nullable Account cardAccount) {
    if (cardAccount == null) return false;
    // loyaltyAllowed opens this gate only for loyalty accounts. Any other account still reaches
    // the final check, which needs financeAllowed or allowAll.
    if (!isFinanceAllowed() && !isAllowAll() && !isLoyaltyAllowed()) {
      return false;
    }
    // An excluded id that AccessChecker finds on the account rejects it. This runs before the
    // loyalty branch, so exclusions also hold for loyalty accounts.
    if (excludedIds != null
        && AccessChecker.hasAnyAccessAttribute(cardAccount, excludedIds.toArray(new String[excludedIds.size()]))) {
      return false;
    }
    // Loyalty accounts skip the currency and finance-kind checks below and take their result from
    // matchesLoyalty.
    if (cardAccount.getType() == Account.Kind.LOYALTY) {
      return matchesLoyalty(cardAccount);
    }
    if (currencies != null && !currencies.contains(CurrencyCode.fromCode(cardAccount.getCurrency()))) {
      return false;
    }
    // ALL_FINANCE in the list turns this check off. An account with a null type needs OTHER, and a
    // kind outside the three named cases passes because the switch has no default.
    if (financeKinds != null && !financeKinds.contains(FinanceKind.ALL_FINANCE)) {
      if (cardAccount.getType() == null && !financeKinds.contains(FinanceKind.OTHER)) {
        return false;
      }
      if (cardAccount.getType() != null) {
        switch (cardAccount.getType()) {
          case CHECKING:
            if (!financeKinds.contains(FinanceKind.CHECKING)) {
              return false;
            }
            break;
          case DEPOSIT:
            if (!financeKinds.contains(FinanceKind.DEPOSIT)) {
              return false;
            }
            break;
          case CREDIT:
            if (!financeKinds.contains(FinanceKind.CREDIT)) {
              return false;
            }
            break;
        }
      }
    }
    if (financeAllowed || allowAll) {
      return true;
    }
    return false;
  }

  /**
   * When the list is set and lacks ALL, the currency decides: MP requires POINTS, MM requires
   * MILES and UNKNOWN requires OTHER, while any other currency passes.
   */
  private boolean matchesLoyalty(@NonNull Account loyaltyAccount) {
    if (loyaltyAccount.getType() != Account.Kind.LOYALTY) {
      return false;
    }
    if (loyaltyKinds != null && !loyaltyKinds.contains(LoyaltyKind.ALL)) {
      switch (CurrencyCode.fromCode(loyaltyAccount.getCurrency())) {
        case MP:
          if (!loyaltyKinds.contains(LoyaltyKind.POINTS)) {
            return false;
          }
          break;
        case MM:
          if (!loyaltyKinds.contains(LoyaltyKind.MILES)) {
            return false;
          }
          break;
        case UNKNOWN:
          if (!loyaltyKinds.contains(LoyaltyKind.OTHER)) {
            return false;
          }
          break;
      }
    }
    // The result depends on loyaltyAllowed alone (setLoyaltyKinds), so allowAll does not admit
    // loyalty accounts.
    return loyaltyAllowed;
  }

  /**
   * Example: setCategories(DEBIT) sets accountTypes to [DEBIT] and raises accountsAllowed. A
   * CREDIT card then fails at the CREDIT case, while a DEBIT card whose category is not EXTERNAL
   * passes.
   */
  public boolean matchesAccount(@Nullable AtmCard atmCard) {
    if (atmCard == null) return false;
    if (!isAccountsAllowed() && !isAllowAll()) {
      return false;
    }
    if (excludedIds != null
        && AccessChecker.hasAnyAccessAttribute(atmCard, excludedIds.toArray(new String[excludedIds.size()]))) {
      return false;
    }
    if (categories != null && !categories.contains(atmCard.getCategory())) {
      return false;
    } else if (categories == null && atmCard.getCategory() == AtmCard.CardCategory.EXTERNAL) {
      // without a category filter, external cards are excluded
      return false;
    }
    if (statuses != null && !statuses.contains(atmCard.getStatus())) {
      return false;
    }
    if (activeFlags != null && !activeFlags.contains(atmCard.getActive())) {
      return false;
    }
    if (currencies != null && !currencies.contains(CurrencyCode.fromCode(atmCard.getCurrency()))) {
      return false;
    }
    if (accountTypes != null && !accountTypes.contains(AccountType.ALL)) {
      // A card with no type or an UNKNOWN type needs OTHER, and ALL in the list skips this whole
      // block.
      if ((atmCard.getType() == null || atmCard.getType() == AtmCard.CardType.UNKNOWN) && !accountTypes.contains(AccountType.OTHER)) {
        return false;
      }
      if (atmCard.getType() != null) {
        switch (atmCard.getType()) {
          case DEBIT:
            if (!accountTypes.contains(AccountType.DEBIT)) {
              return false;
            }
            break;
          case CREDIT:
            if (!accountTypes.contains(AccountType.CREDIT)) {
              return false;
            }
            break;
        }
      }
    }
    // The final result requires accountsAllowed or allowAll.
    if (accountsAllowed || allowAll) {
      return true;
    }
    return false;
  }

  /**
   * Fills one ItemFilter in place, and build returns that same instance, so later setter calls
   * still change a filter that was already handed out.
   */
  public static class ItemFilterBuilder {
    private ItemFilter filter;

    public ItemFilterBuilder() {
      filter = new ItemFilter();
    }

    /**
     * A null array leaves the previous list and flag unchanged. Arrays.asList is backed by the
     * caller's array, so later writes to that array show up in the filter.
     */
    public ItemFilterBuilder setCategories(AccountType... categories) {
      if (categories != null) {
        filter.accountTypes = Arrays.asList(categories);
        filter.accountsAllowed = true;
      }
      return this;
    }

    public ItemFilterBuilder setCardCategories(AtmCard.CardCategory... categories) {
      if (categories != null) {
        filter.categories = Arrays.asList(categories);
        filter.accountsAllowed = true;
      }
      return this;
    }

    public ItemFilterBuilder setFinanceKinds(FinanceKind... financeKinds) {
      if (financeKinds != null) {
        filter.financeKinds = Arrays.asList(financeKinds);
        filter.financeAllowed = true;
      }
      return this;
    }

    /**
     * Only loyaltyAllowed decides loyalty results, and this is the one setter that raises it, so
     * it is the only way to admit loyalty accounts.
     */
    public ItemFilterBuilder setLoyaltyKinds(LoyaltyKind... loyaltyKinds) {
      if (loyaltyKinds != null) {
        filter.loyaltyKinds = Arrays.asList(loyaltyKinds);
        filter.loyaltyAllowed = true;
      }
      return this;
    }

    /**
     * The side of the operation (source, target...) the filter is built for.
     */
    public ItemFilterBuilder setChannelType(ChannelType channelType) {
      filter.channelType = channelType;
      return this;
    }

    /**
     * Allow-all also offers the accounts linked to the cards.
     */
    public ItemFilterBuilder setAllowAll(boolean allowed) {
      filter.allowAll = allowed;
      return this;
    }

    public ItemFilterBuilder setExcludedIds(String... ids) {
      if (ids != null) {
        filter.excludedIds = Arrays.asList(ids);
      }
      return this;
    }

    /**
     * Calling this with false after setCategories or setCardCategories closes the gate they
     * opened, so call order matters; setFinanceAllowed works the same way against setFinanceKinds.
     */
    public ItemFilterBuilder setAccountsAllowed(boolean allowed) {
      filter.accountsAllowed = allowed;
      return this;
    }

    public ItemFilterBuilder setFinanceAllowed(boolean allowed) {
      filter.financeAllowed = allowed;
      return this;
    }

    public ItemFilterBuilder setCurrencies(CurrencyCode... currencies) {
      filter.currencies = Arrays.asList(currencies);
      return this;
    }

    @NonNull
    public ItemFilter build() {
      return filter;
    }
  }

  /**
   * Used by matchesAccount: ALL turns the type check off, and OTHER admits cards with no type or
   * an UNKNOWN type.
   */
  public enum AccountType implements Serializable {
    ALL,
    DEBIT,
    CREDIT,
    OTHER
  }

  /**
   * In matchesCard, ALL_FINANCE turns the kind check off and OTHER admits accounts whose type is
   * null.
   */
  public enum FinanceKind implements Serializable {
    ALL_FINANCE,
    CHECKING,
    DEPOSIT,
    CREDIT,
    OTHER
  }

  public enum LoyaltyKind implements Serializable {
    ALL,
    POINTS,
    MILES,
    OTHER
  }
}
