/*
 * Groups strings nip, nconuntry, mim and integer nduan into one immutable record.
 */
package com.zennomex.ppub.yuehx.ghdfb.moudip

import androidx.annotation.Keep

@Keep
data class LocalFireNode(
    val nip:String,
    val nconuntry:String,
    val nduan:Int,
    val mim:String
)
