package com.taltelin.hw.utils.javafx.utils.combobox;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

/**
 * The skin of a searchable ComboBox. The editor is the search field: what is typed there stays
 * while the popup list is filtered and while items are picked from it. A box whose selection model
 * is a {@link CheckableSelectionModel} keeps its popup open when a row's check box is clicked, so
 * several items can be ticked one after another.
 *
 * @param <T> The type of the items in the ComboBox.
 */
public class SearchableComboBoxSkin<T> extends ComboBoxListViewSkin<T> {

    private final ComboBox<T> comboBox;

    private final ListView<T> listView;

    @SuppressWarnings("unchecked")
    public SearchableComboBoxSkin(ComboBox<T> comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
        this.listView = (ListView<T>) getPopupContent();

        // The stock list selection model is watched by the stock skin, which writes the value of
        // the ComboBox into the editor on each change. The transformers keep that value null, so
        // every pick, and every refilter that moved the list selection, wiped the search text.
        // Picks go straight to the selection model of the ComboBox instead.
        listView.setSelectionModel(new PopupSelectionModel());

        if (comboBox.getCellFactory() == null) {
            listView.setCellFactory(list -> new SearchableComboBoxSkinCell(this));
        }

        setHideOnClick(!(comboBox.getSelectionModel() instanceof CheckableSelectionModel));
        // Space is part of the search text. The popup list, which sees each key first, would take
        // it to pick its focused row and to close; the typed space still reaches the editor.
        listView.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.SPACE) {
                event.consume();
            }
        });
    }

    /**
     * Gives the keyboard focus to the search field, the editor of the ComboBox. The ComboBox
     * itself holds the focus and passes the typed keys on to its editor.
     */
    public void requestSearchFieldFocus() {
        comboBox.requestFocus();
    }

    /**
     * Sets the text of a cell of the popup list through the converter of the ComboBox.
     */
    void updateDisplayText(ListCell<T> cell, T item, boolean empty) {
        StringConverter<T> converter = comboBox.getConverter();

        if (empty) {
            cell.setText(null);
        } else if (converter != null) {
            cell.setText(converter.toString(item));
        } else {
            cell.setText(item == null ? "" : item.toString());
        }
    }

    /**
     * The selection of the popup list as a view of the selection model of the ComboBox: selecting
     * a row selects its item in the ComboBox, and a row shows as selected while its item is.
     */
    private class PopupSelectionModel extends MultipleSelectionModel<T> {

        private SingleSelectionModel<T> comboBoxSelection() {
            return comboBox.getSelectionModel();
        }

        private T itemAt(int index) {
            ObservableList<T> items = listView.getItems();
            return (index < 0 || index >= items.size()) ? null : items.get(index);
        }

        private int selectedRow() {
            return listView.getItems().indexOf(comboBoxSelection().getSelectedItem());
        }

        /**
         * The rows of a checkable ComboBox are ticked through their check boxes alone, so a row is
         * never selected there.
         */
        @Override
        public void select(T item) {
            if (!(comboBoxSelection() instanceof CheckableSelectionModel)) {
                comboBoxSelection().select(item);
            }
        }

        @Override
        public void select(int index) {
            T item = itemAt(index);
            if (item != null) {
                // The list steps through its rows from the focused one, so the focus follows.
                listView.getFocusModel().focus(index);
                select(item);
            }
        }

        @Override
        public void clearAndSelect(int index) {
            select(index);
        }

        @Override
        public void selectIndices(int index, int... indices) {
            select(index);
        }

        @Override
        public void selectFirst() {
            select(0);
        }

        @Override
        public void selectLast() {
            select(listView.getItems().size() - 1);
        }

        @Override
        public void selectPrevious() {
            select(selectedRow() - 1);
        }

        @Override
        public void selectNext() {
            select(selectedRow() + 1);
        }

        @Override
        public boolean isSelected(int index) {
            T item = itemAt(index);
            return item != null && item.equals(comboBoxSelection().getSelectedItem());
        }

        @Override
        public boolean isEmpty() {
            return comboBoxSelection().getSelectedItem() == null;
        }

        @Override
        public ObservableList<Integer> getSelectedIndices() {
            return FXCollections.emptyObservableList();
        }

        @Override
        public ObservableList<T> getSelectedItems() {
            return FXCollections.emptyObservableList();
        }

        /**
         * A single pick cannot select every row.
         */
        @Override
        public void selectAll() {
        }

        /**
         * The stock skin clears the list selection before it reselects the item of the ComboBox,
         * so clearing here must leave the ComboBox alone.
         */
        @Override
        public void clearSelection(int index) {
        }

        @Override
        public void clearSelection() {
        }
    }
}
