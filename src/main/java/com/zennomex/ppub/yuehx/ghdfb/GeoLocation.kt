/*
 * Country and city pair; @Keep stops shrinkers from renaming or removing it.
 */
package com.zennomex.ppub.yuehx.ghdfb

import androidx.annotation.Keep

@Keep
data class GeoLocation(val country: String, val city: String)
