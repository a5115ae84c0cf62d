// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

/** Proxy do servidor de ponto: os mesmos metodos, servidos pela classe TfOtr_ServerMethodsPonto. */
public class DSProxyPonto {

	public static class TfOtr_ServerMethodsPonto extends DSProxy.TfOtr_ServerMethodsUnit {
		public TfOtr_ServerMethodsPonto(DSRESTConnection Connection) {
			super(Connection);
		}

		@Override
		protected String getClassName() {
			return "TfOtr_ServerMethodsPonto";
		}
	}
}
