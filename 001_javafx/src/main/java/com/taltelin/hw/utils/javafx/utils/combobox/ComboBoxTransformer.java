package com.taltelin.hw.utils.javafx.utils.combobox;

import java.lang.reflect.Field;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

public class ComboBoxTransformer {

    /**
     * The constructor is protected, so only subclasses or this package can create instances.
     */
    protected ComboBoxTransformer() {

    }

    /**
     * Removes the ChangeListener on a ComboBox which tracks selections and checks for items which have been selected.
     * This way the ComboBox will never show any item as selected.
     * 
     * @param comboBox
     */
    @SuppressWarnings("unchecked")
    protected static <T> void removeDefaultSelectionListener(ComboBox<T> comboBox) {
        ChangeListener<T> selectedItemListener = getSelectedItemListener(comboBox);

        // Removing a listener that is not registered does nothing. The listener is removed from
        // whichever selection model is installed when this runs.
        comboBox.getSelectionModel()
                .selectedItemProperty()
                .removeListener(selectedItemListener);
    }

    /**
     * Uses some reflection to retrieve the selectedItemListener from a ComboBox.
     * 
     * @param comboBox The ComboBox to render checkable
     * @return The custom ChangeListener for disabling all selections
     */
    @SuppressWarnings("unchecked")
    protected static <T> ChangeListener<T> getSelectedItemListener(ComboBox<T> comboBox) {
        Field selectedItemListenerField;
        try {
            // The private field is looked up by name, so renaming it in ComboBox breaks this with
            // an IllegalStateException.
            selectedItemListenerField =
                    ComboBox.class.getDeclaredField("selectedItemListener");
        } catch (NoSuchFieldException | SecurityException e) {
            throw new IllegalStateException("Failed to access the selectedItemListener of the CheckBox using reflection.",
                            e);
        }
        // This is required because the field is private to ComboBox. Without it, get() throws
        // IllegalAccessException.
        selectedItemListenerField.setAccessible(true);

        try {
            return (ChangeListener<T>) selectedItemListenerField.get(comboBox);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalStateException("Failed to access the selectedItemListener of the CheckBox using reflection.",
                            e);
        }
    }
}
