// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Texto JSON; toString() devolve o texto sem aspas. */
public class TJSONString extends TJSONValue {
	private final String mValor;

	public TJSONString(String valor) {
		mValor = valor;
	}

	public String getValue() {
		return mValor;
	}

	@Override
	public JSONValueType getJsonValueType() {
		return mValor == null ? JSONValueType.JSONNull : JSONValueType.JSONString;
	}

	@Override
	public Object getInternalObject() {
		return mValor == null ? org.json.JSONObject.NULL : mValor;
	}
}
