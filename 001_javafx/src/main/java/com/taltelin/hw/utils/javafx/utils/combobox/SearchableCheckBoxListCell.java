/*
 * Shows each dropdown item as text beside a CheckBox whose checked state is two-way bound to that
 * item's boolean property in the CheckableSelectionModel. Text comes from the converter property
 * when it is set, otherwise from toString. Each non-empty update swaps in a new CheckBox after
 * unbinding the previous one, so a reused cell stops being linked to the item it showed before.
 */
package com.taltelin.hw.utils.javafx.utils.combobox;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import org.apache.commons.lang3.Validate;

/**
 * An extension of {@link ListCell} that displays a {@link CheckBox} to indicate whether a given item in the list is
 * selected.
 *
 * @param <T> The type of the objects contained within the ListCell.
 */
public class SearchableCheckBoxListCell<T> extends ListCell<T>{

  /**
   * Supplies the per-item selection property that each CheckBox binds to; the constructor rejects
   * null.
   */
  private CheckableSelectionModel<T> checkableSelectionModel;
  /** The model property that the current CheckBox is bound to, so it can be unbound on reuse. */
  private BooleanProperty boundSelectionProperty;
  /**
   * SearchableCheckComboBoxTransformer binds this to the ComboBox's converter; when it is null,
   * toString is used.
   */
  ObjectProperty<StringConverter<T>> converter = new SimpleObjectProperty<StringConverter<T>>(this, "converter");

  public SearchableCheckBoxListCell(CheckableSelectionModel<T> checkableSelectionModel){
    Validate.notNull(checkableSelectionModel, "The checkableSelectionModel cannot be null.");
    this.checkableSelectionModel = checkableSelectionModel;

    this.setAlignment(Pos.CENTER_LEFT);
    this.setContentDisplay(ContentDisplay.LEFT);

    this.setGraphic(null);
  }

  public ObjectProperty<StringConverter<T>> converterProperty(){
    return this.converter;
  }

  public void setConverter(StringConverter<T> stringConverter){
    this.converterProperty().set(stringConverter);
  }

  public StringConverter<T> getConverter(){
    return this.converterProperty().get();
  }

  @Override
  public void updateItem(T item, boolean isEmpty) {
    super.updateItem(item, isEmpty);

    if(!isEmpty){
      StringConverter<T> stringConverter = getConverter();

      CheckBox checkBox = new CheckBox();
      checkBox.setFocusTraversable(false);
      // Unbinding the old CheckBox first means later model changes no longer reach a discarded
      // control.
      if(this.getGraphic() instanceof CheckBox){
        ((CheckBox)this.getGraphic()).selectedProperty().unbindBidirectional(this.boundSelectionProperty);
      }
      this.setGraphic(checkBox);

      // A null item shows "" unless a converter is present, in which case the converter decides
      // the text.
      String displayText = (item == null ? "" : item.toString());

      if(stringConverter != null){
        displayText = stringConverter.toString(item);
      }

      this.setText(displayText);

      BooleanProperty booleanSelectionProperty = this.checkableSelectionModel.getBooleanSelectionProperty(item);

      checkBox.selectedProperty().bindBidirectional(booleanSelectionProperty);
      // Kept so the next update, or emptying the cell, can unbind this exact property.
      this.boundSelectionProperty = booleanSelectionProperty;
    }
    else{
      this.setText(null);
      Node graphicNode = this.getGraphic();

      if(graphicNode instanceof CheckBox){
        CheckBox checkBox = (CheckBox)graphicNode;

        checkBox.selectedProperty().unbindBidirectional(this.boundSelectionProperty);
      }

      this.setGraphic(null);
    }
  }
}
