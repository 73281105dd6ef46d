/*
 * When DecodeHelper.isRawBase64 accepts the input, returns a TextResult holding the content and
 * the decoded bytes as Base64 text; otherwise null.
 */
package com.taobao.ma.decoder;

import android.util.Base64;

import com.taobao.ma.common.result.ResultInput;
import com.taobao.ma.common.result.ScanResult;
import com.taobao.ma.common.result.TextResult;
import com.taobao.ma.decode.helper.DecodeHelper;

public class RawBase64Decoder extends ResultDecoder {
    @Override
    public ScanResult decode(ResultInput input) {
        ScanResult ret = null;
        if (DecodeHelper.isRawBase64(input.type, input.content, input.subType)) {
            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline.
            String content = Base64.encodeToString(input.decodeBytes, Base64.DEFAULT);
            ret = new TextResult(input.content, input.maType, content);
        }
        return ret;
    }
}
