package com.taltelin.hw.utils.javafx.utils.combobox;

import com.taltelin.hw.utils.javafx.threading.annotation.RunOnJavaFxThread;

import java.util.Comparator;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;

import org.apache.commons.lang3.Validate;
import org.controlsfx.control.CheckComboBox;

/**
 * Static helpers for configuring ComboBox and CheckComboBox controls; the class is never
 * instantiated.
 */
public class JavaFxComboBoxUtils {

  private JavaFxComboBoxUtils(){

  }

  public static <T> void setStringConverter(ComboBox<T> comboBox, Function<T, String> toStringMethod){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    Validate.notNull(toStringMethod, "The toStringMethod cannot be null.");
    // Takes a snapshot of the items present right now, so options added to the ComboBox later are
    // not in the array handed to the converter.
    setStringConverter(comboBox, (T[]) comboBox.getItems().toArray(), toStringMethod);

  }

  public static <T> void setStringConverter(ComboBox<T> comboBox, T[] allPossibleOptions, Function<T, String> toStringMethod){
    ComboBoxStringConverter<T> converter = new ComboBoxStringConverter<T>(allPossibleOptions, toStringMethod);
    // Replaces any converter already set on the ComboBox.
    comboBox.setConverter(converter);
  }

  @Deprecated
  @RunOnJavaFxThread
  public static <T> void setStringConverter(CheckComboBox<T> comboBox, Function<T, String> toStringMethod){
    // Like the ComboBox overload, this passes only the items present at the time of the call.
    setStringConverter(comboBox, (T[]) comboBox.getItems().toArray(), toStringMethod);

  }

  @Deprecated
  public static <T> void setStringConverter(CheckComboBox<T> comboBox, T[] allPossibleOptions, Function<T, String> toStringMethod){
    ComboBoxStringConverter<T> converter = new ComboBoxStringConverter<T>(allPossibleOptions, toStringMethod);
    comboBox.setConverter(converter);
  }

  /**
   * This method converts a given ComboBox into a searchable <code>ComboBox</code>. This allows the user to type into the
   * ComboBox at runtime to filter the possible dropdown options.
   *
   * @param comboBox The <code>ComboBox</code> to convert to a searchable <code>ComboBox</code>.
   */
  @RunOnJavaFxThread
  public static <T> ObservableList<T> makeSearchableComboBox(ComboBox<T> comboBox){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    // A null comparator is passed on, which the two-argument overload documents as allowed.
    return makeSearchableComboBox(comboBox, null);
  }

  /**
   * This method converts a given ComboBox into a searchable <code>ComboBox</code>. This allows the user to type into the
   * ComboBox at runtime to filter the possible dropdown options.
   *
   * @param comboBox The <code>ComboBox</code> to convert to a searchable <code>ComboBox</code>.
   * @param comparator The <code>Comparator</code> used to sort the available options, or null.
   */
  @RunOnJavaFxThread
  public static <T> ObservableList<T> makeSearchableComboBox(ComboBox<T> comboBox, Comparator<T> comparator){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    return SearchableComboBoxTransformer.makeSearchableComboBox(comboBox, comparator);
  }

  /**
   * This method converts a given ComboBox into a searchable checkable <code>ComboBox</code>. This allows the user to
   * type into the ComboBox at runtime to filter the possible dropdown options.
   *
   * @param comboBox The <code>ComboBox</code> to convert to a searchable <code>CheckBox</code>.
   */
  @RunOnJavaFxThread
  public static <T> ObservableList<T> makeSearchableCheckBox(ComboBox<T> comboBox){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    return makeSearchableCheckBox(comboBox, null);
  }

  /**
   * This method converts a given ComboBox into a searchable checkable <code>ComboBox</code>. This allows the user to
   * type into the ComboBox at runtime to filter the possible dropdown options.
   *
   * @param comboBox The <code>ComboBox</code> to convert to a searchable <code>CheckBox</code>.
   * @param comparator The <code>Comparator</code> used to sort the available options, or null.
   */
  public static <T> ObservableList<T> makeSearchableCheckBox(ComboBox<T> comboBox, Comparator<T> comparator){
    Validate.notNull(comboBox, "The comboBox cannot be null.");
    // Besides enabling search, this replaces the ComboBox's selection model and cell factory, so
    // any earlier custom ones are lost.
    return SearchableCheckComboBoxTransformer.makeSearchableCheckComboBox(comboBox, comparator);
  }

  /**
   * Returns a reference to the {@link CheckableSelectionModel} of the given checkableComboBox. The given
   * checkableComboBox must have been transformed into a searchable checkable ComboBox.
   *
   * @param checkableComboBox The checkable <code>ComboBox</code> for which to retrieve the checkable
   *                          <code>SelectionModel</code>.
   * @return A reference to the checkable <code>SelectionModel</code>.
   * @throws IllegalStateException If the given checkableComboBox is a regular ComboBox.
   */
  public static <T> CheckableSelectionModel<T> getCheckableSelectionModel(ComboBox<T> checkableComboBox) {
    // The model is a CheckableSelectionModel only after makeSearchableCheckBox has replaced the
    // default one.
    SingleSelectionModel<T> model = checkableComboBox.getSelectionModel();

    if(model instanceof CheckableSelectionModel<?>){
      return (CheckableSelectionModel<T>)model;
    }
    else{
      throw new IllegalStateException("The given checkableComboBox is a regular ComboBox. To make the ComboBox a " +
          "searchable checkable ComboBox use the makeSearchableComboBox methods in this utility.");
    }

  }

  /**
   * Resets all user input for the given checkableComboBox. De-selects any options that were checked and clears any
   * user input from the search box.
   *
   * @param checkableComboBox The checkable <code>ComboBox</code> to reset.
   */
  public static <T> void resetCheckableComboBox(ComboBox<T> checkableComboBox){
    // Throws IllegalStateException for a regular ComboBox before anything is cleared, so a failed
    // call leaves its state unchanged.
    CheckableSelectionModel<T> checkableSelectionModel = getCheckableSelectionModel(checkableComboBox);
    checkableSelectionModel.clearChecks();
    TextField comboBoxSearchField = checkableComboBox.getEditor();
    // The search text is cleared after the checks, so both the checked options and the typed
    // filter are reset.
    comboBoxSearchField.clear();

  }

  /**
   * Calling this method will request focus on the search box of the given checkableComboBox. If the
   * given checkableComboBox is not a searchable checkable ComboBox then an exception will be thrown.
   *
   * @param checkableComboBox The checkable <code>ComboBox</code> for which to focus the search box.
   * @throws IllegalStateException If the given checkableComboBox is not a searchable checkable ComboBox.
   */
  public static <T> void requestSearchFieldFocus(ComboBox<T> checkableComboBox){
    // This test uses the skin, not the selection model. A ComboBox with no skin yet has a null
    // skin, fails the test and throws.
    Skin<?> skin = checkableComboBox.getSkin();

    if(skin instanceof SearchableComboBoxSkin){
      TextField editor = checkableComboBox.getEditor();
      // The editor gets focus first. The skin then moves focus to its own search field.
      editor.requestFocus();
      SearchableComboBoxSkin<T> searchableComboBoxSkin = (SearchableComboBoxSkin<T>)skin;
      searchableComboBoxSkin.requestSearchFieldFocus();
    }
    else{
      throw new IllegalStateException("The given ComboBox is not a searchable checkable ComboBox.");
    }

  }
}
