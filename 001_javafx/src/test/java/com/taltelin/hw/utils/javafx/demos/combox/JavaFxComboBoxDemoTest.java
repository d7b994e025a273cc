/*
 * Drives the combo box demo end to end: each test builds the demo on a new stage on the JavaFX
 * thread and finds its two boxes by CSS id. It then clicks and types as a user through FxTest and
 * reads the state back inside onFx. The assertions run on the JavaFX thread, and onFx rethrows
 * their failures to JUnit. The printed helper catches what a demo button writes to standard
 * output, and every stage is closed after its test.
 */
package com.taltelin.hw.utils.javafx.demos.combox;

import static com.taltelin.hw.utils.javafx.FxTest.click;
import static com.taltelin.hw.utils.javafx.FxTest.onFx;
import static com.taltelin.hw.utils.javafx.FxTest.press;
import static com.taltelin.hw.utils.javafx.FxTest.type;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.HUGE_OPTION;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.OPTION_FIVE;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.OPTION_THREE;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.OPTION_TWELVE;
import static com.taltelin.hw.utils.javafx.demos.OptionEnumeration.OPTION_TWO;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltelin.hw.utils.javafx.demos.OptionEnumeration;
import com.taltelin.hw.utils.javafx.threading.ThreadingUtil;
import com.taltelin.hw.utils.javafx.utils.combobox.CheckableSelectionModel;
import com.taltelin.hw.utils.javafx.utils.combobox.JavaFxComboBoxUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JavaFxComboBoxDemoTest {

    /**
     * First line that either print button writes before the options it lists.
     */
    private static final String HEADER = "Selected Options of Searchable Checked ComboBox:";

    private Stage stage;
    private ComboBox<OptionEnumeration> searchable;
    private ComboBox<OptionEnumeration> checkable;

    @BeforeEach
    @SuppressWarnings("unchecked")
    void startDemo() throws Exception {
        // The two box fields are written inside the step on the JavaFX thread and read after onFx
        // returns; waiting on the step's task makes those writes visible to the test thread.
        stage = onFx(() -> {
            Stage demoStage = new Stage();
            new JavaFxComboBoxDemo().start(demoStage);
            // lookup goes by CSS id, so a renamed id in the demo turns this into null and the
            // tests fail later on a null box.
            searchable = (ComboBox<OptionEnumeration>) demoStage.getScene().lookup("#searchableComboBox");
            checkable = (ComboBox<OptionEnumeration>) demoStage.getScene().lookup("#searchableCheckedComboBox");
            return demoStage;
        });
        // Robot keys and clicks go to the focused window, so each test waits up to 5000 ms,
        // checking every 20 ms, until the demo stage has the focus.
        ThreadingUtil.sleepUntilTrue(stage::isFocused, 5000, 20);
    }

    @AfterEach
    void closeDemo() throws Exception {
        // The stage is closed on the JavaFX thread, which owns it.
        onFx(() -> {
            stage.close();
            return null;
        });
    }

    @Test
    void startShowsBothBoxesListingEveryOptionSorted() throws Exception {
        // The expected texts are HUGE_OPTION's first and then every other option's in enum
        // declaration order, read through getDisplayText; both boxes must list exactly this.
        List<String> expected = new ArrayList<>();
        expected.add(HUGE_OPTION.getDisplayText());
        Arrays.stream(OptionEnumeration.values()).filter(option -> option != HUGE_OPTION)
                .forEach(option -> expected.add(option.getDisplayText()));

        assertEquals("JavaFxComboBoxUtils Demo", stage.getTitle());
        assertTrue(stage.isShowing());
        // texts runs inside onFx because it reads the items and the converter of a live control.
        assertEquals(expected, onFx(() -> texts(searchable)));
        assertEquals(expected, onFx(() -> texts(checkable)));
    }

    @Test
    void typingFiltersTheSearchableBoxAndAPickedItemStaysSelected() throws Exception {
        // The arrow button is looked up on the JavaFX thread and then clicked by the Robot, which
        // opens the popup.
        click(onFx(() -> searchable.lookup(".arrow-button")));
        // The typed space must reach the editor; the result shows the popup stayed open and the
        // search text filtered the list down to 12 options.
        type("option 1");
        onFx(() -> {
            assertTrue(searchable.isShowing());
            assertEquals("option 1", searchable.getEditor().getText());
            assertEquals(12, searchable.getItems().size());
            return null;
        });

        // Picking OPTION_TWELVE from the popup must leave the search text alone, so typing "2"
        // afterwards extends it to "option 12". The list narrows to two items and the pick is
        // still selected.
        click(cell(searchable, OPTION_TWELVE));
        type("2");

        onFx(() -> {
            assertEquals("option 12", searchable.getEditor().getText());
            assertEquals(List.of(HUGE_OPTION, OPTION_TWELVE), searchable.getItems());
            assertEquals(OPTION_TWELVE, searchable.getSelectionModel().getSelectedItem());
            return null;
        });
    }

    @Test
    void arrowKeysAndEnterPickFromTheFilteredPopup() throws Exception {
        click(onFx(() -> searchable.lookup(".arrow-button")));
        type("option 2");
        // The DOWN presses step the pick through the filtered popup rows, and the test expects the
        // second step to reach OPTION_TWELVE. ENTER then keeps that pick and closes the popup.
        press(KeyCode.DOWN);
        press(KeyCode.DOWN);
        press(KeyCode.ENTER);

        onFx(() -> {
            assertFalse(searchable.isShowing());
            assertEquals(OPTION_TWELVE, searchable.getSelectionModel().getSelectedItem());
            return null;
        });
    }

    @Test
    void printSearchableSelectionPrintsTheSelectedOption() throws Exception {
        // With nothing selected the button prints the header and then an empty line; lines() turns
        // the trailing blank line into the "" entry.
        assertEquals(List.of(HEADER, ""), printed("Print searchable selection"));

        onFx(() -> {
            // Selecting through the selection model is all the print button needs; no popup is
            // involved.
            searchable.getSelectionModel().select(OPTION_THREE);
            return null;
        });

        assertEquals(List.of(HEADER, "Option 3", ""), printed("Print searchable selection"));
    }

    @Test
    void checkBoxesTickSeveralItemsAndTheSearchTextClearsWhenThePopupCloses() throws Exception {
        // The model is fetched first so the checks can be read after the clicks.
        CheckableSelectionModel<OptionEnumeration> model = JavaFxComboBoxUtils.getCheckableSelectionModel(checkable);
        click(onFx(() -> checkable.lookup(".arrow-button")));
        // A cell's graphic is its check box. Clicking it ticks the item and leaves the popup open,
        // so a second item can be ticked straight away.
        click(((ListCell<?>) cell(checkable, OPTION_TWO)).getGraphic());
        click(((ListCell<?>) cell(checkable, OPTION_FIVE)).getGraphic());
        // Typing "1" narrows the list to 12 items while the two checks stay in place.
        type("1");

        onFx(() -> {
            assertTrue(checkable.isShowing());
            assertEquals(Set.of(OPTION_TWO, OPTION_FIVE), model.getCheckedItems());
            assertEquals(12, checkable.getItems().size());
            return null;
        });

        // ESCAPE closes the popup; the editor must then be empty and the full option list back.
        press(KeyCode.ESCAPE);

        onFx(() -> {
            assertFalse(checkable.isShowing());
            assertEquals("", checkable.getEditor().getText());
            assertEquals(OptionEnumeration.values().length, checkable.getItems().size());
            return null;
        });
    }

    @Test
    void printCheckedSelectionPrintsEveryCheckedOption() throws Exception {
        onFx(() -> {
            // Checks are set through the model alone, with no popup open.
            JavaFxComboBoxUtils.getCheckableSelectionModel(checkable).check(OPTION_TWO);
            JavaFxComboBoxUtils.getCheckableSelectionModel(checkable).check(OPTION_FIVE);
            return null;
        });

        List<String> lines = printed("Print checked selection");

        assertEquals(HEADER, lines.get(0));
        assertEquals(Set.of("Option 2", "Option 5"), Set.copyOf(lines.subList(1, 3)));
        assertEquals(List.of(""), lines.subList(3, lines.size()));
    }

    private static List<String> texts(ComboBox<OptionEnumeration> comboBox) {
        // Maps each item through the box's own converter, so the result is the text the box shows
        // for each item.
        return comboBox.getItems().stream().map(comboBox.getConverter()::toString).collect(Collectors.toList());
    }

    /**
     * Finds the popup cell that shows the item, compared by identity. The popup must be open, or
     * no cell holds it and orElseThrow fails. Cells are reused, so invisible ones, which may still
     * carry an old item, are skipped.
     */
    private static Node cell(ComboBox<OptionEnumeration> comboBox, OptionEnumeration item) throws Exception {
        return onFx(() -> {
            ListView<?> list = (ListView<?>) ((ComboBoxListViewSkin<?>) comboBox.getSkin()).getPopupContent();
            return list.lookupAll(".list-cell").stream()
                    .filter(node -> node.isVisible() && ((ListCell<?>) node).getItem() == item)
                    .findFirst().orElseThrow();
        });
    }

    /**
     * Fires the demo's button with the given text and returns the lines it printed.
     */
    private List<String> printed(String buttonText) throws Exception {
        // The button is found by its text, and System.out is swapped only while it fires. The
        // finally block puts the real stream back even when the handler throws, and the capture
        // stream flushes on every println.
        return onFx(() -> {
            Button button = (Button) stage.getScene().getRoot().lookupAll(".button").stream()
                    .filter(node -> buttonText.equals(((Button) node).getText()))
                    .findFirst().orElseThrow();
            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            try {
                button.fire();
            } finally {
                System.setOut(out);
            }
            return printed.toString().lines().collect(Collectors.toList());
        });
    }
}
