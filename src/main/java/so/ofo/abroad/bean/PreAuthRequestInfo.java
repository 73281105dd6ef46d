package so.ofo.abroad.bean;

import com.zenvevel.ofopay.bean.request.PreAuthRequest;

/**
 * 对应于OfoPay库PreAuthRequest
 */

public class PreAuthRequestInfo extends PreAuthRequest {
}
