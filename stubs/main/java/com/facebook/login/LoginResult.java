package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result (not available here); the project reads nothing
 * from it.
 */
public class LoginResult {
}
