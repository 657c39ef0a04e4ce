// Stands in for the desugar runtime's ThrowableExtension (Bazel/D8 desugaring support library),
// which no registry serves; only the member the code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
