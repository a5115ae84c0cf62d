// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Erro devolvido pelo servidor DataSnap (resposta {"error": ...}). */
public class DBXException extends Exception {
	public DBXException(String message) {
		super(message);
	}
}
