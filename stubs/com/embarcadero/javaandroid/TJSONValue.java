// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONObject;

/** Valor JSON; as subclasses convertem de/para org.json. */
public abstract class TJSONValue {

	public abstract JSONValueType getJsonValueType();

	/** O valor na forma do org.json (JSONObject, JSONArray, String, Number, Boolean ou JSONObject.NULL). */
	public abstract Object getInternalObject();

	/** Converte um valor do org.json no TJSONValue correspondente. */
	public static TJSONValue fromObject(Object valor) {
		if (valor == null || valor == JSONObject.NULL) return new TJSONNull();
		if (valor instanceof TJSONValue) return (TJSONValue) valor;
		if (valor instanceof JSONObject) return new TJSONObject((JSONObject) valor);
		if (valor instanceof JSONArray) return new TJSONArray((JSONArray) valor);
		if (valor instanceof Boolean) return new TJSONBoolean((Boolean) valor);
		if (valor instanceof Number) return new TJSONNumber((Number) valor);
		return new TJSONString(valor.toString());
	}

	@Override
	public String toString() {
		return String.valueOf(getInternalObject());
	}
}
