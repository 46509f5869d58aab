/*
 * Names two publish input stages, content and prompt, in that declaration order.
 */
package com.torlavel.social.viewmodel.task

enum class TaskTaskPublishStep { INPUT_CONTENT, INPUT_PROMPT }
