/*
 * Declares the public class EncryptUtil with no fields or methods.
 */
package com.bravinex.pt.chs.tool;

public class EncryptUtil {
}
