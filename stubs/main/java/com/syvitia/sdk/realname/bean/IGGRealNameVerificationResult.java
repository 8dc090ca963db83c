package com.syvitia.sdk.realname.bean;

/**
 * Stand-in for the maker's SDK real-name result (not available here): the player's verification
 * state and whether the player is a minor.
 */
public class IGGRealNameVerificationResult {
    /** Verification states, in this order (the game sends the ordinal). */
    public enum State {
        UNVERIFIED,
        VERIFYING,
        VERIFIED
    }

    private final State state;
    private final boolean minor;

    public IGGRealNameVerificationResult(State state, boolean minor) {
        this.state = state;
        this.minor = minor;
    }

    public State getState() { return state; }

    public boolean isMinor() { return minor; }
}
