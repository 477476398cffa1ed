/*
 * Holds the title, payload, icon and optional parent shared by menu entries and answers the
 * matching MenuEntry getters from them. Subclasses must supply matches, getSubtitle, createView
 * and getBadge.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import ru.garvefen.mobilebanksdk.display.AccountType;

public abstract class AbstractMenuEntry implements MenuEntry {

  public static String PAYMENT_SOURCE_KEY = "payment_source";
  private String title;
  private AccountType payload;
  private String icon;
  private MenuEntry parent;

  /**
   * Leaves parent null, so getParent returns null for entries built this way.
   */
  public AbstractMenuEntry(String title, AccountType payload, String icon) {
    this(title, payload, icon, null);
  }

  public AbstractMenuEntry(String title, AccountType payload, String icon, MenuEntry parent) {
    this.title = title;
    this.payload = payload;
    this.icon = icon;
    this.parent = parent;
  }

  @Override
  public AccountType getPayload() {
    return payload;
  }

  @Override
  public String getIcon() {
    return icon;
  }

  @Override
  public String getTitle() {
    return title;
  }

  public MenuEntry getParent() {
    return parent;
  }
}
