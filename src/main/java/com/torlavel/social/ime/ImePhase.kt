/*
 * Lists keyboard visibility phases: stable hidden, showing, visible, hiding and Unknown.
 */
package com.torlavel.social.ime

enum class ImePhase { HiddenStable, Showing, Visible, Hiding, Unknown }
