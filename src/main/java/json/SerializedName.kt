package json

/** The models of this package's callers are read and written by Gson (Retrofit converter-gson). */
typealias SerializedName = com.google.gson.annotations.SerializedName
typealias JsonKey = com.google.gson.annotations.SerializedName
typealias JsonFieldName = com.google.gson.annotations.SerializedName
typealias WireName = com.google.gson.annotations.SerializedName
