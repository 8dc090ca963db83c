package com.syvitia.sdk.account.socialcircle;

/**
 * Stand-in for the maker's SDK friend suggestion (not available here): the game only receives the
 * type in a listener signature and reads nothing from it.
 */
public class IGGSocialCircleSuggestion {
}
