// Stand-in for the Android desugar runtime's ThrowableExtension, which D8/desugar injects into
// builds and no registry serves. Only printStackTrace is called.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
