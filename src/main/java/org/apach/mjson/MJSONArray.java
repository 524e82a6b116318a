package org.apach.mjson;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * org.json's JSONArray whose getters declare no checked exception (see MJSONObject). Nested objects
 * and arrays come back as MJSONObject / MJSONArray.
 */
public class MJSONArray extends JSONArray {

	public MJSONArray() {
		super();
	}

	public MJSONArray(String json) throws JSONException {
		super(json);
	}

	/** Copies the values of a plain JSONArray (values are shared, not cloned). */
	static MJSONArray from(JSONArray source) {
		MJSONArray copy = new MJSONArray();
		for (int i = 0; i < source.length(); i++) {
			copy.put(source.opt(i));
		}
		return copy;
	}

	@Override
	public Object get(int index) {
		try {
			return super.get(index);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public boolean getBoolean(int index) {
		try {
			return super.getBoolean(index);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public double getDouble(int index) {
		try {
			return super.getDouble(index);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public int getInt(int index) {
		try {
			return super.getInt(index);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public long getLong(int index) {
		try {
			return super.getLong(index);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public String getString(int index) {
		try {
			return super.getString(index);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	/**
	 * The element as an MJSONObject. A plain JSONObject at the index is replaced by its copy, so
	 * later changes to the returned object show in this array.
	 */
	@Override
	public MJSONObject getJSONObject(int index) {
		Object value = get(index);
		if (value instanceof MJSONObject) {
			return (MJSONObject) value;
		}
		if (value instanceof JSONObject) {
			MJSONObject converted = MJSONObject.from((JSONObject) value);
			putUnchecked(index, converted);
			return converted;
		}
		throw MJSON.unchecked(new JSONException("Value at " + index + " is not a JSONObject"));
	}

	@Override
	public MJSONArray getJSONArray(int index) {
		Object value = get(index);
		if (value instanceof MJSONArray) {
			return (MJSONArray) value;
		}
		if (value instanceof JSONArray) {
			MJSONArray converted = from((JSONArray) value);
			putUnchecked(index, converted);
			return converted;
		}
		throw MJSON.unchecked(new JSONException("Value at " + index + " is not a JSONArray"));
	}

	public MJSONObject getMJSONObject(int index) {
		return getJSONObject(index);
	}

	public MJSONArray getMJSONArray(int index) {
		return getJSONArray(index);
	}

	/**
	 * Removes the element at index in place and returns it (null when out of range).
	 * JSONArray.remove(int) exists from API 19; below that the backing list is edited directly.
	 */
	public Object remove4low(int index) {
		if (index < 0 || index >= length()) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= 19) {
			return remove(index);
		}
		try {
			Field field = JSONArray.class.getDeclaredField("values");
			field.setAccessible(true);
			List<?> values = (List<?>) field.get(this);
			return values.remove(index);
		} catch (Exception e) {
			throw new IllegalStateException("cannot remove from JSONArray", e);
		}
	}

	private void putUnchecked(int index, Object value) {
		try {
			super.put(index, value);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}
}
