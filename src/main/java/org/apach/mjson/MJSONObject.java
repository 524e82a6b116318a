package org.apach.mjson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * org.json's JSONObject whose getters declare no checked exception. A missing key or a value of
 * the wrong type still fails as in org.json: the JSONException is thrown unchecked, so a caller's
 * catch (JSONException) or catch (Exception) still sees it. Nested objects and arrays come back as
 * MJSONObject / MJSONArray.
 */
public class MJSONObject extends JSONObject {

	public MJSONObject() {
		super();
	}

	public MJSONObject(String json) throws JSONException {
		super(json);
	}

	/** Copies the entries of a plain JSONObject (values are shared, not cloned). */
	static MJSONObject from(JSONObject source) {
		MJSONObject copy = new MJSONObject();
		Iterator<String> keys = source.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				copy.put(key, source.opt(key));
			} catch (JSONException e) {
				throw MJSON.unchecked(e);
			}
		}
		return copy;
	}

	@Override
	public Object get(String name) {
		try {
			return super.get(name);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public boolean getBoolean(String name) {
		try {
			return super.getBoolean(name);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public double getDouble(String name) {
		try {
			return super.getDouble(name);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public int getInt(String name) {
		try {
			return super.getInt(name);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public long getLong(String name) {
		try {
			return super.getLong(name);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	@Override
	public String getString(String name) {
		try {
			return super.getString(name);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}

	/**
	 * The nested object as an MJSONObject. A plain JSONObject held under the key is replaced by its
	 * MJSONObject copy, so later changes to the returned object show in this one.
	 */
	@Override
	public MJSONObject getJSONObject(String name) {
		Object value = get(name);
		if (value instanceof MJSONObject) {
			return (MJSONObject) value;
		}
		if (value instanceof JSONObject) {
			MJSONObject converted = from((JSONObject) value);
			putUnchecked(name, converted);
			return converted;
		}
		throw MJSON.unchecked(new JSONException("Value at " + name + " is not a JSONObject"));
	}

	/** Same as getJSONObject(name), with MJSONArray's counterpart in getJSONArray. */
	@Override
	public MJSONArray getJSONArray(String name) {
		Object value = get(name);
		if (value instanceof MJSONArray) {
			return (MJSONArray) value;
		}
		if (value instanceof JSONArray) {
			MJSONArray converted = MJSONArray.from((JSONArray) value);
			putUnchecked(name, converted);
			return converted;
		}
		throw MJSON.unchecked(new JSONException("Value at " + name + " is not a JSONArray"));
	}

	public MJSONObject getMJSONObject(String name) {
		return getJSONObject(name);
	}

	public MJSONArray getMJSONArray(String name) {
		return getJSONArray(name);
	}

	private void putUnchecked(String name, Object value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			throw MJSON.unchecked(e);
		}
	}
}
