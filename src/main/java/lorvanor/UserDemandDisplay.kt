package lorvanor

import app.social.model.UserDemand

/** 用户需求的展示数据。 */
data class UserDemandDisplay(
    val demand: String? = null,
    val interactiveDemand: UserDemand? = null,
)
