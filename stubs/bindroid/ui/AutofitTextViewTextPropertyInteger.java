// Stands in for the bindroid data-binding library (Getlookup typed code as Integer).
package bindroid.ui;

import futura.android.util.br.customizacoes.Getlookup;

/**
 * The Integer key typed in a Getlookup's EditText (the description beside it is bound apart,
 * through the view property "AutoFitTextViewText").
 */
public class AutofitTextViewTextPropertyInteger extends EditTextTextPropertyInteger {

    public AutofitTextViewTextPropertyInteger(Getlookup getlookup) {
        this(getlookup, null);
    }

    public AutofitTextViewTextPropertyInteger(Getlookup getlookup, OnBlinding onBlinding) {
        super(getlookup.getEditText(), onBlinding);
    }
}
