/*
 * Wraps the input's content, code type and extra data in an ExpandedResult when
 * DecodeHelper.isGeneric accepts the type and content; otherwise decode returns null.
 */
package com.taobao.ma.decoder;

import com.taobao.ma.common.result.ExpandedResult;
import com.taobao.ma.common.result.ResultInput;
import com.taobao.ma.common.result.ScanResult;
import com.taobao.ma.decode.helper.DecodeHelper;

public class GenericResultDecoder extends ResultDecoder {
    @Override
    public ScanResult decode(ResultInput input) {
        ScanResult ret = null;
        if (DecodeHelper.isGeneric(input.type, input.content)) {
            ret = new ExpandedResult(input.content, input.maType, input.extraData);
        }
        return ret;
    }
}
