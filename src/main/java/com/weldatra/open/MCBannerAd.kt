package com.weldatra.open

/** A banner ad shown in the game's container. */
interface MCBannerAd
