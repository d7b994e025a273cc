package com.taltelin.hw.utils.javafx.utils.combobox;

import com.taltelin.hw.utils.javafx.threading.aspects.JavaFxThreadSafetyAspect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class SearchableComboBoxTransformer extends ComboBoxTransformer {
    private SearchableComboBoxTransformer() {
    }

    /**
     * Transforms the provided combo box into a searchable combo box by setting
     * itself as editable, adding a listener to filter the list, and setting
     * the custom skin.
     *
     * @param comboBox The comboBox to transform.
     * @return The list of items in the comboBox after transformation to
     *     ensure its now editable.
     */
    public static <T> ObservableList<T> makeSearchableComboBox(ComboBox<T> comboBox) {

        Validate.notNull(comboBox, "The comboBox cannot be null.");

        return makeSearchableComboBox(comboBox, null);
    }

    /**
     * Transforms the provided combo box into a searchable combo box by setting
     * itself as editable, adding a listener to filter the list, and setting
     * the custom skin.
     *
     * @param comboBox The comboBox to transform.
     * @param comparator The comparator to use to sort the values in the comboBox.
     * @return The list of items in the comboBox after transformation to
     *     ensure its now editable.
     */
    public static <T> ObservableList<T> makeSearchableComboBox(ComboBox<T> comboBox,
                                                               Comparator<T> comparator) {

        Validate.notNull(comboBox, "The comboBox cannot be null.");

        // Each step that changes the combo box first checks that it is running on the JavaFX
        // thread.
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        comboBox.setEditable(true);

        // The current items are copied into a fresh list so the caller gets a modifiable base
        // list, whatever kind of list the combo box held before.
        ObservableList<T> editableList = updateToEditableList(comboBox);

        if (comparator != null) {

            addComparator(comboBox, comparator);
        }

        SearchableComboBoxSkin<T> skin = new SearchableComboBoxSkin<>(comboBox);
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        comboBox.setSkin(skin);

        removeDefaultSelectionListener(comboBox);
        // At this point getItems is the sorted list if a comparator was given, so the items are
        // sorted first and filtered second.
        Predicate<T>            filterPredicate = getComboBoxFilter(comboBox);
        FilteredList<T>         filteredList    = new FilteredList<T>(
            comboBox.getItems(),
            filterPredicate);
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        comboBox.setItems(filteredList);

        addUpdateListeners(comboBox);
        updateCss(comboBox);

        // This is the innermost list, returned so callers can keep adding and removing items. The
        // sorted and filtered wrappers above it are views that reject direct edits.
        return editableList;
    }

    /**
     * Updates the combo box to use a list that allows elements to be updated.
     *
     * @param comboBox The combo box to update.
     * @return The list of items in the combo box.
     */
    private static <T> ObservableList<T> updateToEditableList(ComboBox<T> comboBox) {

        ObservableList<T> currentItems = comboBox.getItems();

        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        ObservableList<T> newEditableList = FXCollections.observableArrayList();

        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        newEditableList.addAll(currentItems);
        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        comboBox.setItems(newEditableList);

        return newEditableList;
    }

    /**
     * Adds the comparator to the provided combo box.
     *
     * @param comboBox The combo box to add the new comparator to.
     * @param comparator The comparator to use to sort the values.
     */
    private static <T> void addComparator(ComboBox<T> comboBox,
                                          Comparator<T> comparator) {

        ObservableList<T> currentItems = comboBox.getItems();
        ObservableList<T> sortedItems  = new SortedList<>(currentItems, comparator);

        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        comboBox.setItems(sortedItems);
    }

    /**
     * Updates the CSS sheets used for the provided combo box.
     *
     * @param comboBox The combo box to modify with updated CSS.
     */
    private static <T> void updateCss(ComboBox<T> comboBox) {

        ObservableList<String> stylesheets  = comboBox.getStylesheets();
        // The stylesheet must exist at this classpath path, because getResource returns null
        // otherwise.
        String                 stylesheet   = SearchableComboBoxTransformer.class.getResource("/styles/main.css").toExternalForm();

        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        stylesheets.add(stylesheet);
    }

    /**
     * The filter used to filter the elements for the provided combo box.
     *
     * @param comboBox The combo box with the data to filter.
     * @return The predicate used to filter the data.
     */
    private static <T> Predicate<T> getComboBoxFilter(ComboBox<T> comboBox) {

        Predicate<T> filter = item -> {

            TextField editor = comboBox.getEditor();

            JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
            StringProperty textProperty = editor.textProperty();
            String text = textProperty.get();

            // Blank editor text shows every item.
            if(StringUtils.isNotBlank(text)) {

                // The search is case-insensitive, and the text is split on single spaces. Every
                // word must appear somewhere in the display text, in any order. For example, "red
                // car" matches "Big Red Carpet" but not "Red Bus".
                String   searchWords =  text.toLowerCase();
                String[] split = searchWords.split(" ");
                String   displayText = getDisplayText(comboBox, item).toLowerCase();

                return Arrays.stream(split).allMatch(word -> displayText.contains(word));
            }

            return true;
        };

        return filter;
    }

    /**
     * Returns the text that is used to display the item in the combo box.
     *
     * @param item The item to get the display text of.
     * @return The string to use in the display.
     */
    private static <T> String getDisplayText(ComboBox<T> comboBox,
                                             T item) {

        // A null item gives "", so it is hidden whenever the search text is not blank.
        if(item == null) {

            return "";
        }

        String          text      = null;
        StringConverter converter = comboBox.getConverter();

        // The converter's text is preferred so the search matches what the user sees in the list.
        if (converter != null) {

            JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
            text = converter.toString(item);

        } else {

            text = item.toString();
        }

        return text;
    }

    /**
     * Adds a listener to the combo box used to refilter the items in the box
     * based on the text typed into the editable portion of the combo box.
     *
     * @param comboBox The combo box to watch the text field of.
     */
    private static <T> void addUpdateListeners(ComboBox<T> comboBox) {

        TextField editor = comboBox.getEditor();

        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        StringProperty  textProperty = editor.textProperty();
        InvalidationListener listener = (text) -> {

            ObservableList<T> observableList = comboBox.getItems();

            // The items may have been replaced after the transformation, so the refilter step runs
            // only while a FilteredList is still installed.
            if(observableList instanceof FilteredList) {

                SingleSelectionModel<T> selectionModel = comboBox.getSelectionModel();
                T                       selectedItem   = null;

                // Refiltering can drop or shift the selected item. The selection is saved here and
                // reapplied afterwards, but CheckableSelectionModel is left untouched.
                if(!(selectionModel instanceof CheckableSelectionModel)) {

                    selectedItem = selectionModel.getSelectedItem();
                }

                FilteredList<T> filteredList = (FilteredList<T>) observableList;
                refilter(filteredList);

                if(!(selectionModel instanceof CheckableSelectionModel)) {

                    JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
                    selectionModel.select(selectedItem);
                }
            }
        };

        JavaFxThreadSafetyAspect.aspectOf().verifyingJavaFxThreading();
        textProperty.addListener(listener);
    }

    /**
     * Forces the refilter method within the provided filtered list.
     *
     * @param filteredList The list to refilter.
     */
    private static <T> void refilter(FilteredList<T> filteredList) {

        Method refilterMethod = null;

        try {

            // FilteredList re-evaluates its predicate only when the predicate is replaced or the
            // source changes. This predicate reads the editor text on each call, so its result
            // changes without either event, and the private refilter method is looked up by name
            // and called to force a new pass.
            refilterMethod = FilteredList.class.getDeclaredMethod("refilter");

        } catch (NoSuchMethodException | SecurityException e) {

            // Reflection failures are rethrown as IllegalArgumentException with the cause
            // attached.
            throw new IllegalArgumentException("Not able to access the refilter " +
                                               "method in the filteredList.",
                                               e);
        }

        refilterMethod.setAccessible(true);

        try {

            refilterMethod.invoke(filteredList);

        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {

            throw new IllegalArgumentException("Not able to invoke the refilter " +
                                               "method in the filteredList.",
                                               e);
        }
    }
}
