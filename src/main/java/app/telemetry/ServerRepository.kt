/*
 * Repository for the two server groups. Each fetch builds a config API client, gets the raw string
 * body, and parses it with Gson into a ServerGroupModel. SafeRunner inside BaseTracker's IO
 * wrapper turns every outcome into a CallResult.
 */
package app.telemetry

import app.model.ServerGroupModel
import app.remote.ConfigApi
import app.result.CallResult
import com.google.gson.Gson
import app.service.ServiceLocator
import app.result.SafeRunner

/**
 * Server groups from the config API: group one by GET, group two by POST on the same path.
 */
class ServerRepository : BaseTracker() {
    suspend fun fetchGroupOne(): CallResult<ServerGroupModel> = fetchGroup { it.config() }

    suspend fun fetchGroupTwo(): CallResult<ServerGroupModel> = fetchGroup { it.configPost() }

    private suspend fun fetchGroup(call: suspend (ConfigApi) -> String?): CallResult<ServerGroupModel> {
        return runBlockingSafe {
            SafeRunner.safeApiCall {
                // A new API client is built for every fetch, on the shared OkHttp client.
                val body = call(ServiceLocator.provideRetrofitFactory().create(BASE_URL, ConfigApi::class.java))
                // A null or empty body parses to null, which SafeRunner turns into Failure -1;
                // malformed JSON throws and becomes Failure -3.
                Gson().fromJson(body, ServerGroupModel::class.java)
            }
        }
    }

    companion object {
        private const val BASE_URL = "https://config.example/"
    }
}
