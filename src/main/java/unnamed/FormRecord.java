/*
 * Holds a form's name, key and ordered fields. getValue returns the first field with a given name,
 * and hasValue treats key as the name of the field that must be non-empty.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public final class FormRecord {

	public String name;
	public String key;
	public Vector fields;

	public FormRecord() {
		name = null;
		key = null;
		fields = new Vector();
	}

	public final String getValue(String name) {
		if (fields != null) {
			Iterator iterator = fields.iterator();
			while (iterator.hasNext()) {
				FormField field = (FormField) iterator.next();
				if (field.name.equals(name))
					return field.value;
			}
		}
		return null;
	}

	/**
	 * Replaces fields only when both arrays are non-null and of equal length, skipping pairs with
	 * a null name or value; otherwise fields stay as they were.
	 */
	public final void setFields(String[] names, String[] values) {
		if (names != null && values != null && names.length == values.length) {
			if (fields == null)
				fields = new Vector();
			else
				fields.clear();
			int len = names.length;
			for (int i = 0; i < len; i++) {
				if (names[i] == null || values[i] == null)
					continue;
				fields.add(new FormField(names[i], values[i]));
			}
		}
	}

	public final boolean hasValue() {
		if (fields == null || key == null || key.length() == 0)
			return false;
		String value = getValue(key);
		return (value != null && value.length() != 0);
	}
}
