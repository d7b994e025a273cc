/*
 * Checks the aspect that watches JavaFX calls for threading. A property set off the JavaFX thread
 * must log "Incorrect Threading Detected." at ERROR and still take the value. Reads, isBound,
 * Platform calls and sets made on the JavaFX thread must log nothing. Log output goes to one
 * shared StringWriter, which each test empties first.
 */
package com.taltelin.hw.utils.javafx.threading.aspects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JavaFxThreadSafetyAspectTest {

    private static final StringWriter LOG = new StringWriter();

    @BeforeAll
    static void captureLogAndStartJavaFx() {
        // The "%m%n" pattern writes only the message text. The appender sits on the root logger at
        // ERROR, so only errors reach LOG, and updateLoggers applies the change.
        Appender appender = WriterAppender.newBuilder()
                .setName("test")
                .setTarget(LOG)
                .setLayout(PatternLayout.newBuilder().withPattern("%m%n").build())
                .build();
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        context.getConfiguration().getRootLogger().addAppender(appender, Level.ERROR, null);
        context.updateLoggers();
        try {
            // Platform.startup throws IllegalStateException when the toolkit already runs in this
            // JVM.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // Another test class of this run started it.
        }
    }

    @Test
    void unsafeCallOffTheFxThreadIsLoggedAndStillRuns() {
        SimpleStringProperty property = new SimpleStringProperty();
        LOG.getBuffer().setLength(0);

        // JUnit runs this on its own thread, not the JavaFX thread, which makes this set the
        // unsafe call.
        property.set("changed");

        assertTrue(LOG.toString().contains("Incorrect Threading Detected."), LOG.toString());
        assertEquals("changed", property.get());
    }

    @Test
    void threadSafeCallsAndCallsOnTheFxThreadLogNothing() throws Exception {
        SimpleStringProperty property = new SimpleStringProperty("value");
        LOG.getBuffer().setLength(0);

        property.get();
        property.isBound();
        Platform.isFxApplicationThread();
        CompletableFuture<Void> onFxThread = new CompletableFuture<>();
        Platform.runLater(() -> {
            property.set("on the JavaFX thread");
            onFxThread.complete(null);
        });
        // Waiting for the JavaFX step ensures its set has run before the log is read.
        onFxThread.get(5, TimeUnit.SECONDS);

        assertFalse(LOG.toString().contains("Incorrect Threading Detected."), LOG.toString());
    }
}
