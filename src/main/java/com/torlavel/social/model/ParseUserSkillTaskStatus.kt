/*
 * Gives the parsing task statuses Init, Running, Success and Failed the codes 1 to 4.
 */
package com.torlavel.social.model

enum class ParseUserSkillTaskStatus(val value: Int) {
    Init(1),
    Running(2),
    Success(3),
    Failed(4)
}
