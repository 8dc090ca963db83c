package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK's reward item (not available here); the game reads
 * nothing from it.
 */
public interface RewardItem {
}
