/*
 * An immutable triple of module ID, module version and method name. createAdditionalMethodHeader
 * derives a header for another method of the same module by copying the first two values and
 * replacing the method.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import java.io.Serializable;

public class MethodHeader implements Serializable {

	public final String moduleID;
	public final String moduleVer;
	public final String method;

	public MethodHeader() {
		this(null, null, null);
	}

	public MethodHeader(String moduleID, String moduleVer) {
		this(moduleID, moduleVer, null);
	}

	public MethodHeader(String moduleID, String moduleVer, String method) {
		this.moduleID = moduleID;
		this.moduleVer = moduleVer;
		this.method = method;
	}

	public MethodHeader createAdditionalMethodHeader(String method) {
		return new MethodHeader(this.moduleID, this.moduleVer, method);
	}
}
