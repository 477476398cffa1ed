/*
 * Forms a serializable chain of menu nodes, each holding a title, an AccountType payload and a
 * link to its parent. MenuFactory.buildEntries takes one of these as its parent.
 */
package ru.garvefen.mobilebanksdk.modulity.menu;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.display.AccountType;

public class MenuItem2 implements Serializable {
  private String title;
  private AccountType payload;
  private MenuItem2 parent;

  public MenuItem2(final String title, final AccountType payload, final MenuItem2 parent) {
    this.title = title;
    this.payload = payload;
    this.parent = parent;
  }

  /**
   * Builds a root node whose parent is null.
   */
  public MenuItem2(final String title, final AccountType payload) {
    this(title, payload, null);
  }

  public String getTitle() {
    return title;
  }

  public AccountType getPayload() {
    return payload;
  }

  public MenuItem2 getParent() {
    return parent;
  }
}
