/*
 * Hides the filter menu entry and, before the base initActivity runs, fills Paremetros from the
 * launching intent's extras so the base setup sees them.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.os.Bundle;
import android.view.Menu;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnLineView;

public class ConsultaOnLineItemView extends ConsultaOnLineView {

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		menu.findItem(R.id.menu_consulta_filtro).setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void initActivity() {
		Bundle data = getIntent().getExtras();
		
		Paremetros.PopulaParametros(data);
		
		super.initActivity();
	}
	
}
