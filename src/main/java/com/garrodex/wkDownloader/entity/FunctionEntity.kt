package com.garrodex.wkDownloader.entity

import androidx.annotation.DrawableRes

/**
 * One tile of the Home function grid. HomeFragment dispatches a tap on the exact title text.
 */
data class FunctionEntity(
    var title: String,
    @DrawableRes var icon: Int
)
