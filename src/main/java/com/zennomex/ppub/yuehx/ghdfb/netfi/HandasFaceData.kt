/*
 * Pairs handas_id with handas_token; @Keep preserves both property names during shrinking.
 */
package com.zennomex.ppub.yuehx.ghdfb.netfi

import androidx.annotation.Keep

@Keep
data class HandasFaceData(val handas_id : String, val handas_token: String)
