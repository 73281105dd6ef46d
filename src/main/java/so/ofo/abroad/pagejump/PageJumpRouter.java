/*
 * Holds one deferred page jump for pages that need login: redirectIfNeedLogin saves the target and
 * opens the login page when no token is found, and resumePendingJump later starts the saved target
 * and discards it. The shared instance keeps at most one pending jump, so a later interception
 * replaces an earlier one.
 */
package so.ofo.abroad.pagejump;

import android.content.Context;
import android.content.Intent;

import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

/**
 * 跳转路由
 *
 * 需要登录的跳转页
 *
 */
public class PageJumpRouter {
    private static PageJumpRouter instance;

    /** 延迟跳转数据 */
    private PendingJump pendingJump;

    private PageJumpRouter() {
        super();
    }

    public static PageJumpRouter getInstance() {
        if (instance == null) {
            instance = new PageJumpRouter();
        }
        return instance;
    }

    /**
     * 目标跳转页面是否需要登录, 如需要, 延迟跳转并前往登录页面
     *
     * @param targetClassName 目标要跳转的页面
     * @return 是否已拦截并前往登录页面
     */
    public boolean redirectIfNeedLogin(Context context, String targetClassName, String pageFromId) {
        // Becomes true only when there is no tutorial token, no saved User_Token, and the target
        // class is listed in LoginPageEnum.
        boolean isIntercepted = false;
        //检查是否已经登录
        boolean isNotLoggedIn = isNotLoggedIn();
        //未登录且将要跳转页 需要登录
        if (!isNotLoggedIn && LoginPageEnum.isNeedLogin(targetClassName)) {
            //延迟跳转
            pendingJump = new PendingJump();
            pendingJump.setClassName(targetClassName);
            pendingJump.setPageFromId(pageFromId);
            //去登陆页面
            PageJumper.toLoginSignupWithType(context, pageFromId, null);
            isIntercepted = true;
        }
        return isIntercepted;
    }

    /**
     * 教程状态成立或已保存用户令牌时返回 true
     */
    private boolean isNotLoggedIn() {
        return TutorialState.hasTemplateToken() ||
                !StringUtils.isEmpty(PrefUtils.getString("User_Token", ""));
    }

    public boolean hasPendingJump() {
        return pendingJump != null && !pendingJump.isEmpty();
    }

    /**
     * 执行延迟跳转
     */
    public void resumePendingJump(Context context) {
        if (hasPendingJump()) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), pendingJump.getClassName());
            intent.putExtra("PAGE_FROM_ID", pendingJump.getPageFromId());
            context.startActivity(intent);
            // The target is started before clearing, so if startActivity throws, the jump stays
            // pending for another try; the intent goes straight to the context, without the login
            // check BaseJumper applies.
            pendingJump.clear();
            pendingJump = null;
        }
    }
}
