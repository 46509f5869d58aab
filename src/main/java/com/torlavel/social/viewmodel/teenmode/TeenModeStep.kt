/*
 * Steps of the teen-mode flow, with NONE as the idle default.
 */
package com.torlavel.social.viewmodel.teenmode

enum class TeenModeStep { NONE, INTRO, SET_PWD, CONFIRM_PWD, DISABLE_PWD }
