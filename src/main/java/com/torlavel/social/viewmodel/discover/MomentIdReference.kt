/*
 * Reads the identifier of a moment from its momentId property.
 */
package com.torlavel.social.viewmodel.discover

import app.social.model.Moment

internal class MomentIdReference {

    fun get(moment: Moment): String = moment.momentId
}
