package futura.android.replicador.br.base;

import android.database.Cursor;
import android.util.Base64;

import com.embarcadero.javaandroid.JSONValueType;
import com.embarcadero.javaandroid.TJSONNull;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONString;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.basedados.br.BaseDados;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rotinas comuns do replicador: linha local -> JSON e formatacao dos valores vindos do servidor.
 */
public class ReplicadorBaseCmd {

	/** Formato de exibicao de cada coluna de uma consulta no servidor (guardado pelo ordinal). */
	public enum FormatTipo { STRING, INTEGER, FLOAT, DATE, DATE_TIME }

	/** A linha "select * from tabela where campoChave = valor" da base atual, ou null quando nao existe. */
	public static TJSONObject CursorToJSonObject(String tabela, String campoChave, String valor) {
		return CursorToJSonObject(BaseDados.getInstance(), tabela, campoChave, valor);
	}

	/** Idem, na base informada. */
	public static TJSONObject CursorToJSonObject(BaseDados bd, String tabela, String campoChave, String valor) {
		Cursor cursor = bd.select("select * from " + tabela + " where " + campoChave + " = ?", new String[] { valor });
		if (cursor == null) return null;
		try {
			return cursor.moveToFirst() ? CursorToJSonObject(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** A linha atual do cursor: uma chave por coluna, com o tipo guardado no SQLite. */
	public static TJSONObject CursorToJSonObject(Cursor cursor) {
		TJSONObject registro = new TJSONObject();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			TJSONValue valor;
			switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_NULL: valor = new TJSONNull(); break;
				case Cursor.FIELD_TYPE_INTEGER: valor = new TJSONNumber(cursor.getLong(i)); break;
				case Cursor.FIELD_TYPE_FLOAT: valor = new TJSONNumber(cursor.getDouble(i)); break;
				case Cursor.FIELD_TYPE_BLOB: valor = new TJSONString(Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP)); break;
				default: valor = new TJSONString(cursor.getString(i));
			}
			registro.addPairs(cursor.getColumnName(i), valor);
		}
		return registro;
	}

	/**
	 * Texto de exibicao de um valor do servidor. Datas chegam como "yyyy-MM-dd[ HH:mm:ss]" e saem
	 * "dd/MM/yyyy[ HH:mm:ss]"; inteiros sem mascara, FLOAT com ao menos duas casas, sem perder as que vieram (ponto decimal); null sai "".
	 */
	public static String getValorFormatado(TJSONValue valor, FormatTipo tipo) {
		if (valor == null || valor.getJsonValueType() == JSONValueType.JSONNull) return "";
		String texto = valor.toString();
		try {
			switch (tipo) {
				case INTEGER:
					return String.valueOf(new BigDecimal(texto.trim()).longValue());
				case FLOAT:
					BigDecimal numero = new BigDecimal(texto.trim()).stripTrailingZeros();
					return numero.setScale(Math.max(2, numero.scale())).toPlainString();
				case DATE:
					return new SimpleDateFormat("dd/MM/yyyy", Locale.US)
							.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(texto.trim()));
				case DATE_TIME:
					return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
							.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(texto.trim()));
				default:
					return texto;
			}
		} catch (Exception e) {
			// valor fora do formato esperado: exibe como veio
			return texto;
		}
	}
}
