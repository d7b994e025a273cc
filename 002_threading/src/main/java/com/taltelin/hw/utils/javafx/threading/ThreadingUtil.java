package com.taltelin.hw.utils.javafx.threading;

import java.util.function.BooleanSupplier;

public class ThreadingUtil {

    /**
     * The maximum amount of time (in milliseconds) that the
     * {@link #sleepUntilTrue(BooleanSupplier)} method
     * should wait for a state to occur.
     */
    static final long MAX_WAIT = 1000;

    /**
     * The amount of time to sleep (in milliseconds)
     * between each check of waiting condition
     */
    static final long SLEEP_INTERVAL = 10;
    
    /**
     * Private - does not need to be instantiated.
     */
    private ThreadingUtil() {
        //does nothing; should not be called.
    }

    /**
     * Waits for the state of the provided {@link BooleanSupplier} to become true;
     * if the state does not become true by {@value MAX_WAIT}
     * milliseconds, this will return.
     *
     * @param   booleanSupplier waiting condition
     * @see     #sleepUntilTrue(BooleanSupplier, long, long)
     */
    public static void sleepUntilTrue(BooleanSupplier booleanSupplier) {
        sleepUntilTrue(booleanSupplier, MAX_WAIT, SLEEP_INTERVAL);
    }

    /**
     * Waits for the state of {@link BooleanSupplier} to become true; if the state
     * does not become true within {@code maxWait} milliseconds, this will return.
     * Conditions are checked every {@code sleepInterval} milliseconds.
     * <p>
     * An {@link InterruptedException} from the {@code sleep} calls is caught and the
     * interrupt flag of the thread is restored; waiting continues until the condition
     * is true or {@code maxWait} has passed.
     * 
     * @param booleanSupplier waiting condition
     * @param maxWait length of time to wait for condition
     * @param sleepInterval amount of time to sleep between consecutive check of waiting condition
     * @throws NullPointerException If the provided {@link BooleanSupplier}
     * is null.
     */
    public static void sleepUntilTrue(BooleanSupplier booleanSupplier, long maxWait, long sleepInterval) {
        // The condition is checked before any sleep, so a condition that is already true returns
        // at once. Elapsed time is wall-clock time from here, so time spent evaluating the
        // supplier counts toward maxWait.
        long startTime = System.currentTimeMillis();
        while (!booleanSupplier.getAsBoolean()) {
            long currentTime = System.currentTimeMillis();
            // The comparison is strictly greater, so waiting stops only after maxWait has passed.
            // With 1000 and 10 that is roughly 100 checks. The loop breaks without a final
            // re-check of the condition.
            if ((currentTime - startTime) > maxWait) {
                break;
            }
            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                // Restoring the flag keeps the interrupt visible to the caller. While the flag is
                // set, every later sleep throws at once, so the rest of the wait polls without
                // pausing.
                Thread.currentThread().interrupt();
            }
        }
    }
}
