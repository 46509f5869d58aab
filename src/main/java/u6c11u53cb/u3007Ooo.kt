package u6c11u53cb

/** Gson's field-name annotation under the name its callers import; their models are read by Gson. */
typealias u3007Ooo = com.google.gson.annotations.SerializedName
