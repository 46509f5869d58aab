package com.torlavel.social.data

import com.torlavel.social.model.DemandTaskStatus

// Only a stopped demand clears the user's active demand locally.
internal suspend fun SocialRepository.updateUserDemandAccepted(demandId: String, status: DemandTaskStatus) {
  // Any status other than Stop leaves local demand state untouched, so accepted demands stay
  // active.
  if (status != DemandTaskStatus.Stop) return
  db.commonDao().markUserDemandInactive(demandId)
  localUserDao.updateUserProfileDemand(demandId, "")
}
