/*
 * Holds two required string values; @Keep stops shrinkers renaming or removing them.
 */
package com.zennomex.ppub.yuehx.ghdfb.imads

import androidx.annotation.Keep

@Keep
data class HandsopenTime(
  val hand_ads: String,
  val hand_adss: String
)
