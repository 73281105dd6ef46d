/*
 * Holds the page, source and target url taken from a deep link, plus the whole Uri. Every field is
 * set by a caller; this class parses nothing itself.
 */
package so.ofo.abroad.bean;

import android.net.Uri;

/**
 * A deep link ofoapphelloworld://...?page=&from=&url= taken apart.
 */
public class ExternalBean extends BaseBean {
    private String page;
    private String from;
    private String url;
    private Uri params;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Uri params) {
        this.params = params;
    }
}
