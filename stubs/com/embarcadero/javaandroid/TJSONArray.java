// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Lista JSON. */
public class TJSONArray extends TJSONValue {
	private final List<TJSONValue> mElementos = new ArrayList<>();

	public TJSONArray() {
	}

	public TJSONArray(JSONArray json) {
		for (int i = 0; i < json.length(); i++)
			mElementos.add(TJSONValue.fromObject(json.opt(i)));
	}

	public TJSONArray add(TJSONValue value) {
		mElementos.add(value == null ? new TJSONNull() : value);
		return this;
	}

	public TJSONValue get(int index) {
		return mElementos.get(index);
	}

	public TJSONObject getJSONObject(int index) {
		return (TJSONObject) mElementos.get(index);
	}

	public TJSONObject getAsJsonObject(int index) {
		return getJSONObject(index);
	}

	public int size() {
		return mElementos.size();
	}

	@Override
	public JSONValueType getJsonValueType() {
		return JSONValueType.JSONArray;
	}

	@Override
	public JSONArray getInternalObject() {
		JSONArray json = new JSONArray();
		for (TJSONValue valor : mElementos)
			json.put(valor.getInternalObject());
		return json;
	}
}
