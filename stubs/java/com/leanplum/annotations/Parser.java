// Stand-in for Leanplum's variable parser (com.leanplum.annotations.Parser); not served by any registry. The app
// declares no Leanplum variables, so there is nothing to parse.
package com.leanplum.annotations;

public class Parser {

    public static void parseVariables(Object... instances) {
    }
}
