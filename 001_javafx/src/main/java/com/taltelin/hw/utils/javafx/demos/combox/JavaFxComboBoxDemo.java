/*
 * Starts a JavaFX application whose window shows a scene loaded from the FXML resource
 * /fxml/JavaFxComboBoxDemo.fxml. A new JavaFxComboBoxDemoController is attached to the loader
 * before loading, so the loader fills that controller's @FXML fields and runs its initialize
 * method. Calls to the JavaFxThreadSafetyAspect thread check come before each main step.
 */
package com.taltelin.hw.utils.javafx.demos.combox;

import com.taltelin.hw.utils.javafx.threading.aspects.JavaFxThreadSafetyAspect;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Demonstrates how to use the {@link JavaFxComboBoxUtils} class to create
 * searchable {@link javafx.scene.control.ComboBox combo boxes} and QUASI Multiple
 * Selection combo boxes that can be used with the enumeration: {@link OptionEnumeration}.
 */
public class JavaFxComboBoxDemo extends Application {

    public static void main(String[] args) {
        Application.launch(args);
    }

    @Override
    public void start(final Stage primaryStage) throws Exception {
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        primaryStage.setTitle("JavaFxComboBoxUtils Demo");

        final JavaFxComboBoxDemoController demoController = new JavaFxComboBoxDemoController();
        final URL fxmlUrl = JavaFxComboBoxDemo.class.getResource("/fxml/JavaFxComboBoxDemo.fxml");
        final FXMLLoader fxmlLoader = new FXMLLoader(fxmlUrl);
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        // This must come before load(); the loader injects @FXML fields into this instance and
        // calls its initialize method during loading.
        fxmlLoader.setController(demoController);
        Scene scene = null;
        try {
            JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
            // The result of load() is typed by the variable it is assigned to, so the FXML root
            // element has to be a Scene or the cast fails at runtime.
            scene = fxmlLoader.load();
        } catch (final IOException e) {
            // start may throw Exception, but the IOException is still wrapped in an unchecked
            // exception with a message naming the file.
            throw new UncheckedIOException("Failed to load the JavaFxComboBoxDemo.fxml.", e);
        }
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        primaryStage.setScene(scene);
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        primaryStage.show();
    }

}
