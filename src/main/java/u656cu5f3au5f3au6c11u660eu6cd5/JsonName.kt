package u656cu5f3au5f3au6c11u660eu6cd5

/** Gson's field-name annotation under the name its callers import; their models are read by Gson. */
typealias JsonName = com.google.gson.annotations.SerializedName
