/*
 * Declares a public class with no fields or methods of its own.
 */
package com.bravovio.yihe.util;

public class CacheUtils {
}
