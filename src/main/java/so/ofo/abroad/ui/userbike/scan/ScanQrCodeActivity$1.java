/*
 * Permission callback tied to a ScanQrCodeActivity. When the rationale is denied, it reports a
 * failed scan through the activity's presenter.
 */
package so.ofo.abroad.ui.userbike.scan;

import so.ofo.abroad.permission.PermissionCallbacks;

class ScanQrCodeActivity$1 extends PermissionCallbacks {
    final /* synthetic */ ScanQrCodeActivity this$0;

    ScanQrCodeActivity$1(ScanQrCodeActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        this.this$0.presenter.onScanQrCodeFailed();
    }
}
