// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Os valores JSON true/false. */
public class TJSONBoolean extends TJSONValue {
	private final boolean mValor;

	public TJSONBoolean(boolean valor) {
		mValor = valor;
	}

	public boolean getValue() {
		return mValor;
	}

	@Override
	public JSONValueType getJsonValueType() {
		return mValor ? JSONValueType.JSONTrue : JSONValueType.JSONFalse;
	}

	@Override
	public Object getInternalObject() {
		return mValor;
	}
}
