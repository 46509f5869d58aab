/*
 * Holds the progress of two prerequisites, an edit task and a recommendation, as immutable values
 * and turns them into a PagePerformanceState. Callers start from createPending, replace each field
 * with withEditTask or withRecommend as results arrive (each returns a new copy), then read
 * resolveStatus.
 */
package com.torlavel.social.performance

data class PerformanceTaskPublishDependencies(
    val editTask: PerformanceTaskPublishDependency,
    val recommend: PerformanceTaskPublishDependency
) {
    fun withEditTask(success: Boolean): PerformanceTaskPublishDependencies {
        return copy(
            editTask = if (success) {
                PerformanceTaskPublishDependency.SUCCESS
            } else {
                PerformanceTaskPublishDependency.FAILURE
            }
        )
    }

    fun withRecommend(success: Boolean): PerformanceTaskPublishDependencies {
        return copy(
            recommend = if (success) {
                PerformanceTaskPublishDependency.SUCCESS
            } else {
                PerformanceTaskPublishDependency.FAILURE
            }
        )
    }

    fun resolveStatus(): PagePerformanceState {
        return when {
            // PENDING is checked before FAILURE, so one failed side still gives Idle while the
            // other is pending. NOT_REQUIRED counts like SUCCESS: NOT_REQUIRED plus SUCCESS gives
            // Ready(true), and SUCCESS plus FAILURE gives Loading.
            listOf(editTask, recommend).any { it == PerformanceTaskPublishDependency.PENDING } ->
                PagePerformanceState.Idle
            listOf(editTask, recommend).any { it == PerformanceTaskPublishDependency.FAILURE } ->
                PagePerformanceState.Loading
            else -> PagePerformanceState.Ready(true)
        }
    }

    companion object {
        /**
         * When isTaskPublish is false, editTask starts as NOT_REQUIRED, so only recommend has to
         * settle.
         */
        fun createPending(isTaskPublish: Boolean): PerformanceTaskPublishDependencies {
            return PerformanceTaskPublishDependencies(
                editTask = if (isTaskPublish) {
                    PerformanceTaskPublishDependency.PENDING
                } else {
                    PerformanceTaskPublishDependency.NOT_REQUIRED
                },
                recommend = PerformanceTaskPublishDependency.PENDING
            )
        }
    }
}
