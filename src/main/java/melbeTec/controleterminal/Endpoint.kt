package melbeTec.controleterminal

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Serviço de controle de uso de terminais (licença por aparelho do cliente).
 */
interface Endpoint {

    /**
     * Situação deste aparelho entre os terminais do cliente. Resposta:
     * {"liberado": true|false, "token": "...", "terminais": [{"maquina_nome", "nro_serie", "status"}]};
     * sem liberação, token e terminais servem para inativar terminais (setDadosTerminais).
     */
    @GET("terminais/validar")
    fun validarUsoTerminal(
        @Query("cliente_id") clienteId: Int?,
        @Query("nro_serie") nroSerie: String,
        @Query("maquina_nome") maquinaNome: String
    ): Call<JSONObject>

    /**
     * Grava a situação (status) de cada terminal do cliente; tokenBearer é o cabeçalho
     * Authorization ("Bearer <token>").
     */
    @POST("terminais")
    fun setDadosTerminais(
        @Body terminais: List<Terminais>,
        @Header("Authorization") tokenBearer: String
    ): Call<Void>
}
