/*
 * Holds the target class name and the PAGE_FROM_ID value of one deferred jump.
 */
package so.ofo.abroad.pagejump;

import so.ofo.abroad.utils.StringUtils;

/**
 * 延迟跳转
 *
 * 用于 PageJumpRouter
 *
 */
class PendingJump {
    private String className;
    private String pageFromId;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPageFromId() {
        return pageFromId;
    }

    public void setPageFromId(String pageFromId) {
        this.pageFromId = pageFromId;
    }

    /**
     * Only the class name counts, so a jump with a page-from ID but no class name is empty and
     * hasPendingJump ignores it.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(className);
    }

    public void clear() {
        className = null;
        pageFromId = null;
    }
}
