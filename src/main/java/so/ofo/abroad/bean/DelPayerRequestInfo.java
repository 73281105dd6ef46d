/*
 * Subclass of DeletePayerRequest that adds no members of its own.
 */
package so.ofo.abroad.bean;

import com.zenvevel.ofopay.bean.request.DeletePayerRequest;

public class DelPayerRequestInfo extends DeletePayerRequest{
}
