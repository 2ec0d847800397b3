package com.zennomex.ppub.yuehx.ghdfb.moudip

import androidx.annotation.Keep

// Property names are the serialized field keys and must not change.
@Keep
data class DatazhPVs(
    val HYzgK: List<ListSeData>, val WTowx: String,
    val xpBiL: String, val GVyTt : Int, val nJqDi : Int
)
