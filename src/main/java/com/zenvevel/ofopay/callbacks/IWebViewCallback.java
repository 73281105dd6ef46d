/*
 * Lets a web view host decide whether a back press is consumed.
 */
package com.zenvevel.ofopay.callbacks;

public interface IWebViewCallback {

    /**
     * 返回键按下时回调
     *
     * @return true表示消费事件，不进行后续处理
     */
    boolean onBackPressed();
}
