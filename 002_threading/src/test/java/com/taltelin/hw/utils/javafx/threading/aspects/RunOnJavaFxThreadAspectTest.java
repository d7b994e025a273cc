/*
 * Checks RunOnJavaFxThreadAspect through annotated methods of the test class itself. A method with
 * a result, called off the JavaFX thread, runs there while the caller waits for its value or
 * exception. A void method is handed over and returns at once, and the wait honours setTimeout. On
 * the JavaFX thread a method runs inline. The fields voidRan and voidRanOnFxThread carry what
 * recordThread saw back to the test thread.
 */
package com.taltelin.hw.utils.javafx.threading.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltelin.hw.utils.javafx.threading.annotation.RunOnJavaFxThread;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RunOnJavaFxThreadAspectTest {

    private final CountDownLatch voidRan = new CountDownLatch(1);
    /**
     * Written on the JavaFX thread and read on the test thread.
     */
    private volatile boolean voidRanOnFxThread;

    @BeforeAll
    static void startJavaFx() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // Another test class of this run started it.
        }
    }

    @AfterEach
    void restoreTimeout() {
        // The timeout is shared by every call, so after each test it goes back to 10 seconds after
        // setTimeoutBoundsTheWait lowers it.
        RunOnJavaFxThreadAspect.setTimeout(10, TimeUnit.SECONDS);
    }

    @RunOnJavaFxThread
    String threadName() {
        return Thread.currentThread().getName();
    }

    @RunOnJavaFxThread
    void recordThread() throws InterruptedException {
        // The 200 ms delay lets the caller see the latch still at 1 before the body runs.
        Thread.sleep(200);
        voidRanOnFxThread = Platform.isFxApplicationThread();
        voidRan.countDown();
    }

    @RunOnJavaFxThread
    String slow() throws InterruptedException {
        // 500 ms is well past the 50 ms timeout set in setTimeoutBoundsTheWait.
        Thread.sleep(500);
        return "late";
    }

    @RunOnJavaFxThread
    String failing() {
        throw new IllegalStateException("fails on the JavaFX thread");
    }

    @Test
    void valueMethodOffTheFxThreadRunsOnItAndIsWaitedFor() {
        assertEquals("JavaFX Application Thread", threadName());
        // A failure on the JavaFX thread reaches the waiting caller.
        assertThrows(IllegalStateException.class, this::failing);
    }

    @Test
    void voidMethodOffTheFxThreadReturnsAtOnceAndRunsLater() throws Exception {
        recordThread();
        // A count still at 1 right after the call shows that it returned without waiting.
        assertEquals(1, voidRan.getCount());
        assertTrue(voidRan.await(5, TimeUnit.SECONDS));
        assertTrue(voidRanOnFxThread);
    }

    @Test
    void setTimeoutBoundsTheWait() {
        RunOnJavaFxThreadAspect.setTimeout(50, TimeUnit.MILLISECONDS);
        assertThrows(TimeoutException.class, this::slow);
    }

    @Test
    void onTheFxThreadTheMethodRunsInline() throws Exception {
        CompletableFuture<Boolean> ranInline = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // On the JavaFX thread the call runs inline, so the latch is already at 0 when it
                // returns.
                recordThread();
                ranInline.complete(voidRan.getCount() == 0);
            } catch (InterruptedException e) {
                ranInline.completeExceptionally(e);
            }
        });
        assertTrue(ranInline.get(5, TimeUnit.SECONDS));
    }
}
