/*
 * Returns a ScanResult of the raw content and code type when DecodeHelper.isContactInfo accepts
 * the input's type, content and subtype; otherwise null.
 */
package com.taobao.ma.decoder;

import com.taobao.ma.common.result.ResultInput;
import com.taobao.ma.common.result.ScanResult;
import com.taobao.ma.decode.helper.DecodeHelper;

public class ContactInfoDecoder extends ResultDecoder {

    @Override
    public ScanResult decode(ResultInput input) {
        ScanResult ret = null;
        if (DecodeHelper.isContactInfo(input.type, input.content, input.subType)) {
            ret = new ScanResult(input.content, input.maType);
        }
        return ret;
    }

}
