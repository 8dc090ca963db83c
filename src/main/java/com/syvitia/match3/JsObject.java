/*
 * Declares an empty public class with no fields or methods.
 */
package com.syvitia.match3;

public class JsObject {

}
