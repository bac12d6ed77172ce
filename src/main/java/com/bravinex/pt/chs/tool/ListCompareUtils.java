/*
 * Declares the public class ListCompareUtils with no members.
 */
package com.bravinex.pt.chs.tool;

public class ListCompareUtils {
}
