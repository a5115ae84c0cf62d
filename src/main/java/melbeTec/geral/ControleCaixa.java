package melbeTec.geral;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputType;
import android.widget.EditText;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.geral.Tipos;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Caixa;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.Terminal;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.HashMap;
import java.util.Map;

/**
 * Controle de caixa do aparelho (baixa PDV com controle de caixa e o parâmetro ControleCaixa
 * ligado). O caixa aberto é a linha de caixa sem fechamento; ele é aberto aqui, no terminal da
 * empresa padrão, e enviado ao servidor com o terminal quando este ainda não foi. Um caixa criado no
 * aparelho tem id negativo até o envio.
 */
public class ControleCaixa {

    public interface Listener {
        void onSucesso();

        void onErro(Exception pException);
    }

    /** Caixa aberto (0 quando não há; negativo enquanto a abertura não foi enviada) e o terminal. */
    public static class Config {
        private final int mCaixaId;
        private final int mTerminalId;

        Config(int pCaixaId, int pTerminalId) {
            mCaixaId = pCaixaId;
            mTerminalId = pTerminalId;
        }

        public int getCaixaId() {
            return mCaixaId;
        }

        public int getTerminalId() {
            return mTerminalId;
        }
    }

    private static final String SQL_CAIXA_ABERTO =
            "select _id, fk_terminal from caixa where fechamento_data_hora is null order by abertura_data_hora desc, _id limit 1";
    private static final String SQL_ULTIMO_CAIXA_FECHADO =
            "select * from caixa where fechamento_data_hora is not null and fk_terminal = ? order by fechamento_data_hora desc limit 1";
    private static final String SQL_TERMINAL =
            "select _id, cod_terminal from terminal where fk_empresa = ? order by _id desc limit 1";
    private static final String SQL_TERMINAL_CODIGO =
            "select _id from terminal where fk_empresa = ? and cod_terminal = ?";

    private ControleCaixa() {
    }

    public static Config getConfig() {
        Cursor cursor = BaseDados.getInstance().select(SQL_CAIXA_ABERTO, null);
        if (cursor != null) {
            try {
                return new Config(cursor.getInt(0), cursor.getInt(1));
            } finally {
                cursor.close();
            }
        }

        Integer empresa = Parametros.getInstace().getEmpresaInteger();
        cursor = empresa == null ? null : BaseDados.getInstance().select(SQL_TERMINAL, new String[]{String.valueOf(empresa)});
        if (cursor == null)
            return new Config(0, 0);
        try {
            return new Config(0, cursor.getInt(0));
        } finally {
            cursor.close();
        }
    }

    /**
     * Libera a venda/baixa quando o controle de caixa não está em uso ou há caixa aberto válido
     * (na baixa com controle de caixa de um dia só, aberto hoje). Sem caixa aberto, pede o código do
     * terminal e abre o caixa, enviando a abertura quando há rede.
     */
    public static void execute(final Activity pActivity, final Listener pListener) {
        try {
            if (!isControleCaixa()) {
                pListener.onSucesso();
                return;
            }

            Integer empresa = Parametros.getInstace().getEmpresaInteger();
            if (empresa == null)
                throw new ExceptionRes(R.string.baixa_pedido_controle_caixa_empresa_padrao);

            boolean umDia = Parametros.getInstace().getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA;
            Config config = getConfig();

            if (config.getCaixaId() != 0) {
                Caixa caixa = new Caixa();
                caixa.LoadDB(config.getCaixaId());
                if (umDia && !FuncoesUteis.dateEquals(FuncoesUteis.getCurrentDate(), caixa.getData_hora_abertura()))
                    throw new ExceptionRes(R.string.printing_caixa_aberto_dia_anterior);
                pListener.onSucesso();
                return;
            }

            if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_AbrirFecharCaixa))
                throw new ExceptionRes(R.string.printing_acesso_negado_abrir_caixa);

