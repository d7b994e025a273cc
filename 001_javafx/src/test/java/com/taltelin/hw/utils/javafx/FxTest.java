package com.taltelin.hw.utils.javafx;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;

/**
 * Test helper: starts the JavaFX toolkit once, runs test steps on its thread, and clicks and
 * types as a user through the JavaFX Robot.
 */
public final class FxTest {

    private static boolean started;

    private FxTest() {
    }

    public static synchronized void start() {
        if (!started) {
            Platform.setImplicitExit(false);
            Platform.startup(() -> { });
            started = true;
        }
    }

    /**
     * Runs the step on the JavaFX thread and waits for it; what it throws is thrown here.
     */
    public static <V> V onFx(Callable<V> step) throws Exception {
        start();
        FutureTask<V> task = new FutureTask<>(step);
        Platform.runLater(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    public static void click(Node node) throws Exception {
        onFx(() -> {
            Bounds bounds = node.localToScreen(node.getBoundsInLocal());
            Robot robot = new Robot();
            robot.mouseMove(bounds.getCenterX(), bounds.getCenterY());
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
        settle();
    }

    /**
     * Types lower case letters, digits and spaces.
     */
    public static void type(String text) throws Exception {
        onFx(() -> {
            Robot robot = new Robot();
            for (char c : text.toCharArray()) {
                robot.keyType(c == ' ' ? KeyCode.SPACE : KeyCode.getKeyCode(String.valueOf(Character.toUpperCase(c))));
            }
            return null;
        });
        settle();
    }

    public static void press(KeyCode key) throws Exception {
        onFx(() -> {
            new Robot().keyType(key);
            return null;
        });
        settle();
    }

    /**
     * Lets the events the Robot sent through the display reach the controls.
     */
    private static void settle() throws Exception {
        Thread.sleep(300);
        onFx(() -> null);
    }
}
