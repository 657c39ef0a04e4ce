/*
 * Stand-in for XRefreshView's log switch (com.huxq17.xrefreshview, not served by a registry).
 * Only the member the project calls: a(boolean) turns the library's debug log on or off.
 */
package com.andview.refreshview.d;

public class a_2 {

    public static boolean logEnabled = true;

    public static void a(boolean enabled) {
        logEnabled = enabled;
    }
}
