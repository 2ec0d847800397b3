/*
 * Holds three string lists, each next to a matching object of its own type; @Keep stops shrinkers
 * renaming or removing it.
 */
package com.zennomex.ppub.yuehx.ghdfb.imads

import androidx.annotation.Keep

@Keep
data class HanAdData(
  val handsopen: List<String>,
  val handsopen_time: HandsopenTime,
  val handcp: List<String>,
  val handcp_time: HandcpTime,
  val handsp: List<String>,
  val handsp_time: HandspTime,
)
