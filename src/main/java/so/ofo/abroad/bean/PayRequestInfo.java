package so.ofo.abroad.bean;

import com.zenvevel.ofopay.bean.request.PayRequest;

/**
 * 对应于OfoPay库PayRequest
 */

public class PayRequestInfo extends PayRequest {
}
