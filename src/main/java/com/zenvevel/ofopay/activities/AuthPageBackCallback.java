/*
 * Routes a back press on the auth web page to the owning activity's onAuthPageClosed, then returns
 * false.
 */
package com.zenvevel.ofopay.activities;

import com.zenvevel.ofopay.callbacks.IWebViewCallback;

class AuthPageBackCallback implements IWebViewCallback {

    final BaseAuthActivity activity;

    AuthPageBackCallback(BaseAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onBackPressed() {
        activity.onAuthPageClosed();
        return false;
    }
}
