// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Numero JSON; guarda o numero original para escrever inteiros sem casas decimais. */
public class TJSONNumber extends TJSONValue {
	private final Number mValor;

	public TJSONNumber(int valor) {
		mValor = valor;
	}

	public TJSONNumber(long valor) {
		mValor = valor;
	}

	public TJSONNumber(double valor) {
		mValor = valor;
	}

	public TJSONNumber(Number valor) {
		mValor = valor;
	}

	public Double getValue() {
		return mValor == null ? null : mValor.doubleValue();
	}

	@Override
	public JSONValueType getJsonValueType() {
		return JSONValueType.JSONNumber;
	}

	@Override
	public Object getInternalObject() {
		return mValor;
	}
}
