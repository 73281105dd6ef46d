/*
 * Holds a list of ReportBean entries and a long creation time; getTypes returns the stored list
 * itself, so edits to it change this object.
 */
package so.ofo.abroad.bean;

import java.util.List;

public class ReportConfig extends BaseBean {

    private List<ReportBean> types;
    private long createTime;

    public List<ReportBean> getTypes() {
        return types;
    }

    public void setTypes(List<ReportBean> types) {
        this.types = types;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
