package com.taltelin.hw.utils.javafx.utils.combobox;

import java.util.Comparator;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.util.Callback;

import org.apache.commons.lang3.Validate;

/**
 * Static only; turns a plain ComboBox into a searchable one with check boxes.
 */
public class SearchableCheckComboBoxTransformer extends ComboBoxTransformer{

  private SearchableCheckComboBoxTransformer(){

  }

  /**
   * This method converts a given ComboBox into a searchable checkable {@link ComboBox}. This allows the user to type
   * into the ComboBox at runtime to filter the possible dropdown options.
   *
   * @param comboBox The <code>ComboBox</code> to convert to a searchable checkable <code>ComboBox</code>.
   */
  public static <T> ObservableList<T> makeSearchableCheckComboBox(ComboBox<T> comboBox){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    return makeSearchableCheckComboBox(comboBox, null);
  }


  /**
   * This method converts a given ComboBox into a searchable checkable {@link ComboBox}. This allows the user to type
   * into the ComboBox at runtime to filter the possible dropdown options.
   *
   * @param comboBox The <code>ComboBox</code> to convert to a searchable checkable <code>ComboBox</code>.
   * @param comparator The <code>Comparator</code> used to sort the available options, or null.
   */
  public static <T> ObservableList<T> makeSearchableCheckComboBox(ComboBox<T> comboBox, Comparator<T> comparator){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    // Editable so the ComboBox has an editor TextField for typing the search text.
    comboBox.setEditable(true);

    CheckableSelectionModel<T> checkableSelectionModel = new CheckableSelectionModel<T>(comboBox);
    // This must come before updateCellFactory. Each new cell casts getSelectionModel() to
    // CheckableSelectionModel.
    comboBox.setSelectionModel(checkableSelectionModel);

    updateCellFactory(comboBox);
    ObservableList<T> retainedOptions = SearchableComboBoxTransformer.makeSearchableComboBox(comboBox, comparator);
    updateHideListBehavior(comboBox);

    // The list comes back from SearchableComboBoxTransformer unchanged.
    return retainedOptions;
  }

  private static <T> void updateCellFactory(ComboBox<T> comboBox){
    Callback<ListView<T>, ListCell<T>> checkBoxCellFactory = listView -> {
      // The cast happens each time a cell is created. If the selection model is later replaced
      // with another type, new cells throw ClassCastException.
      CheckableSelectionModel<T> checkableSelectionModel = (CheckableSelectionModel<T>) comboBox.getSelectionModel();
      SearchableCheckBoxListCell<T> checkBoxListCell = new SearchableCheckBoxListCell<T>(checkableSelectionModel);
      checkBoxListCell.converterProperty().bind(comboBox.converterProperty());

      return checkBoxListCell;
    };

    comboBox.setCellFactory(checkBoxCellFactory);
  }


  private static <T> void updateHideListBehavior(ComboBox<T> comboBox){
    // The search text is cleared each time the dropdown closes.
    comboBox.showingProperty().addListener((observableBoolean, oldValue, newValue) -> {
      //If the user has closed the ComboBox drop down list.
      if(Boolean.TRUE.equals(oldValue)){
        TextField editor = comboBox.getEditor();
        editor.clear();
      }
    });
  }

}
