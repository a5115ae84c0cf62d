/*
 * Settings screen with no parameter state of its own; on back it clears focus and returns to
 * ConfiguracaoView without saving anything.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoConsultaFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

public class ConfiguracaoConsultaView extends NavigationDrawerView implements ConfiguracaoConsultaFrag.Listener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_consulta_view;
    }


    @Override
    protected void voltar() {
        clearFocus();
        voltarActivity(ConfiguracaoView.class);
    }

}