            // Sem troca de operador, o caixa fechado hoje encerra a operação do dia no terminal.
            if (umDia && !Parametros.getInstace().getControleTrocaOperador() && config.getTerminalId() != 0) {
                Caixa fechado = new Caixa();
                if (fechado.LoadDB(SQL_ULTIMO_CAIXA_FECHADO, new String[]{String.valueOf(config.getTerminalId())})
                        && FuncoesUteis.dateEquals(FuncoesUteis.getCurrentDate(), fechado.getData_hora_fechamento()))
                    throw new ExceptionRes(R.string.printing_caixa_fechado_hoje);
            }

            showAbertura(pActivity, empresa, pListener);
        } catch (Exception e) {
            pListener.onErro(e);
        }
    }

    /**
     * Envia os terminais e caixas pendentes (a abertura com id negativo ganha o id do servidor). O
     * terminal novo vai antes, sozinho: caixa.fk_terminal não tem "on update cascade", então os
     * caixas abertos nele o soltam enquanto ele troca o id local pelo do servidor e depois passam a
     * esse id (sem log: a abertura ainda pendente leva a linha como estiver).
     */
    public static void executeEnvioCaixaAbertura(final Activity pActivity, final Listener pListener) {
        final ControleReplicacaoEnvioRegistro envio = new ControleReplicacaoEnvioRegistro();
        final HashMap<Integer, Integer> caixasTerminal = new HashMap<>();

        Cursor cursor = BaseDados.getInstance().select("select c._id, c.pk_value from change c where c.table_name = ? order by c._id", new String[]{"terminal"});
        if (cursor != null) {
            try {
                do {
                    envio.getRegistros().add(cursor.getInt(0));
                    caixasTerminal.putAll(getCaixasTerminal(cursor.getInt(1)));
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        if (envio.getRegistros().isEmpty()) {
            executeEnvioCaixas(pActivity, pListener);
            return;
        }

        try {
            setTerminalCaixas(caixasTerminal, false);
        } catch (Exception e) {
            pListener.onErro(e);
            return;
        }
        envio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {
                    for (ReplicadorLogEnvio log : envio.getResultado())
                        if (log.getTableName().equalsIgnoreCase("terminal"))
                            for (Map.Entry<Integer, Integer> caixa : caixasTerminal.entrySet())
                                if (caixa.getValue() == log.getIDOld())
                                    caixa.setValue(log.getIDNew());
                    setTerminalCaixas(caixasTerminal, true);
                    executeEnvioCaixas(pActivity, pListener);
                } catch (Exception e) {
                    pListener.onErro(e);
                }
            }

            @Override
            public void OnErro(String pMensagem) {
                try {
                    setTerminalCaixas(caixasTerminal, true);
                } catch (Exception e) {
                    // a mensagem do envio é a que importa
                }
                pListener.onErro(new Exception(pMensagem));
            }
        });
        envio.execute(pActivity);
    }

    private static void executeEnvioCaixas(Activity pActivity, final Listener pListener) {
        ControleReplicacaoEnvioRegistro envio = new ControleReplicacaoEnvioRegistro();
        envio.buscaCaixas();
        envio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                pListener.onSucesso();
            }

            @Override
            public void OnErro(String pMensagem) {
                pListener.onErro(new Exception(pMensagem));
            }
        });
        envio.execute(pActivity);
    }

    /** Caixa -> terminal dos caixas abertos no terminal informado. */
    private static HashMap<Integer, Integer> getCaixasTerminal(int pTerminal) {
        HashMap<Integer, Integer> caixas = new HashMap<>();
        Cursor cursor = BaseDados.getInstance().select("select _id from caixa where fk_terminal = ?", new String[]{String.valueOf(pTerminal)});
        if (cursor != null) {
            try {
                do {
                    caixas.put(cursor.getInt(0), pTerminal);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
        return caixas;
    }

    /** Grava, sem log, o terminal de cada caixa do mapa (caixa -> terminal), ou nenhum sem pComTerminal. */
    private static void setTerminalCaixas(HashMap<Integer, Integer> pCaixas, boolean pComTerminal) throws Exception {
        BaseDados bd = BaseDados.getInstance();
        Boolean replicacao = bd.getReplicacao();
        bd.setReplicacao(false);
        try {
            for (Integer caixa : pCaixas.keySet()) {
                ContentValues valores = new ContentValues();
                if (pComTerminal)
                    valores.put("fk_terminal", pCaixas.get(caixa));
                else
                    valores.putNull("fk_terminal");
                if (bd.update("caixa", valores, "_id = ?", new String[]{String.valueOf(caixa)}) == bd.getCodigoErro())
                    throw new Exception(bd.getUltimoErro().Menssage);
            }
        } finally {
            bd.setReplicacao(replicacao);
        }
    }

    private static boolean isControleCaixa() {
        Parametros parametros = Parametros.getInstace();
        return parametros.getControleCaixa() && parametros.getPedidoBaixaUtiliza()
                && (parametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA
                || parametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA_MULTIDIAS);
    }

    /** Pergunta o código do terminal (o atual da empresa já preenchido) e abre o caixa. */
    private static void showAbertura(final Activity pActivity, final int pEmpresa, final Listener pListener) {
        final EditText edCodigo = new EditText(pActivity);
        edCodigo.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCodigo.setHint(R.string.printing_codigo_terminal);

        Cursor cursor = BaseDados.getInstance().select(SQL_TERMINAL, new String[]{String.valueOf(pEmpresa)});
        if (cursor != null) {
            if (!cursor.isNull(1))
                edCodigo.setText(String.valueOf(cursor.getInt(1)));
            cursor.close();
        }

        new AlertDialog.Builder(pActivity)
                .setTitle(R.string.printing_abertura_caixa)
                .setMessage(R.string.printing_abertura_caixa_mensagem)
                .setView(edCodigo)
                .setCancelable(false)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Integer codigo = edCodigo.getText().toString().trim().length() == 0 ? null
                                    : Integer.valueOf(edCodigo.getText().toString().trim());
                            abrirCaixa(pEmpresa, codigo);

                            if (FuncoesUteis.isConnectedToNetWork(pActivity))
                                executeEnvioCaixaAbertura(pActivity, pListener);
                            else
                                pListener.onSucesso();
                        } catch (Exception e) {
                            pListener.onErro(e);
                        }
                    }
                })
                .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pListener.onErro(new ExceptionRes(R.string.nenhum_caixa_aberto));
                    }
                })
                .show();
    }

    /** Grava o caixa aberto agora pelo usuário atual, no terminal do código informado. */
    private static void abrirCaixa(int pEmpresa, Integer pCodigoTerminal) throws Exception {
        Caixa caixa = new Caixa();
        caixa.Novo();
        caixa.setEmpresaInteger(pEmpresa);
        caixa.setTerminalInteger(getTerminal(pEmpresa, pCodigoTerminal));
        caixa.setUsuarioAberturaInteger(ControleAcesso.getInstance().getUser_current().getId());
        caixa.setData_hora_abertura(FuncoesUteis.getCurrentDate());
        caixa.Save();
    }

    /**
     * Id do terminal da empresa com o código informado; sem ele, grava um terminal novo (id
     * negativo, com log para ser enviado).
     */
    private static int getTerminal(int pEmpresa, Integer pCodigo) throws Exception {
        Terminal terminal = new Terminal();
        terminal.setFk_empresaInteger(pEmpresa);
        terminal.setCodTerminal(pCodigo);
        terminal.Validar();

        BaseDados bd = BaseDados.getInstance();
        Cursor cursor = bd.select(SQL_TERMINAL_CODIGO, new String[]{String.valueOf(pEmpresa), String.valueOf(pCodigo)});
        if (cursor != null) {
            try {
                return cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }

        int id = -1;
        cursor = bd.select("select min(_id) from terminal", null);
        if (cursor != null) {
            if (!cursor.isNull(0))
                id = Math.min(cursor.getInt(0), 0) - 1;
            cursor.close();
        }

        ContentValues valores = new ContentValues();
        valores.put("_id", id);
        valores.put("log", Tipos.ChangeLogTipo.LOGAR.ordinal());
        valores.put("cod_terminal", pCodigo);
        valores.put("fk_empresa", pEmpresa);
        if (bd.insert("terminal", valores) == bd.getCodigoErro())
            throw new Exception(bd.getUltimoErro().Menssage);
        return id;
    }
}
