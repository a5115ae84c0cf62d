/*
 * Holds the terminal list, bearer token and build flag set by the dialog, and on confirmation
 * sends the list to the server through a Retrofit Endpoint. confirmar scans the list on the main
 * thread. Only when some terminal is INATIVO does it ask the user to confirm, then it posts the
 * whole list with the token on an IO coroutine and calls closeScreen. isDevBuild must be set
 * before endpoint is first used, because that picks the base URL.
 */
package melbeTec.controleterminal.ui

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import br.com.syrotix.genericmodel.R

import futura.android.util.br.FuncoesUteis

import melbeTec.controleterminal.Endpoint
import melbeTec.controleterminal.NetworkUtils
import melbeTec.controleterminal.Terminais

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

class TerminalControleViewModel: ViewModel() {
    /**
     * Nullable but starts empty; confirmar and the dialog both apply !! and throw if it was set to
     * null.
     */
    var terminais: List<Terminais>? = ArrayList()
    var tokenBearer: String = ""
    var isDevBuild = false
    var closeScreen: (() -> Unit)? = null

    private val urlApiUtil get() = if (isDevBuild) "https://dev-api.example" else "https://api.example"
    /**
     * Lazy, so the URL chosen at first access is kept for this view model's life, and later
     * changes to isDevBuild have no effect.
     */
    private val retrofitClient: Retrofit by lazy { NetworkUtils.getRetrofitInstance(urlApiUtil) }
    internal val endpoint: Endpoint by lazy { retrofitClient.create(Endpoint::class.java) }


    fun confirmar(context: Context) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                var hasInativo = false
                var inativos = 0
                // With no INATIVO terminal nothing is sent and closeScreen is never called, so the
                // dialog stays open.
                terminais!!.forEach {
                    if (it.status == TerminalStatus.INATIVO.ordinal) {
                        hasInativo = true
                        inativos = 1
                    }
                }
                if (hasInativo) {
                    FuncoesUteis.Confirmacao(
                        R.string.confirmar,
                        R.string.terminal_confirmacao,
                        context,
                        { _, _ ->
                            CoroutineScope(Dispatchers.IO).launch {
                                withContext(Dispatchers.IO) {
                                    // Sends the terminal list to the server and closes the screen
                                    try {
                                        // execute blocks until the reply arrives, and closeScreen
                                        // then runs on this IO thread whatever the HTTP status;
                                        // only a thrown exception, such as a network failure,
                                        // skips it and is logged.
                                        endpoint.setDadosTerminais(terminais!!.toList(), tokenBearer).execute()
                                        closeScreen?.invoke()
                                    } catch (e: Exception) {
                                        Log.e("error", "${e.message}")
                                    }
                                }
                            }
                        },
                        null
                    )
                }
            }
        }
    }

}
