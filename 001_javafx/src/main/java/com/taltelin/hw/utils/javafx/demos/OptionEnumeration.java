package com.taltelin.hw.utils.javafx.demos;

/**
 * A fake enumeration that is here to show how to work with these ComboBox classes easier. The
 * presumption is that this would be used like so:
 * <strong>
 * <pre>
 *  &#064;JavaFXThreadSafe
 * public class MyController {
 *
 *     &#064;FXML
 *     private ComboBox<OptionEnumeration> showingDropDownBox;
 *
 *     public void updateDisplay() {
 *         final SingleSelectionModel<OptionEnumeration> selectedDropDown = showingDropDownBox.getSelectionModel();
 *         final OptionEnumeration selectedOption = selectedDropDown.getSelectedItem();
 *         switch (selectedOption) {
 *             case OPTION_ONE:
 *                 // Show "Option one" display.
 *                 break;
 *             case OPTION_TWO:
 *                 // Show "Option two" display.
 *                 break;
 *             case OPTION_THREE:
 *                 // Show "Option three" display.
 *                 break;
 *             default:
 *                 // Show unable to display this option.
 *                 break;
 *         }
 *     }
 * }
 *
 * &#064;JavaFXThreadSafe
 * public class MyAdditionalController {
 *
 *     &#064;FXML
 *     private ComboBox<OptionEnumeration> showingDropDownBox;
 *
 *     private ObservableSet<OptionEnumeration> checkedItems;
 *
 *     public void updateDisplay() {
 *         final SingleSelectionModel<OptionEnumeration> selectedDropDown = showingDropDownBox.getSelectionModel();
 *         if (selectedDropDown instanceof CheckableSelectionModel) {
 *             checkedItems = ((CheckableSelectionModel)selectedDropDown).getCheckedItems();
 *         }
 *
 *         if (checkedItems.contains(OptionEnumeration.OPTION_ONE)) {
 *             // Show "Option one" display.
 *         }
 *
 *         if (checkedItems.contains(OptionEnumeration.OPTION_TWO)) {
 *             // Show "Option two" display.
 *         }
 *
 *         if (checkedItems.contains(OptionEnumeration.OPTION_THREE)) {
 *             // Show "Option three" display.
 *         }
 *     }
 * }
 * </pre>
 * </strong>
 */
public enum OptionEnumeration {
    /**
     * values() returns the constants in declaration order, and the demo controller adds them to
     * its combo boxes in that order.
     */
    OPTION_ONE("Option 1"),
    OPTION_TWO("Option 2"),
    OPTION_THREE("Option 3"),
    OPTION_FOUR("Option 4"),
    OPTION_FIVE("Option 5"),
    OPTION_SIX("Option 6"),
    OPTION_SEVEN("Option 7"),
    OPTION_EIGHT("Option 8"),
    OPTION_NINE("Option 9"),
    OPTION_TEN("Option 10"),
    OPTION_ELEVEN("Option 11"),
    OPTION_TWELVE("Option 12"),
    OPTION_THIRTEEN("Option 13"),
    OPTION_FOURTEEN("Option 14"),
    OPTION_FIFTEEN("Option 15"),
    OPTION_SIXTEEN("Option 16"),
    OPTION_SEVENTEEN("Option 17"),
    OPTION_EIGHTTEEN("Option 18"),
    OPTION_NINETEEN("Option 19"),
    OPTION_TWENTY("Option 20"),
    /**
     * This display text is far longer than any other. The demo controller's comparator sorts it
     * ahead of every other non-null option.
     */
    HUGE_OPTION("Option 5347219873121897351987435297073024970674534024970607"),
    ;

    /**
     * Set once by the constructor and never reassigned here, so each constant's text is fixed.
     */
    private String displayText;

    OptionEnumeration(final String displayText) {
        this.displayText = displayText;
    }

    /**
     * Called on a constant, so it never sees null; use getDisplayString when the item may be
     * absent.
     */
    public String getDisplayText() {
        return displayText;
    } /* getDisplayText */

    /**
     * Null-tolerant form, suited for use as a combo box string converter: a null item, such as an
     * empty selection, renders as an empty string instead of throwing.
     */
    public static String getDisplayString(final OptionEnumeration optionEnumeration) {
        return (null == optionEnumeration) ? ""
                : optionEnumeration.displayText;

    }
}
