/*
 * Shares one mutable string-to-string map process-wide through a static field.
 */
package com.bravinex.pt.chs

class AddCommon {
    companion object{
        @JvmField
        var hashMap:HashMap<String,String> = HashMap()
    }
}
