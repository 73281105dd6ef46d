/*
 * When DecodeHelper.isProduct accepts the input, builds an ExtendedResult carrying the content
 * plus symbol version, error correction level, position and size, charset, hidden data and extra
 * info; otherwise returns null.
 */
package com.taobao.ma.decoder;

import com.taobao.ma.common.result.ExtendedResult;
import com.taobao.ma.common.result.ResultInput;
import com.taobao.ma.common.result.ScanResult;
import com.taobao.ma.decode.helper.DecodeHelper;

public class ProductResultDecoder extends ResultDecoder {
    @Override
    public ScanResult decode(ResultInput input) {
        ScanResult ret = null;
        if (DecodeHelper.isProduct(input.type, input.content, input.subType)) {
            ret = new ExtendedResult(input.content, input.maType, input.symbolVersion, input.errorCorrectionLevel,
                    input.x, input.y, input.width, input.height, input.charset, input.hiddenData, input.extraInfo);
        }
        return ret;
    }

}
