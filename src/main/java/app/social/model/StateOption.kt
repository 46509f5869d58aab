package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 状态选项数据类
 */
data class StateOption(
    @field:SerializedName("category")
    val category: String,  // 分类
    @field:SerializedName("options")
    val options: List<MomentState>  // 该分类下的状态列表
)
