package com.torlavel.app_api.entity

import u6c11u53cb.u3007Ooo

/**
 * The spreadType, name, desc and eg fields map to the JSON keys named in the annotations.
 */
data class Spread(
    @u3007Ooo("spread_type") val spreadType: Int, // 牌阵类型
    @u3007Ooo("name") val name: String, // 牌阵名称
    @u3007Ooo("desc") val desc: String, // 牌阵描述
    @u3007Ooo("eg") val eg: String, // 示例
)
