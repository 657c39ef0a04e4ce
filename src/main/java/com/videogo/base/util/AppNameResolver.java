/*
 * Turns a dotted package name into a display name.
 */
package com.videogo.base.util;

/**
 * A readable app name from a package name: its last segment with the first letter capitalised.
 */
public class AppNameResolver {

    public static String getAppName(String packageName) {
        String name = packageName.substring(packageName.lastIndexOf('.') + 1);
        // For example, a.b.camera gives Camera. With no dot the whole name is used, and a trailing
        // dot leaves an empty name.
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
