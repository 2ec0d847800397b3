package com.zennomex.ppub.yuehx.ghdfb.moudip

import androidx.annotation.Keep

// Property names are the serialized field keys and must not change.
@Keep
data class ListSeData(val csUvP: String,  val ZMpiV: String)
