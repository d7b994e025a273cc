/*
 * Controller for the combo box demo that fills two combo boxes with every OptionEnumeration value
 * and shows each one through getDisplayString. One box is made searchable and the other searchable
 * and checkable, and both use the same ordering comparator. The two handlers print to standard
 * output: one prints the single selected item, and the other prints the set of checked items.
 */
package com.taltelin.hw.utils.javafx.demos.combox;

import com.taltelin.hw.utils.javafx.demos.OptionEnumeration;
import com.taltelin.hw.utils.javafx.threading.aspects.JavaFxThreadSafetyAspect;
import com.taltelin.hw.utils.javafx.utils.combobox.CheckableSelectionModel;
import com.taltelin.hw.utils.javafx.utils.combobox.JavaFxComboBoxUtils;

import java.util.Comparator;

import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;

/**
 * Demonstrates how to use the ComboBox settings from the {@link JavaFxComboBoxUtils} class
 * along with the {@link CheckableSelectionModel} as a Quasi Multiple Selection.
 */
public class JavaFxComboBoxDemoController {

    @FXML
    private ComboBox<OptionEnumeration> searchableComboBox;

    @FXML
    private ComboBox<OptionEnumeration> searchableCheckedComboBox;

    /**
     * The FXML loader calls this after it injects both combo box fields, so neither field is null
     * here.
     */
    @FXML
    public void initialize() {
        JavaFxComboBoxUtils.setStringConverter(searchableComboBox, OptionEnumeration::getDisplayString);
        final ObservableList<OptionEnumeration> items = searchableComboBox.getItems();
        final OptionEnumeration[] enumerations = OptionEnumeration.values();
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        items.addAll(enumerations);
        // Ranks a null or HUGE_OPTION first argument before the other value, then a null or
        // HUGE_OPTION second argument after it. All other values are ordered by the length of
        // their display text. For example, "Option 5" has 8 characters and "Option 15" has 9, so
        // the result is -1 and single-digit options come before two-digit ones. Options whose text
        // has the same length compare as 0.
        final Comparator<OptionEnumeration> optionComparator = (optionOne, optionTwo) -> {
            if ((null == optionOne) || (OptionEnumeration.HUGE_OPTION == optionOne)) {
                return -1;
            } else if ((null == optionTwo) || (OptionEnumeration.HUGE_OPTION == optionTwo)) {
                return 1;
            } else {
                return optionOne.getDisplayText().length() - optionTwo.getDisplayText().length();
            }
        };
        JavaFxComboBoxUtils.makeSearchableComboBox(searchableComboBox, optionComparator);

        JavaFxComboBoxUtils.setStringConverter(searchableCheckedComboBox, OptionEnumeration::getDisplayString);
        final ObservableList<OptionEnumeration> itemsCheckBox = searchableCheckedComboBox.getItems();
        final OptionEnumeration[] enumerationsCheckBox = OptionEnumeration.values();
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        itemsCheckBox.addAll(enumerationsCheckBox);

        JavaFxComboBoxUtils.makeSearchableCheckBox(searchableCheckedComboBox, optionComparator);
    }

    @FXML
    void printSearchableSelectionDetails() {
        final SingleSelectionModel<OptionEnumeration> searchableSelectionModel = searchableComboBox.getSelectionModel();
        System.out.println("Selected Options of Searchable Checked ComboBox:");
        // Returns null when nothing is selected, so the output is just the header and a blank
        // line.
        final OptionEnumeration selectedItem = searchableSelectionModel.getSelectedItem();
        if (null != selectedItem) {
            System.out.println(selectedItem.getDisplayText());
        } /* otherwise no selected item. */

        System.out.println("");
    }

    @FXML
    void printCheckableSelectionDetails() {
        final SingleSelectionModel<OptionEnumeration> checkableSelectionModel
                = searchableCheckedComboBox.getSelectionModel();
        // Only a CheckableSelectionModel has a set of checked items, so this handler depends on
        // the selection model installed for searchableCheckedComboBox.
        if ((checkableSelectionModel instanceof CheckableSelectionModel)) {
            final CheckableSelectionModel<OptionEnumeration> checkModel
                    = (CheckableSelectionModel<OptionEnumeration>) checkableSelectionModel;
            final ObservableSet<OptionEnumeration> checkedOptions = checkModel.getCheckedItems();
            System.out.println("Selected Options of Searchable Checked ComboBox:");
            JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
            // Items print in the iteration order of the observable set, and null entries are
            // skipped.
            for (final OptionEnumeration checkedOption : checkedOptions) {
                if (null != checkedOption) {
                    System.out.println(checkedOption.getDisplayText());
                } /* Otherwise skip. */
            } /* for each entry in the checked options. */

        } else {
            // Fails loudly instead of printing nothing when the box has an ordinary selection
            // model.
            throw new IllegalArgumentException("The combo box does not use the CheckableSelectionModel.");
        } /* else ERROR */

        System.out.println("");
    }

}
