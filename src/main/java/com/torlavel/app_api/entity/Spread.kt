/*
 * Gson-mapped spread description: numeric type, name, description and example text, with
 * spread_type mapped to spreadType.
 */
package com.torlavel.app_api.entity

import com.google.gson.annotations.SerializedName

data class Spread(
    @SerializedName("spread_type") val spreadType: Int, // 牌阵类型
    @SerializedName("name") val name: String, // 牌阵名称
    @SerializedName("desc") val desc: String, // 牌阵描述
    @SerializedName("eg") val eg: String, // 示例
)
