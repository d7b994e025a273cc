/*
 * Declares named AspectJ pointcuts used by this package's advice: all calls into javafx packages,
 * a subset exempt from thread checks, their difference, and executions of
 * RunOnJavaFxThread-annotated methods.
 */
package com.taltelin.hw.utils.javafx.threading.aspects;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class JavaFxPointcuts {

    @Pointcut("call(* javafx..*(..))")
    public void everythingJavaFx() {
    }

    @Pointcut("call(* javafx.application..*(..)) "
            + "|| call(* javafx..get*(..)) "
            + "|| call(boolean javafx..is*(..)) "
            + "|| call(Boolean javafx..is*(..)) "
            + "|| call(void javax.swing.JComponent.setVisible(boolean)) "
            + "|| call(int javafx..size())"
    )
    public void threadSafeJavaFx() {
    }

    /**
     * Matches any javafx call not listed as thread-safe above, so getters, is-checks and size
     * calls are never checked.
     */
    @Pointcut("everythingJavaFx() && ! threadSafeJavaFx()")
    public void javaFxThreadingVerification() {
    }

    @Pointcut("execution(@com.taltelin.hw.utils.javafx.threading.annotation.RunOnJavaFxThread * *(..))")
    public void runOnJavaFxAnnotatedMethods() {
    }

}
