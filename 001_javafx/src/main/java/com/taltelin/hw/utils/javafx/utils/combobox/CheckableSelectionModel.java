package com.taltelin.hw.utils.javafx.utils.combobox;

import com.taltelin.hw.utils.javafx.threading.annotation.RunOnJavaFxThread;
import com.sun.javafx.collections.ObservableSetWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;

import org.apache.commons.lang3.Validate;

/**
 * A custom {@link SingleSelectionModel} for automatically allowing the user to choose multiple items in the
 * checkable {@link ComboBox} made by {@link SearchableCheckComboBoxTransformer}.
 * 
 * @param <T> The type of options being selected from
 * @see SearchableCheckComboBoxTransformer
 */
public class CheckableSelectionModel<T> extends SingleSelectionModel<T> {

    // Displayed Combo Box
    private ComboBox<T> comboBox;

    // Map for tracking the boolean properties
    private Map<T, BooleanProperty> itemBooleanMap;

    // Set of the checked items
    private ObservableSet<T> checkedItems;

    /**
     * Constructor for the CheckableSelectionModel.
     * 
     * @param comboBox The combo box which will be tracked by this selection model.
     */
    public CheckableSelectionModel(ComboBox<T> comboBox) {
        // The combo box is required because getModelItem and checkAll read its items.
        Validate.notNull(comboBox, "The comboBox cannot be null.");
        this.comboBox = comboBox;
        itemBooleanMap = new HashMap<T, BooleanProperty>();
        // Only this set is observable. Changes to it drive the per-item properties through the
        // listener added next.
        checkedItems = new ObservableSetWrapper<T>(new HashSet<T>());
        addSetChangeListener();
    }

    /**
     * Allows tracking of when items are checked and unchecked.
     */
    private void addSetChangeListener() {
        // Each set change adds or removes one element, so at most one of these two calls acts. The
        // cycle with the property listener stops because re-adding a present element, or setting a
        // property to its current value, fires nothing.
        checkedItems.addListener((SetChangeListener.Change<? extends T> change) -> {
            checkAddedItems(change);
            uncheckRemovedItems(change);
        });
    }

    /**
     * Sets the property to true if an item was added to the set of checked items.
     * 
     * @param change The change that occurred to the checked items set.
     */
    private void checkAddedItems(SetChangeListener.Change<? extends T> change) {
        if (change.wasAdded()) {
            T elementAdded = change.getElementAdded();
            getBooleanSelectionProperty(elementAdded).set(true);
        }
    }

    /**
     * Sets the property to false if an item was removed from the set of checked items.
     * 
     * @param change The change that occurred to the checked items set.
     */
    private void uncheckRemovedItems(SetChangeListener.Change<? extends T> change) {
        if (change.wasRemoved()) {
            T elementRemoved = change.getElementRemoved();
            getBooleanSelectionProperty(elementRemoved).set(false);
        }

    }

    /**
     * Returns the associated combo box to this selection model.
     * 
     * @return The associated combo box
     */
    public ComboBox<T> getComboBox() {
        return comboBox;
    }

    /**
     * Returns the BooleanProperty for tracking the selection of a particular item. Creates the property if it does not
     * already exist.
     * 
     * @param item - A Non-null item
     * @return A {@link BooleanProperty} that represents the selection status for an item.
     */
    public BooleanProperty getBooleanSelectionProperty(T item) {
        // A property is created on first request and is never removed from the map. The item must
        // not be null, since building the property calls item.toString().
        return itemBooleanMap.computeIfAbsent(item, newItem -> buildSimpleBooleanProperty(item));
    }

