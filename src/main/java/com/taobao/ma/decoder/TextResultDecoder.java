/*
 * Returns a ScanResult of the text DecodeHelper.extractText takes from the input when
 * DecodeHelper.isText accepts its type and subtype; otherwise returns null.
 */
package com.taobao.ma.decoder;

import com.taobao.ma.common.result.ResultInput;
import com.taobao.ma.common.result.ScanResult;
import com.taobao.ma.decode.helper.DecodeHelper;

public class TextResultDecoder extends ResultDecoder {
    @Override
    public ScanResult decode(ResultInput input) {
        ScanResult ret = null;
        if (DecodeHelper.isText(input.type, input.subType)) {
            ret = new ScanResult(DecodeHelper.extractText(input), input.maType);
        }
        return ret;
    }

}
