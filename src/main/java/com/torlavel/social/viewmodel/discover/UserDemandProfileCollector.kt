/*
 * Sits between a presentation flow and a demand collector, converting each item with toUserDemand
 * and emitting one result per input, in order.
 */
package com.torlavel.social.viewmodel.discover

import app.social.model.UserDemand
import lorvanor.ProfilePresentation
import lorvanor.toUserDemand
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each profile presentation as its user demand.
 */
internal class UserDemandProfileCollector(
  private val downstream: FlowCollector<UserDemand?>,
) : FlowCollector<ProfilePresentation> {
  suspend override fun emit(value: ProfilePresentation) {
    downstream.emit(value.toUserDemand())
  }
}
