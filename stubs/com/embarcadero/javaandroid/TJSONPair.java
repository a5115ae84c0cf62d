// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Par nome/valor de um TJSONObject. */
public class TJSONPair {
	public String name;
	public TJSONValue value;

	public TJSONPair(String name, TJSONValue value) {
		this.name = name;
		this.value = value;
	}
}
