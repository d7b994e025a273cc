/*
 * Tests JavaFxComboBoxUtils and the searchable transformers on ComboBoxes built in code. It covers
 * converters for ComboBox and the ControlsFX CheckComboBox, searchable boxes that sort and filter
 * over an editable base list, and checkable boxes with check-box cells. It also covers resetting
 * and focusing the search field. Only the last test shows a stage and types through the Robot.
 * Every other test runs in a single onFx step with no window.
 */
package com.taltelin.hw.utils.javafx.utils.combobox;

import static com.taltelin.hw.utils.javafx.FxTest.onFx;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.OPTION_ONE;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.OPTION_THREE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltelin.hw.utils.javafx.FxTest;
import com.taltelin.hw.utils.javafx.demos.OptionEnumeration;
import com.taltelin.hw.utils.javafx.threading.ThreadingUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.controlsfx.control.CheckComboBox;
import org.junit.jupiter.api.Test;

class JavaFxComboBoxUtilsTest {

    private static ComboBox<String> comboBox(String... items) {
        return new ComboBox<>(FXCollections.observableArrayList(items));
    }

    @Test
    void setStringConverterConvertsBothWaysOnComboBoxAndCheckComboBox() throws Exception {
        onFx(() -> {
            ObservableList<OptionEnumeration> options = FXCollections.observableArrayList(OptionEnumeration.values());
            ComboBox<OptionEnumeration> comboBox = new ComboBox<>(options);
            CheckComboBox<OptionEnumeration> checkComboBox = new CheckComboBox<>(options);

            // The converter is built from the display function. fromString finds the item among
            // the box's own options by matching its text.
            JavaFxComboBoxUtils.setStringConverter(comboBox, OptionEnumeration::getDisplayText);
            JavaFxComboBoxUtils.setStringConverter(checkComboBox, OptionEnumeration::getDisplayText);
            for (StringConverter<OptionEnumeration> converter : List.of(comboBox.getConverter(), checkComboBox.getConverter())) {
                assertEquals("Option 3", converter.toString(OPTION_THREE));
                assertEquals(OPTION_THREE, converter.fromString("Option 3"));
            }

            // With an explicit array, fromString looks only among those values, so "OPTION_THREE"
            // gives null. toString still converts any item.
            OptionEnumeration[] onlyOne = {OPTION_ONE};
            JavaFxComboBoxUtils.setStringConverter(comboBox, onlyOne, OptionEnumeration::name);
            JavaFxComboBoxUtils.setStringConverter(checkComboBox, onlyOne, OptionEnumeration::name);
            for (StringConverter<OptionEnumeration> converter : List.of(comboBox.getConverter(), checkComboBox.getConverter())) {
                assertEquals("OPTION_THREE", converter.toString(OPTION_THREE));
                assertEquals(OPTION_ONE, converter.fromString("OPTION_ONE"));
                assertNull(converter.fromString("OPTION_THREE"));
            }
            return null;
        });
    }

    @Test
    void makeSearchableComboBoxSortsFiltersAndKeepsTheEditableBaseList() throws Exception {
        onFx(() -> {
            ComboBox<String> sorted = comboBox("red car", "Red Bus", "Big Red Carpet");
            // The returned list is the base list behind the sorted, filtered view. Natural String
            // order puts capitals first, 'B' (66) < 'R' (82) < 'r' (114), which gives the expected
            // order.
            ObservableList<String> base = JavaFxComboBoxUtils.makeSearchableComboBox(sorted, Comparator.naturalOrder());

            assertTrue(sorted.isEditable());
            assertInstanceOf(SearchableComboBoxSkin.class, sorted.getSkin());
            // The stylesheet is checked by its path suffix only.
            assertTrue(sorted.getStylesheets().get(0).endsWith("/styles/main.css"));
            assertEquals(List.of("Big Red Carpet", "Red Bus", "red car"), sorted.getItems());
            // Words match case-insensitively and in any order: "CAR red" keeps both items that
            // contain "car" and "red" and drops "Red Bus".
            sorted.getEditor().setText("CAR red");
            assertEquals(List.of("Big Red Carpet", "red car"), sorted.getItems());
            // Adding to the base list must show in the view, filtered and in place: "Red Cart"
            // sorts between "Big..." and "red car" because 'R' < 'r'.
            base.add("Red Cart");
            assertEquals(List.of("Big Red Carpet", "Red Cart", "red car"), sorted.getItems());

            // Without a comparator the items keep their given order, and additions go to the end.
            ComboBox<String> unsorted = comboBox("b", "a");
            SearchableComboBoxTransformer.makeSearchableComboBox(unsorted).add("c");
            assertEquals(List.of("b", "a", "c"), unsorted.getItems());
            return null;
        });
    }

