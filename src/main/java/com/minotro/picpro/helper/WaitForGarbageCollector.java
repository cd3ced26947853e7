package com.minotro.picpro.helper;

/**
 * Frees memory before a large bitmap is decoded. The runnable runs on the calling thread before
 * this returns, so callers may use what it assigns right after the call.
 */
public final class WaitForGarbageCollector {
    private WaitForGarbageCollector() {
    }

    public static void waitForGarbageCollector(Runnable r) {
        System.gc();
        System.runFinalization();
        r.run();
    }
}
