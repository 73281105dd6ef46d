/*
 * Declares the title and view-lookup callbacks that web view activities implement.
 */
package so.ofo.abroad.ui.webview;

public interface WebViewActions {

    void setTitle(String title);

    void findViews();
}
