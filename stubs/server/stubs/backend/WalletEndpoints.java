/*
 * Wallet endpoints of the backend stand-in (see Backend): balance, top-ups, deposit, coupons, passes, payment
 * methods and promo codes. What a card or payment provider would charge answers unpaid unless Backend.paid.
 */
package stubs.backend;

import static stubs.backend.Backend.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WalletEndpoints {
    /** The passes sold: policy id, name, price, days, category (1 regular, 2 student, 3 group). */
    static final List<String[]> POLICIES = Arrays.asList(
            new String[]{"101", "Weekly pass", "5.00", "7", "1"},
            new String[]{"102", "Monthly pass", "15.00", "30", "1"},
            new String[]{"103", "Student monthly pass", "8.00", "30", "2"},
            new String[]{"104", "Group monthly pass", "12.00", "30", "3"});

    /** Payment providers with their own pages (BluePay, PayTM, TrueMoney), as PayAccountEnum names them. */
    static final List<String> PROVIDERS = Arrays.asList("2", "9000201703560015", "9000201707640016");

    private WalletEndpoints() {
    }

    static void register(final Backend backend) {
    }

    static String[] policy(String policyId) throws Backend.Failure {
        for (String[] policy : POLICIES) {
            if (policy[0].equals(policyId)) {
                return policy;
            }
        }
        throw new Backend.Failure(Backend.NOT_FOUND, "This pass is no longer sold");
    }

    static boolean hasPass(Backend.User user) {
        return !user.passPolicy.isEmpty() && user.passEnds > System.currentTimeMillis();
    }

    static String passName(Backend.User user) {
        for (String[] policy : POLICIES) {
            if (policy[0].equals(user.passPolicy)) {
                return policy[1];
            }
        }
        return "";
    }

    /** A stored card as the app's PaymentAccount; null for none. */
    static Map<String, Object> card(Backend.User user, String id) {
        if (id == null || !user.cards.contains(id)) {
            return null;
        }
        String number = id.substring(id.indexOf('-') + 1);
        return map("id", id, "variant", id.substring(0, id.indexOf('-')), "details", "•••• " + number,
                "isDefault", id.equals(user.defaultCard) ? 1 : 0, "orgId", "", "accountNo", number, "charged", 0,
                "is3dCard", 0, "disable", 0, "showAccountName", "Card ending " + number);
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** Page `curPage` (from 1) of `pageSize` items (20 when not sent). */
    static <T> List<T> page(List<T> all, Backend.Request request) {
        return page(all, (int) request.number("curPage"), (int) request.number("pageSize"));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        size = size <= 0 ? 20 : size;
        int from = Math.max(0, page - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
