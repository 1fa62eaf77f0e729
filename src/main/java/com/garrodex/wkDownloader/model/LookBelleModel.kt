package com.garrodex.wkDownloader.model

/**
 * One entry of the beauty-video gallery (assets/bellData.json): cover image, title, video address.
 */
data class LookBelleModel(
    val icon: String,
    val name: String,
    val url: String
)
