/*
 * Declares a singleton that holds no state or members.
 */
package com.torlavel.social.viewmodel.status

object StatusNoOp
