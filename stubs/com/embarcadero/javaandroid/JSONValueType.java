// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Tipo de um valor JSON. */
public enum JSONValueType {
	JSONObject, JSONArray, JSONString, JSONNumber, JSONTrue, JSONFalse, JSONNull
}
