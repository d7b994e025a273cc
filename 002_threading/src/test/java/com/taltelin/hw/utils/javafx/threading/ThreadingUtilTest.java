/*
 * Checks ThreadingUtil.sleepUntilTrue both ways: it stops polling once the condition holds, and it
 * gives up after the maximum wait when the condition never holds.
 */
package com.taltelin.hw.utils.javafx.threading;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ThreadingUtilTest {

    @Test
    void sleepUntilTrueReturnsOnceTheConditionHoldsOrAfterMaxWait() {
        AtomicInteger checks = new AtomicInteger();
        long start = System.currentTimeMillis();
        // The condition is true on the third check, so exactly three checks run about 10 ms apart,
        // far below 2000 ms.
        ThreadingUtil.sleepUntilTrue(() -> checks.incrementAndGet() == 3, 5000, 10);
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertTrue(checks.get() == 3);

        start = System.currentTimeMillis();
        // The condition is never true, so the call must last at least the 100 ms maximum.
        ThreadingUtil.sleepUntilTrue(() -> false, 100, 10);
        long waited = System.currentTimeMillis() - start;
        assertTrue(waited >= 100 && waited < 2000, "waited " + waited + " ms");
    }
}
