// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

import org.json.JSONObject;

/** O valor JSON null. */
public class TJSONNull extends TJSONValue {
	@Override
	public JSONValueType getJsonValueType() {
		return JSONValueType.JSONNull;
	}

	@Override
	public Object getInternalObject() {
		return JSONObject.NULL;
	}
}
