/*
 * Builds the Retrofit clients for the terminal-control service with a hand-written converter
 * instead of a JSON library. Response bodies typed JSONObject are parsed from their text, and a
 * List<Terminais> request body is written as a JSON array. Each call builds a new Retrofit
 * instance.
 */
package melbeTec.controleterminal

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Converter
import retrofit2.Retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object NetworkUtils {

    /**
     * Cliente do serviço em baseUrl, com o JSON de Endpoint: respostas em JSONObject e lista de
     * Terminais no corpo das requisições.
     */
    @JvmStatic
    fun getRetrofitInstance(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(JsonConverterFactory)
            .build()
    }

    private object JsonConverterFactory : Converter.Factory() {

        private val JSON = MediaType.get("application/json; charset=utf-8")

        override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            // Returning null leaves other types, such as the Void response of setDadosTerminais,
            // to Retrofit's built-in converters.
            if (type != JSONObject::class.java)
                return null
            // use closes the body after reading it. A body that is not a JSON object throws
            // JSONException out of execute.
            return Converter<ResponseBody, JSONObject> { body -> body.use { JSONObject(it.string()) } }
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? {
            // Only the exact type List<Terminais> matches. A raw List or a List<String> gets null
            // here.
            if (type !is ParameterizedType || type.rawType != List::class.java || type.actualTypeArguments[0] != Terminais::class.java)
                return null
            return Converter<List<Terminais>, RequestBody> { terminais ->
                val json = JSONArray()
                terminais.forEach {
                    json.put(JSONObject()
                        .put("maquina_nome", it.maquina_nome)
                        .put("nro_serie", it.nro_serie)
                        .put("status", it.status))
                }
                // One terminal ("A", "123", 1) becomes
                // [{"maquina_nome":"A","nro_serie":"123","status":1}], with the keys that
                // Terminais uses.
                RequestBody.create(JSON, json.toString())
            }
        }
    }
}
