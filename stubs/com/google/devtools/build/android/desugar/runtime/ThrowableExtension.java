// Stand-in for the Android desugar runtime's ThrowableExtension (injected by D8/desugar, not on Maven
// Central): only the member the code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
