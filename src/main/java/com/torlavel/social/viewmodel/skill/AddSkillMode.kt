/*
 * Names the two ways a skill can be added: intelligent or manual.
 */
package com.torlavel.social.viewmodel.skill

enum class AddSkillMode {
    INTELLIGENT,
    MANUAL
}
