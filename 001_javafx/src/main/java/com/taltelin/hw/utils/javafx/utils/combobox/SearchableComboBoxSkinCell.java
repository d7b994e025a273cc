package com.taltelin.hw.utils.javafx.utils.combobox;

import javafx.scene.control.ListCell;

/**
 * A ListCell that lets the owning SearchableComboBoxSkin update its display text.
 */
class SearchableComboBoxSkinCell extends ListCell {

    /**
     * The skin that receives every display update from this cell.
     */
    final SearchableComboBoxSkin skin;

    SearchableComboBoxSkinCell(SearchableComboBoxSkin skin) {
        super();
        this.skin = skin;
    }

    @Override public void updateItem(Object item, boolean empty) {
        super.updateItem(item, empty);

        // Every update, including empty ones, goes to the skin, so the skin alone sets the cell's
        // text.
        skin.updateDisplayText(this, item, empty);
    }
}
