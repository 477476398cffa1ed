/*
 * Plain serializable holder for three public strings: bic, account and name.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import java.io.Serializable;

public class BankDetails implements Serializable {
	public String bic;
	public String account;
	public String name;
}
