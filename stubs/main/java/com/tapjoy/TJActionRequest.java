package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's purchase/reward action request (not available here); the
 * stand-in never makes one.
 */
public interface TJActionRequest {
}
