/*
 * Wraps one string, hand_sp; @Keep stops code shrinking from renaming it.
 */
package com.zennomex.ppub.yuehx.ghdfb.imads

import androidx.annotation.Keep

@Keep
data class HandspTime(val hand_sp: String) {
}
