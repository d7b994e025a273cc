package com.taltelin.hw.utils.javafx.threading.aspects;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * <pre>
 *
 * Use cases:
 * For any void method:
 * - The call is queued on the JavaFX thread and the calling thread does not block
 *
 * For any method that returns a value:
 * - The call is queued on the JavaFX thread and the calling thread waits for the return value
 *   up to the timeout set by setTimeout; a TimeoutException is thrown when it expires.
 * - An exception thrown by the method reaches the caller.
 * </pre>
 */
@Aspect
public class RunOnJavaFxThreadAspect {

    private static final Logger LOGGER = LogManager.getLogger(RunOnJavaFxThreadAspect.class);

    /**
     * These are static, so setTimeout changes the wait for every later non-void call from any
     * thread.
     */
    private static long timeoutValue = 10;
    private static TimeUnit timeoutUnit = TimeUnit.SECONDS;

    /**
     * Aspect that runs methods in the JavaFX thread
     *
     * @param proceedingJoinPoint methods that are going to run on the JavaFX thread
     * @return void.class for a void method, otherwise the value from the method's return
     * @throws Throwable if the method fails (for a void method only when already on the JavaFX thread), or on
     * timeout while waiting
     */
    @Around("JavaFxPointcuts.runOnJavaFxAnnotatedMethods()")
    public Object runOnJavaFxThread(final ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        // Already on the FX thread, so the method runs inline. Queueing it and then waiting here
        // would block the FX thread until the timeout, because the queued task could not run.
        // Exceptions propagate directly.
        if (Platform.isFxApplicationThread()) {
            return proceedingJoinPoint.proceed();
        }
        final MethodSignature methodSignature = getMethodSignature(proceedingJoinPoint);

        final Class returnType = methodSignature.getReturnType();
        final String returnTypeName = returnType.toString();
        // Only the primitive void class prints as "void". Classes and interfaces print with a
        // "class " or "interface " prefix.
        if("void".equalsIgnoreCase(returnTypeName)) {
            final JavaFxRunnable javaFxRunnable = new JavaFxRunnable(proceedingJoinPoint);
            Platform.runLater(javaFxRunnable);
            // The caller continues at once with Void.TYPE. The method runs later, and any failure
            // is only logged.
            return Void.TYPE;
        }

        final JavaFxRunnable javaFxRunnable = new JavaFxRunnable(proceedingJoinPoint);
        Platform.runLater(javaFxRunnable);
        // The caller blocks for up to timeoutValue in timeoutUnit, 10 seconds by default. After a
        // timeout the queued task still runs, and its result is dropped.
        try {
            return javaFxRunnable.get(timeoutValue, timeoutUnit);
        } catch (final ExecutionException e) {
            throw e.getCause();
        }
    }

    private MethodSignature getMethodSignature(final ProceedingJoinPoint proceedingJoinPoint) {
        final Signature signature = proceedingJoinPoint.getSignature();
        return (MethodSignature) signature;
    }

    public static void setTimeout(final long timeValue, final TimeUnit timeUnit) {
        timeoutValue = timeValue;
        timeoutUnit = timeUnit;
    }

    private class JavaFxRunnable implements RunnableFuture<Object> {

        private static final long SLEEP = 10L;

        private ProceedingJoinPoint proceedingJoinPoint;
        /**
         * Volatile so the waiting thread sees the write made on the FX thread. Because result and
         * failure are written before done, a reader that sees done set also sees them.
         */
        private volatile boolean done;
        private Object result;
        private Throwable failure;

        public JavaFxRunnable(final ProceedingJoinPoint proceedingJoinPoint) {
            this.proceedingJoinPoint = proceedingJoinPoint;
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            // Cannot cancel!
            return false;
        }

        @Override
        public boolean isCancelled() {
            // Cannot cancel!
            return false;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            // There is no time limit here. This waits until run has finished.
            while (!done) {
                Thread.sleep(SLEEP);
            }
            if (failure != null) {
                throw new ExecutionException(failure);
            }
            return result;
        }

        @Override
        public Object get(final long timeoutIn, final TimeUnit timeUnitIn) throws InterruptedException, ExecutionException, TimeoutException {
            final long startTime = System.currentTimeMillis();
            // The conversion truncates. For example, 10 SECONDS becomes 10000 ms, while 1500
            // MICROSECONDS becomes 1 ms.
            long timeout = TimeUnit.MILLISECONDS.convert(timeoutIn, timeUnitIn);

            while (!done) {
                final long currentTime = System.currentTimeMillis();
                if (currentTime - startTime > timeout) {
                    throw new TimeoutException(new StringBuilder("Failed to run ProceedingJoinPoint in ")
                            .append(timeoutIn)
                            .append(" ")
                            .append(timeUnitIn)
                            .append(".")
                            .toString());
                }
                Thread.sleep(SLEEP);
            }
            if (failure != null) {
                throw new ExecutionException(failure);
            }
            return result;
        }

        @Override
        public void run() {
            try {
                result = proceedingJoinPoint.proceed();
            } catch (final Throwable e) {
                failure = e;
                final MethodSignature methodSignature = getMethodSignature(proceedingJoinPoint);
                final String definingClass = methodSignature.getDeclaringTypeName();
                final String methodName = methodSignature.getName();

                // The failure is logged, and a waiting caller receives it from get.
                LOGGER.log(Level.ERROR, "{}.{}: Failed to proceed through ProceedingJoinPoint on JavaFX thread.", definingClass, methodName, e);
            } finally {
                // Setting this in finally means waiters stop waiting even when the method fails;
                // they then get the failure.
                done = true;
            }
        }

    }

}
