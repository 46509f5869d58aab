package serialization

/** The models of this package's callers are read and written by Gson (Retrofit converter-gson). */
typealias SerializedName = com.google.gson.annotations.SerializedName
typealias JsonKey = com.google.gson.annotations.SerializedName
