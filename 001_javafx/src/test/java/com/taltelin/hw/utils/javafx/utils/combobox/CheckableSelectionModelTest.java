/*
 * Checks CheckableSelectionModel on a bare ComboBox whose items include a null, with each step run
 * on the JavaFX thread through onFx. One test shows that checks and the per-item boolean
 * properties mirror each other in both directions, and it covers toggling and the bulk check and
 * clear. The other shows that null items and a null box are refused with NullPointerException.
 */
package com.taltelin.hw.utils.javafx.utils.combobox;

import static com.taltelin.hw.utils.javafx.FxTest.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;

class CheckableSelectionModelTest {

    private static CheckableSelectionModel<String> model() {
        // The null item tests that checkAll leaves it out: four items give three checks.
        return new CheckableSelectionModel<>(new ComboBox<>(FXCollections.observableArrayList("a", "b", null, "c")));
    }

    @Test
    void checksAndSelectionPropertiesStayInStepBothWays() throws Exception {
        onFx(() -> {
            CheckableSelectionModel<String> model = model();

            model.check("a");
            assertTrue(model.getBooleanSelectionProperty("a").get());
            // Setting an item's property from outside must check the item, just as check does.
            model.getBooleanSelectionProperty("b").set(true);
            assertEquals(Set.of("a", "b"), model.getCheckedItems());
            model.clearCheck("a");
            assertFalse(model.getBooleanSelectionProperty("a").get());
            model.getBooleanSelectionProperty("b").set(false);
            assertFalse(model.isChecked("b"));

            model.toggleCheckState("c");
            assertTrue(model.isChecked("c"));
            model.toggleCheckState("c");
            assertFalse(model.isChecked("c"));

            model.checkAll();
            assertEquals(Set.of("a", "b", "c"), model.getCheckedItems());
            // clearChecks must also reset the properties, not only the checked set.
            model.clearChecks();
            assertTrue(model.getCheckedItems().isEmpty());
            assertFalse(model.getBooleanSelectionProperty("c").get());
            return null;
        });
    }

    @Test
    void nullItemsAreRejected() throws Exception {
        onFx(() -> {
            CheckableSelectionModel<String> model = model();

            assertThrows(NullPointerException.class, () -> model.check(null));
            assertThrows(NullPointerException.class, () -> model.clearCheck(null));
            assertThrows(NullPointerException.class, () -> model.isChecked(null));
            // Building the model without a box fails at once rather than on first use.
            assertThrows(NullPointerException.class, () -> new CheckableSelectionModel<String>(null));
            return null;
        });
    }
}
