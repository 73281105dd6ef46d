/*
 * Common base for decoders that map a ResultInput to a ScanResult.
 */
package com.taobao.ma.decoder;

import com.taobao.ma.common.result.ResultInput;
import com.taobao.ma.common.result.ScanResult;

public abstract class ResultDecoder {
    public abstract ScanResult decode(ResultInput input);
}
