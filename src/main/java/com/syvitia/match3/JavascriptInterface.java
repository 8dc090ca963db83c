/*
 * Declares an empty marker annotation with no members and default class-file retention.
 */
package com.syvitia.match3;

public @interface JavascriptInterface {

}