    /**
     * Creates a SimpleBooleanProperty which is true when an item is selected or checked, else it is false.
     * 
     * @param item The non-null item that is being tracked.
     * @return A BooleanProperty that represents whether an item was checked.
     */
    private SimpleBooleanProperty buildSimpleBooleanProperty(T item) {
        // The item itself is the bean, so the listener below can recover it with getBean(). The
        // item's string is the property name.
        SimpleBooleanProperty simpleBooleanProperty = new SimpleBooleanProperty(item, item.toString());

        // This is an invalidation listener. Calling get() inside it revalidates the property, so
        // every later change fires it again.
        simpleBooleanProperty.addListener(observable -> {
            if (observable instanceof BooleanProperty) {
                BooleanProperty booleanProperty = (BooleanProperty) observable;
                boolean isChecked = booleanProperty.get();

                // This cast holds because the bean is always the item passed to the constructor
                // above.
                @SuppressWarnings("unchecked") // Each ObservableValue has a bean variable which represents the item.
                T selectedItem = (T) booleanProperty.getBean();

                if (isChecked) {
                    checkedItems.add(selectedItem);
                } else {
                    checkedItems.remove(selectedItem);
                }
            } else {
                // This listener is only attached to the SimpleBooleanProperty built here, so this
                // branch does not run from this class.
                throw new IllegalStateException("The observable is not a BooleanProperty.");
            }
        });
        return simpleBooleanProperty;
    }

    /**
     * Retrieves a set of all the items that are checked.
     * 
     * @return The items that are checked.
     */
    public ObservableSet<T> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Checks all of the non-null items.
     */
    @RunOnJavaFxThread
    public void checkAll() {
        // Null entries are skipped because check rejects null.
        ObservableList<T> allVisibleItems = comboBox.getItems();

        for (T item : allVisibleItems) {
            if (item != null) {
                check(item);
            }
        }
    }

    /**
     * Removes the check from an item, indicating that it is unselected.
     */
    @RunOnJavaFxThread
    public void clearCheck(T item) {
        Validate.notNull(item, "Cannot clear a check of a null item.");
        checkedItems.remove(item);
    }

    /**
     * Removes all checks from all items.
     */
    @RunOnJavaFxThread
    public void clearChecks() {
        // Each element removed here reaches the set listener, which sets that item's property to
        // false.
        checkedItems.clear();
    }

    /**
     * Indicates whether an item is checked or not.
     * 
     * @param item The item whose selection is being determined.
     * @return If the item is checked.
     */
    @RunOnJavaFxThread
    public boolean isChecked(T item) {
        Validate.notNull(item, "Cannot check the status of a null item.");
        return checkedItems.contains(item);
    }

    /**
     * Checks an item
     */
    @RunOnJavaFxThread
    public void check(T item) {
        Validate.notNull(item, "Cannot select a null item.");
        checkedItems.add(item);
    }

    /**
     * Toggles the checked state of an item from unchecked to checked or vice-versa
     */
    @RunOnJavaFxThread
    public void toggleCheckState(T item) {
        // A property created here starts false, so the first toggle of an item checks it. Toggling
        // changes the set through the property listener.
        BooleanProperty booleanProperty = getBooleanSelectionProperty(item);
        boolean newState = !booleanProperty.get();
        booleanProperty.set(newState);
    }

    /**
     * Retrieves the item at the given index of the combo box items, or null if the index is out of range.
     * 
     * @param index the index
     * @return the item at the index, or null
     */
    @Override
    protected T getModelItem(int index) {
        ObservableList<T> currentItems = comboBox.getItems();
        // An out-of-range index yields null instead of an exception.
        if (index >= currentItems.size() || index < 0) {
            return null;
        }

        return comboBox.getItems().get(index);
    }

    /**
     * Retrieves the size of the number of items that can be checked in the Combo Box.
     */
    @Override
    protected int getItemCount() {
        // This counts the items whose property has been created, not the combo box items. It is
        // zero until a property is requested.
        return itemBooleanMap.size();
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void clearSelection() {
        super.clearSelection();
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void clearSelection(int index) {
        super.clearSelection(index);
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public boolean isSelected(int index) {
        return super.isSelected(index);
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void clearAndSelect(int index) {
        super.clearAndSelect(index);
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void select(T obj) {
        super.select(obj);
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void select(int index) {
        super.select(index);
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void selectPrevious() {
        super.selectPrevious();
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void selectNext() {
        super.selectNext();
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void selectFirst() {
        super.selectFirst();
    }

    /**
     * Prevent single selection index from being used.
     */
    @Deprecated
    @Override
    public void selectLast() {
        super.selectLast();
    }

}
