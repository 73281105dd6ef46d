/*
 * Looks up an integer code for a string key in a static map, returning -1 when the key is absent.
 */
package com.taobao.ma.camera;

import java.util.HashMap;
import java.util.Map;

public class KeyIndexMap {
    private static Map<String, Integer> codeValues = new HashMap<String, Integer>();

    public static int lookupCode(String key) {
        return codeValues != null && codeValues.containsKey(key)?((Integer)codeValues.get(key)).intValue():-1;
    }
}
