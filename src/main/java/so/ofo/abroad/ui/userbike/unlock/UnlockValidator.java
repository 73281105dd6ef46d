/*
 * Answers two static questions about a Lock: whether its info lists a given unlock type, and
 * whether it carries the fields BLE unlocking checks.
 */
package so.ofo.abroad.ui.userbike.unlock;

import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.LockInfo;
import so.ofo.abroad.utils.StringUtils;

public class UnlockValidator {

    /**
     * 是否当前支持该开锁方式
     *
     * @param type 开锁方式
     * @param lock 包含开锁信息
     */
    public static boolean isUnlockTypeSupported(String type, Lock lock) {
        boolean ret = false;
        if (lock == null || lock.getInfo() == null) {
            return ret;
        }
        String[] unlockTypes = lock.getInfo().getUnlockType();
        if (unlockTypes == null) {
            return ret;
        }
        // Matching is exact string equality, e.g. types {"3","2"} match "2" but not "1"; a null
        // lock, info or type array yields false.
        for (String item : unlockTypes) {
            if (item.equals(type)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 蓝牙所需字段是否齐全
     *
     * @param lock 包含开锁信息
     */
    public static boolean isLockInfoValid(Lock lock) {
        boolean ret = false;
        if (lock == null || lock.getInfo() == null) {
            return ret;
        }
        LockInfo lockInfo = lock.getInfo();
        // Only mac and btVersion are required; a null or empty value in either makes the lock
        // invalid.
        if (StringUtils.isEmpty(lockInfo.getMac()) || StringUtils.isEmpty(lockInfo.getBtVersion())) {
            return ret;
        }

        ret = true;

        return ret;
    }
}
