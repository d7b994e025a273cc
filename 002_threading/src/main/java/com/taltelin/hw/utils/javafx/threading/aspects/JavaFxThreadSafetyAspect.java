/*
 * Before each call matched by javaFxThreadingVerification, checks whether the current thread is
 * the JavaFX application thread and, if not, logs an error naming the calling thread.
 */
package com.taltelin.hw.utils.javafx.threading.aspects;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class JavaFxThreadSafetyAspect {

    private static final Logger LOGGER = LogManager.getLogger(JavaFxThreadSafetyAspect.class);

    @Before("JavaFxPointcuts.javaFxThreadingVerification()")
    public void verifyingJavaFxThreading() {
        if (!Platform.isFxApplicationThread()) {
            final String message = new StringBuilder("JavaFX component is being called on the ")
                    .append(Thread.currentThread().getName())
                    .append(" thread! Update the threading by using the @RunOnJavaFxThread on last EPRN method called before JavaFX. ")
                    .append("If the method being called is thread safe the exception can be silenced by updating the pointcut ")
                    .append("threadSafeJavaFx in JavaFxPointcuts.java.")
                    .toString();
            // The exception is only built to carry the message and stack trace into the log; it is
            // never thrown, so the offending call still proceeds.
            LOGGER.error("Incorrect Threading Detected.", new IllegalThreadStateException(message));
        }
    }
}
