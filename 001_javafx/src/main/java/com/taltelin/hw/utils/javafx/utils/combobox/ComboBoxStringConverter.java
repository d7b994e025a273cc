/*
 * Turns values into display text with a supplied function, and text back into the matching value
 * through a map built once from the options given at construction.
 */
package com.taltelin.hw.utils.javafx.utils.combobox;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javafx.util.StringConverter;

class ComboBoxStringConverter<T> extends StringConverter<T> {
	
	private Map<String, T> displayToValueMap;
	private Function<T, String> toStringMethod;
	
	public ComboBoxStringConverter(T[] allPossibleOptions, Function<T, String> toStringMethod) {
		displayToValueMap = new HashMap<String, T>();
		this.toStringMethod = toStringMethod;
		for (T item : allPossibleOptions) {
			// Options that produce the same text keep only the later one.
			displayToValueMap.put(toStringMethod.apply(item), item);
		}
	}
	
	@Override
	public String toString(T object) {
		return toStringMethod.apply(object);
	}

	@Override
	public T fromString(String string) {
		// Text that matches no option yields null.
		return displayToValueMap.get(string);
	}

}
