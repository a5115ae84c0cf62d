// Stands in for the bindroid data-binding library (GetlookupDate text as String).
package bindroid.ui;

import futura.android.util.br.customizacoes.GetlookupDate;

/** The text of a GetlookupDate's EditText (the formatted date). */
public class GetLookupDateTextViewTextPropertyString extends EditTextTextPropertyString {

    public GetLookupDateTextViewTextPropertyString(GetlookupDate getlookupDate, OnBlinding onBlinding) {
        super(getlookupDate.getEditText(), onBlinding);
    }
}
