package webplugins

import com.google.gson.JsonObject
import org.json.JSONObject

/** The page's parameters (JSON text); none or malformed ones read as empty. */
internal fun pageParams(params: String?): JSONObject =
    try {
        JSONObject(params ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }

/** The plain answer to the page: {"result": true|false}. */
internal fun pageResult(result: Boolean): JsonObject = JsonObject().apply { addProperty("result", result) }