    @Test
    void makeSearchableCheckBoxInstallsTheCheckableModelAndCheckBoxCells() throws Exception {
        onFx(() -> {
            ComboBox<String> sorted = comboBox("b", "a");
            JavaFxComboBoxUtils.makeSearchableCheckBox(sorted, Comparator.naturalOrder());
            ComboBox<String> unsorted = comboBox("b", "a");
            SearchableCheckComboBoxTransformer.makeSearchableCheckComboBox(unsorted);

            assertEquals(List.of("a", "b"), sorted.getItems());
            assertEquals(List.of("b", "a"), unsorted.getItems());
            for (ComboBox<String> comboBox : List.of(sorted, unsorted)) {
                assertInstanceOf(SearchableComboBoxSkin.class, comboBox.getSkin());
                CheckableSelectionModel<String> model = JavaFxComboBoxUtils.getCheckableSelectionModel(comboBox);
                // The cell factory is called with a new ListView outside any popup. updateItem
                // binds the cell to "a", and ticking its check box must check "a" in the model.
                ListCell<String> cell = comboBox.getCellFactory().call(new ListView<>());
                assertInstanceOf(SearchableCheckBoxListCell.class, cell).updateItem("a", false);
                ((CheckBox) cell.getGraphic()).setSelected(true);
                assertEquals(Set.of("a"), model.getCheckedItems());
            }
            return null;
        });
    }

    @Test
    void getCheckableSelectionModelRejectsAPlainComboBox() throws Exception {
        onFx(() -> {
            ComboBox<String> checkable = comboBox("a");
            JavaFxComboBoxUtils.makeSearchableCheckBox(checkable);

            // The checkable model is the box's own selection model, the same instance. A box that
            // was never made checkable throws IllegalStateException.
            assertSame(checkable.getSelectionModel(), JavaFxComboBoxUtils.getCheckableSelectionModel(checkable));
            assertThrows(IllegalStateException.class, () -> JavaFxComboBoxUtils.getCheckableSelectionModel(comboBox("a")));
            return null;
        });
    }

    @Test
    void resetCheckableComboBoxClearsChecksAndSearchText() throws Exception {
        onFx(() -> {
            ComboBox<String> checkable = comboBox("a", "b");
            JavaFxComboBoxUtils.makeSearchableCheckBox(checkable);
            CheckableSelectionModel<String> model = JavaFxComboBoxUtils.getCheckableSelectionModel(checkable);
            model.checkAll();
            checkable.getEditor().setText("a");

            // Reset must clear every check and the search text, which brings back the unfiltered
            // items.
            JavaFxComboBoxUtils.resetCheckableComboBox(checkable);

            assertTrue(model.getCheckedItems().isEmpty());
            assertEquals("", checkable.getEditor().getText());
            assertEquals(List.of("a", "b"), checkable.getItems());
            return null;
        });
    }

    @Test
    void requestSearchFieldFocusSendsTypedKeysToTheSearchField() throws Exception {
        // The box is created in its own step so later steps can reach it as an effectively final
        // local.
        ComboBox<String> searchable = onFx(() -> comboBox("apple", "banana"));
        Stage stage = onFx(() -> {
            JavaFxComboBoxUtils.makeSearchableComboBox(searchable);
            Button other = new Button("other");
            Stage shown = new Stage();
            shown.setScene(new Scene(new VBox(other, searchable)));
            shown.show();
            // Another control takes the focus first, so the typed keys can reach the search field
            // only through requestSearchFieldFocus.
            other.requestFocus();
            JavaFxComboBoxUtils.requestSearchFieldFocus(searchable);
            return shown;
        });
        // The Robot types into the focused window, so the test waits until the stage has the
        // focus.
        ThreadingUtil.sleepUntilTrue(stage::isFocused, 5000, 20);

        FxTest.type("ban");

        onFx(() -> {
            assertEquals("ban", searchable.getEditor().getText());
            assertEquals(List.of("banana"), searchable.getItems());
            // A plain box has no searchable skin and is refused with IllegalStateException.
            assertThrows(IllegalStateException.class, () -> JavaFxComboBoxUtils.requestSearchFieldFocus(comboBox("a")));
            stage.close();
            return null;
        });
    }
}
