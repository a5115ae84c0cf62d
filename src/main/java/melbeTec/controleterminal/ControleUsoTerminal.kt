package melbeTec.controleterminal

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.FragmentManager

import melbeTec.controleterminal.ui.TerminalControleDialogFragment

import org.json.JSONObject

/**
 * Controle de uso de terminais (licença por aparelho), feito depois de cada login. Pergunta ao
 * serviço se este aparelho (SerialNumberManager) está liberado entre os terminais do cliente.
 * Qualquer resposta que não diga "liberado" é uma recusa: abre o TerminalControleDialogFragment,
 * que não se fecha pelo voltar, onde o usuário inativa terminais (Confirmar) ou encerra o
 * aplicativo (Cancelar). Sem resposta do serviço (sem rede, erro de conexão) também é recusa, sem
 * terminais nem token; nada é guardado: a verificação se repete no próximo login.
 */
class ControleUsoTerminal(
    private val fragmentManager: FragmentManager,
    private val clienteId: Int?,
    private val isDevBuild: Boolean
) {

    private val urlApi get() = if (isDevBuild) "https://dev-api.example" else "https://api.example"

    fun validaUsoTerminal() {
        // Uma recusa já na tela continua valendo.
        if (fragmentManager.findFragmentByTag(TAG) != null)
            return

        Thread {
            var resposta = JSONObject()
            try {
                val endpoint = NetworkUtils.getRetrofitInstance(urlApi).create(Endpoint::class.java)
                val retorno = endpoint.validarUsoTerminal(clienteId, SerialNumberManager().serial, Build.MODEL).execute()
                // Uma recusa pode vir num status de erro, com o mesmo corpo.
                resposta = retorno.body() ?: JSONObject(retorno.errorBody()?.string() ?: "{}")
            } catch (e: Exception) {
                Log.e(TAG, "validaUsoTerminal: ${e.message}", e)
            }

            if (resposta.optBoolean("liberado", false))
                return@Thread

            val terminais = getTerminais(resposta)
            val token = resposta.optString("token", "")
            Handler(Looper.getMainLooper()).post { exibirControle(terminais, token) }
        }.start()
    }

    private fun getTerminais(resposta: JSONObject): List<Terminais> {
        val lista = ArrayList<Terminais>()
        val json = resposta.optJSONArray("terminais") ?: return lista
        for (i in 0 until json.length()) {
            val terminal = json.getJSONObject(i)
            lista.add(Terminais(
                terminal.optString("maquina_nome", ""),
                terminal.optString("nro_serie", ""),
                terminal.optInt("status", 0)))
        }
        return lista
    }

    private fun exibirControle(terminais: List<Terminais>, token: String) {
        if (fragmentManager.isDestroyed || fragmentManager.findFragmentByTag(TAG) != null)
            return

        val dialog = TerminalControleDialogFragment.newInstance(terminais, "Bearer $token", isDevBuild)
        dialog.isCancelable = false
        fragmentManager.beginTransaction().add(dialog, TAG).commitNowAllowingStateLoss()
    }

    companion object {
        private const val TAG = "ControleUsoTerminal"
    }
}
