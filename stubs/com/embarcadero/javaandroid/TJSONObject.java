// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Objeto JSON: lista ordenada de pares nome/valor. */
public class TJSONObject extends TJSONValue {
	private final List<TJSONPair> mElementos = new ArrayList<>();

	public TJSONObject() {
	}

	public TJSONObject(JSONObject json) {
		Iterator<String> chaves = json.keys();
		while (chaves.hasNext()) {
			String chave = chaves.next();
			mElementos.add(new TJSONPair(chave, TJSONValue.fromObject(json.opt(chave))));
		}
	}

	/** Le um objeto do texto JSON. */
	public static TJSONObject Parse(String texto) throws JSONException {
		return new TJSONObject(new JSONObject(texto));
	}

	public TJSONObject addPairs(String name, TJSONValue value) {
		mElementos.add(new TJSONPair(name, value == null ? new TJSONNull() : value));
		return this;
	}

	public TJSONObject addPairs(String name, String value) {
		return addPairs(name, value == null ? new TJSONNull() : new TJSONString(value));
	}

	public TJSONObject addPairs(String name, int value) {
		return addPairs(name, new TJSONNumber(value));
	}

	public TJSONObject addPairs(String name, long value) {
		return addPairs(name, new TJSONNumber(value));
	}

	public TJSONObject addPairs(String name, double value) {
		return addPairs(name, new TJSONNumber(value));
	}

	public TJSONObject addPairs(String name, float value) {
		return addPairs(name, new TJSONNumber(value));
	}

	public TJSONObject addPairs(String name, boolean value) {
		return addPairs(name, new TJSONBoolean(value));
	}

	/** O par com o nome dado, ou null. */
	public TJSONPair get(String name) {
		for (TJSONPair par : mElementos)
			if (par.name.equals(name)) return par;
		return null;
	}

	public boolean has(String name) {
		return get(name) != null;
	}

	public List<TJSONPair> values() {
		return mElementos;
	}

	private TJSONValue getValor(String name) {
		TJSONPair par = get(name);
		return par == null || par.value instanceof TJSONNull ? null : par.value;
	}

	public String getString(String name) {
		TJSONValue valor = getValor(name);
		return valor == null ? null : valor.toString();
	}

	public Integer getInt(String name) {
		TJSONValue valor = getValor(name);
		if (valor == null) return null;
		if (valor instanceof TJSONNumber) return ((TJSONNumber) valor).getValue().intValue();
		return Integer.valueOf(valor.toString().trim());
	}

	public Double getDouble(String name) {
		TJSONValue valor = getValor(name);
		if (valor == null) return null;
		if (valor instanceof TJSONNumber) return ((TJSONNumber) valor).getValue();
		return Double.valueOf(valor.toString().trim());
	}

	public Boolean getBoolean(String name) {
		TJSONValue valor = getValor(name);
		return valor == null ? null : Boolean.valueOf(valor.getJsonValueType() == JSONValueType.JSONTrue);
	}

	public TJSONObject getJSONObject(String name) {
		return (TJSONObject) getValor(name);
	}

	public TJSONArray getJSONArray(String name) {
		return (TJSONArray) getValor(name);
	}

	@Override
	public JSONValueType getJsonValueType() {
		return JSONValueType.JSONObject;
	}

	@Override
	public JSONObject getInternalObject() {
		JSONObject json = new JSONObject();
		try {
			for (TJSONPair par : mElementos)
				json.put(par.name, par.value.getInternalObject());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}
}
