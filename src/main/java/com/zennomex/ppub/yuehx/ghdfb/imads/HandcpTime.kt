/*
 * Holds seven required non-null string values; @Keep stops shrinkers from renaming or removing
 * this class.
 */
package com.zennomex.ppub.yuehx.ghdfb.imads

import androidx.annotation.Keep

@Keep
data class HandcpTime(
  val hand_s: String,
  val hand_ss: String,
  val hand_sss: String,
  val hand_ssss: String,
  val hand_sssss: String,
  val hand_ssssss: String,
  val hand_sssssss: String
)
