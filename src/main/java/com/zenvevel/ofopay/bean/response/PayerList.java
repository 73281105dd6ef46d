/*
 * Wraps the list of payment channels held in orgs.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;
import java.util.List;

public class PayerList implements Serializable {
    public List<Payer> orgs;
}
