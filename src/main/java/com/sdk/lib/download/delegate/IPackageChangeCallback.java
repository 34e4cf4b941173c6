/*
 * Callback contract for reporting that a package was installed or uninstalled.
 */
package com.sdk.lib.download.delegate;

public interface IPackageChangeCallback {
	public void onPackageIstalled(String pkgName);
	public void onPackageUnistall(String pkgName);
}
