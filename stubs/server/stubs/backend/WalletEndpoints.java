/*
 * Wallet endpoints of the backend stand-in (see Backend): balance, top-ups, deposit, coupons, passes, payment
 * methods and promo codes. What a card or payment provider would charge answers unpaid unless Backend.paid.
 */
package stubs.backend;

import static stubs.backend.Backend.map;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the wallet, pass and payment-method routes on the given Backend, keeping users'
 * balances, deposits, passes, coupons and cards in memory on Backend.User. Each charge goes
 * through charge(), which settles a balance payment at once and otherwise parks it in a shared
 * order map until /api/payment/check or gateway_pay_result runs its apply step. Those two routes
 * run the apply step only when Backend.paid is set, so no real card or provider account is ever
 * charged.
 */
final class WalletEndpoints {
    /** The passes sold: policy id, name, price, days, pass type (the app's passId: 1 regular, 2 student, 3 group). */
    static final List<String[]> POLICIES = Arrays.asList(
            new String[]{"101", "Weekly pass", "5.00", "7", "1"},
            new String[]{"102", "Monthly pass", "15.00", "30", "1"},
            new String[]{"103", "Student monthly pass", "8.00", "30", "2"},
            new String[]{"104", "Group monthly pass", "12.00", "30", "3"});

    /** Payment providers with their own pages (BluePay, PayTM, TrueMoney), as PayAccountEnum names them. */
    static final List<String> PROVIDERS = Arrays.asList("2", "9000201703560015", "9000201707640016");

    private WalletEndpoints() {
    }

    /** A charge waiting for its card or provider: applied when paid. */
    private static final class Payment {
        final Backend.User user;
        final String days;
        final Runnable apply;
        boolean paid;

        Payment(Backend.User user, String days, Runnable apply) {
            this.user = user;
            this.days = days;
            this.apply = apply;
        }
    }

    static void register(final Backend backend) {
        final Map<String, Payment> payments = new ConcurrentHashMap<>();
        backend.on("/api/wallet", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            Map<String, Object> wallet = map("currency", country.symbol, "depositCurrency", country.symbol,
                    "balance", (float) user.balance, "depositStatus", country.deposit > 0 ? depositStatus(user) : -1,
                    "depositAmount", Backend.money(country.deposit),
                    "depositDesc", depositStatus(user) == 1 ? "Paid" : depositStatus(user) == 2 ? "Waived" : "Not paid",
                    "availablePackets", String.valueOf(coupons(user).size()), "creditTotal", AccountEndpoints.credit(backend, user),
                    "passContent", hasPass(user) ? passName(user) : "No pass", "everHasPass", user.passPolicy.isEmpty() ? "0" : "1",
                    "freeweekContent", country.freeweek && !user.freeweekUsed ? "Try a free week" : "",
                    "freeweekButton", "", "showFreeweek", country.freeweek && !user.freeweekUsed);
            wallet.put("paymentMethod", card(user, user.defaultCard));
            if (!user.passPolicy.isEmpty()) {
                String[] policy = policy(user.passPolicy);
                wallet.put("pass", map("passId", policy[4], "policyId", Integer.parseInt(policy[0]), "title", policy[1],
                        "content", policy[1], "status", hasPass(user) ? 1 : 0, "purchaseStatus", 1,
                        "statusDesp", hasPass(user) ? "Valid until " + date(user.passEnds) : "Expired",
                        "groupManage", "3".equals(policy[4]) ? 1 : 0, "nums", String.valueOf(user.groupMembers.size()),
                        "isShow", 1, "autorwId", user.autoRenew ? policy[0] : ""));
            }
            return wallet;
        });
        backend.on("/api/pass/addRecord", request -> {
            request.signedIn();
            return null;
        });
        backend.on("/api/topup/list", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            Map<String, Object> topUp = map("needDeposit", depositStatus(user) == 0 && country.deposit > 0,
                    "depositToPay", Backend.money(country.deposit), "topups", topUps(country), "balance", Backend.money(user.balance),
                    "currency", country.symbol, "autoRecharge", user.autoRecharge ? 1 : 0, "autoRechargeReachAmount", "2.00",
                    "autoRechareAmount", TOP_UPS[1][1], "autoRechareCurrency", country.symbol,
                    "nonRefundTip", "Top-ups cannot be refunded", "nonRefundLink", "");
            topUp.put("paymentMethod", card(user, user.defaultCard));
            return topUp;
        });
        backend.on("/api/topup", request -> {
            Backend.User user = request.signedIn();
            String[] topUp = topUp(request.require("topupId"));
            double amount = Double.parseDouble(topUp[1]), bonus = Double.parseDouble(topUp[2]);
            return charge(backend, payments, user, request.get("paymentId"), amount, "", () -> {
                user.balance += amount + bonus;
                ledger(user, "Top-up", amount + bonus);
            });
        });
        // Whether a charge went through: settled now if the stand-in was switched to paid.
        backend.on("/api/payment/check", request -> {
            Payment payment = payments.get(request.require("orderNo"));
            if (payment == null || payment.user != request.signedIn()) {
                throw new Backend.Failure(Backend.NOT_FOUND, "No such payment");
            }
            if (!payment.paid && backend.paid) {
                payment.paid = true;
                payment.apply.run();
            }
            return paymentInfo(payment.user, request.get("orderNo"), payment.paid ? 1 : 0, payment.days);
        });
        backend.on("/api/topup/autoRechargeConfig", request -> {
            request.signedIn().autoRecharge = "1".equals(request.get("switchOn")) || "true".equals(request.get("switchOn"));
            return null;
        });
        // The history of a tab (1 balance, 2 deposit), newest first, twenty a page; the app counts pages from 0.
        backend.on("/walletDetails", request -> {
            List<Object> details = new ArrayList<>();
            for (Object entry : request.signedIn().ledger) {
                if (((Map<?, ?>) entry).get("type").equals(request.get("type"))) {
                    details.add(0, entry);
                }
            }
            return page(details, (int) request.number("page") + 1, 20);
        });
        backend.on("/api/deposit/detail", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            Map<String, Object> detail = map("deposit", map("status", depositStatus(user), "amount", Backend.money(country.deposit),
                    "currency", country.symbol, "paid", depositStatus(user) == 1 ? 1 : 0), "topups", topUps(country),
                    "freeDeposit", map("title", "No deposit", "des", "Add a card and ride without a deposit", "currency", country.symbol,
                            "depositMsg", "", "bonusMsg", "", "isShow", user.cards.isEmpty() ? 0 : 1),
                    "depositBalance", map("title", "Move to balance", "des", "Use your deposit as ride credit"),
                    "nonRefundTip", "", "nonRefundLink", "");
            detail.put("paymentMethod", card(user, user.defaultCard));
            return detail;
        });
        // Paying the deposit, with a top-up package on top when one is chosen.
        backend.on("/deposit", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            if (depositStatus(user) != 0) {
                throw new Backend.Failure(30010, "Your deposit is already paid");
            }
            String[] topUp = request.get("topupId").isEmpty() ? null : topUp(request.get("topupId"));
            double extra = topUp == null ? 0 : Double.parseDouble(topUp[1]), bonus = topUp == null ? 0 : Double.parseDouble(topUp[2]);
            return charge(backend, payments, user, request.get("paymentid"), country.deposit + extra, "", () -> {
                user.depositPaid = true;
                user.balance += extra + bonus;
                ledger(user, "Deposit", -country.deposit);
                if (topUp != null) {
                    ledger(user, "Top-up", extra + bonus);
                }
            });
        });
        // Waiving the deposit needs a card on file; nothing is charged.
        backend.on("/api/topup/freeDeposit", request -> {
            Backend.User user = request.signedIn();
            if (!user.cards.contains(request.get("paymentid"))) {
                throw new Backend.Failure(40019, "Please add a card first");
            }
            user.depositWaived = true;
            return paymentInfo(user, "", 1, "");
        });
        // Refunding the deposit: not while a ride is open or unpaid.
        backend.on("/depositWithdraw", request -> {
            Backend.User user = request.signedIn();
            if (backend.riding(user) != null || RideEndpoints.unpaid(backend, user) != null) {
                throw new Backend.Failure(40018, "Please end and pay for your ride first");
            }
            if (!user.depositPaid) {
                throw new Backend.Failure(30011, "You have no deposit to refund");
            }
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            user.depositPaid = false;
            ledger(user, "Deposit refund", country.deposit);
            return map("tips", "Your deposit of " + country.symbol + Backend.money(country.deposit) + " is on its way back to your card.");
        });
        backend.on("/api/deposit/transfterToBalance", request -> {
            Backend.User user = request.signedIn();
            if (!user.depositPaid) {
                throw new Backend.Failure(30011, "You have no deposit to move");
            }
            double deposit = AccountEndpoints.byCcc(user.countryCode).deposit;
            user.depositPaid = false;
            user.balance += deposit;
            ledger(user, "Deposit moved to balance", deposit);
            return null;
        });
        backend.on("/couponList", request -> {
            Backend.User user = request.signedIn();
            List<Object> coupons = coupons(user);
            return map("coupons", page(coupons, (int) request.number("page"), 20), "couponsNum", String.valueOf(coupons.size()),
                    "titles", map("1", "Ride coupons", "2", "Pass coupons"));
        });
        // Promo codes: WELCOME (a ride coupon), FREE7 (seven days of pass) or another user's invite code (counted for
        // the inviter); each once.
        backend.on("/api/activity/coupon", request -> {
            Backend.User user = request.signedIn();
            String code = request.get("code").trim().toUpperCase();
            if (code.isEmpty()) {
                throw new Backend.Failure(20014, "Please enter a promo code");
            }
            if (user.couponsUsed.contains(code)) {
                throw new Backend.Failure(20015, "You have already used this code");
            }
            if (code.equals("FREE7")) {
                user.passPolicy = user.passPolicy.isEmpty() ? POLICIES.get(0)[0] : user.passPolicy;
                user.passEnds = Math.max(user.passEnds, System.currentTimeMillis()) + 7 * DAY;
                user.couponsUsed.add(code);
                return map("type", 2, "days", "7", "date", date(user.passEnds));
            }
            boolean invite = false;
            for (Backend.User other : backend.usersByTel.values()) {
                if (other != user && AccountEndpoints.inviteCode(other).equals(code)) {
                    other.invited.add(user.id);
                    invite = true;
                }
            }
            if (!code.equals("WELCOME") && !invite) {
                throw new Backend.Failure(20016, "This promo code is not valid");
            }
            user.couponsUsed.add(code);
            user.coupons.add(code);
            return map("type", 1, "days", "", "date", date(System.currentTimeMillis() + 30 * DAY));
        });
        // The cashier's results: a provider account bound (orgId), or a payment (orderNo, orderno or outTradeNo, also inside
        // the cashier's answer's data, as the app forwards it) the provider reports; no provider confirms a charge here, so
        // a payment stays unpaid unless the stand-in is switched to paid.
        backend.on("/api/payment_gateway/gateway_bind_result", request -> {
            Backend.User user = request.signedIn();
            String orgId = request.require("orgId");
            if (!PROVIDERS.contains(orgId)) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This payment method is not offered here");
            }
            if (!user.cards.contains(orgId)) {
                user.cards.add(orgId);
            }
            return null;
        });
        backend.on("/api/payment_gateway/gateway_pay_result", request -> {
            Backend.User user = request.signedIn();
            String data = request.get("data");
            String orderNo = request.get("orderNo") + request.get("orderno") + request.get("outTradeNo")
                    + (data.contains("outTradeNo") ? JsonParser.parseString(data).getAsJsonObject().get("outTradeNo").getAsString() : "");
            Payment payment = payments.get(orderNo);
            Backend.Order order = backend.orders.get(orderNo);
            if ((payment == null || payment.user != user) && (order == null || order.user != user)) {
                throw new Backend.Failure(Backend.NOT_FOUND, "No such payment");
            }
            if (!backend.paid) {
                throw new Backend.Failure(40005, "The payment was not confirmed: nothing was charged");
            }
            if (payment != null && !payment.paid) {
                payment.paid = true;
                payment.apply.run();
            }
            if (order != null) {
                order.paid = true;
                return RideEndpoints.trip(backend, order);
            }
            return null;
        });
        registerPasses(backend, payments);
        registerPaymentMethods(backend);
    }

    /** Passes: policies by type, purchase (free week once), renewal, period changes, groups, the green pass. */
    private static void registerPasses(final Backend backend, final Map<String, Payment> payments) {
        // The places of a group pass (the organizer and the people bought for), by organizer.
        final Map<Backend.User, Integer> places = new ConcurrentHashMap<>();
        backend.on("/api/pass/type", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            String passId = request.get("passId");
            List<Object> list = new ArrayList<>();
            for (String[] policy : POLICIES) {
                if (passId.isEmpty() || passId.equals(policy[4])) {
                    list.add(policyItem(user, policy, country));
                }
            }
            // a member of someone's group pass sees that group
            Backend.User owner = organizer(backend, user);
            List<Object> group = new ArrayList<>();
            int nums = places.containsKey(owner) ? places.get(owner) : 1 + owner.groupMembers.size();
            group.add(map("name", owner.name, "tel", owner.tel, "img", owner.img, "status", 99, "receiver_id", 0,
                    "nums", nums));
            for (String tel : owner.groupMembers) {
                Backend.User member = backend.usersByTel.get(tel);
                group.add(map("name", member == null ? "" : member.name, "tel", tel, "img", "", "status", 1,
                        "receiver_id", member == null ? 0 : Integer.parseInt(member.id.substring(1)), "nums", nums));
            }
            boolean trial = "1".equals(request.get("freeweek")) && country.freeweek && !user.freeweekUsed;
            Map<String, Object> policy = map("rule", Arrays.asList("Unlimited rides of up to 2 hours each", "Renews automatically unless cancelled"),
                    "status", hasPass(user) ? 1 : 0, "policyList", list, "groupPrice", GROUP_PRICES, "groupList", group,
                    "discount", "", "packetId", 0, "freeweekContent", trial ? "Your first week is free" : "",
                    "showFreeweek", trial, "freeweekConfirm", trial ? "Start my free week" : "");
            policy.put("payMethod", card(user, user.defaultCard));
            Map<String, Object> passInfo = passInfo(owner, country);
            if (passInfo != null && owner != user) {
                passInfo.put("isOrganizer", false);
            }
            policy.put("passInfo", passInfo);
            return policy;
        });
        backend.on("/api/pass/purchase", request -> {
            Backend.User user = request.signedIn();
            String[] policy = policy(request.require("policyId"));
            arrears(backend, user);
            boolean trial = "1".equals(request.get("freeweek"));
            if (trial && (user.freeweekUsed || !AccountEndpoints.byCcc(user.countryCode).freeweek)) {
                throw new Backend.Failure(20017, "The free week is for new riders only");
            }
            if ("2".equals(policy[4]) && user.studentEmail.isEmpty()) {
                throw new Backend.Failure(20018, "Please verify your student e-mail first");
            }
            int people = riders(request.get("nums"));
            // a group the rider holds gets places for the people added, its end as it is; else a pass (a group of that many)
            boolean adding = !trial && "3".equals(policy[4]) && hasPass(user) && policy[0].equals(user.passPolicy);
            int held = adding ? places.getOrDefault(user, 1 + user.groupMembers.size()) : 0;
            double price = trial ? 0 : price(policy, people, held);
            String days = trial ? "7" : adding ? "" : policy[3];
            return charge(backend, payments, user, request.get("paymentId"), price, days, () -> {
                if (adding) {
                    places.put(user, held + people);
                    return;
                }
                user.freeweekUsed |= trial;
                user.passPolicy = policy[0];
                user.passEnds = Math.max(user.passEnds, System.currentTimeMillis()) + Integer.parseInt(days) * DAY;
                user.autoRenew = !trial;
                if ("3".equals(policy[4])) {
                    places.put(user, people);
                }
            });
        });
        backend.on("/api/pass/renew", request -> {
            Backend.User user = request.signedIn();
            String[] policy = policy(request.require("policyId"));
            arrears(backend, user);
            return charge(backend, payments, user, request.get("paymentId"), price(policy, riders(request.get("nums")), 0), policy[3], () -> {
                user.passPolicy = policy[0];
                user.passEnds = Math.max(user.passEnds, System.currentTimeMillis()) + Integer.parseInt(policy[3]) * DAY;
            });
        });
        // Switching to another period (policy) from the next renewal, renewing automatically.
        backend.on("/api/pass/autoRenew", request -> {
            Backend.User user = request.signedIn();
            String[] policy = policy(request.require("policyId"));
            arrears(backend, user);
            if (!hasPass(user)) {
                throw new Backend.Failure(20019, "You have no pass to change");
            }
            user.passPolicy = policy[0];
            user.autoRenew = true;
            return null;
        });
        backend.on("/api/pass/cancelRenew", request -> {
            Backend.User user = request.signedIn();
            user.autoRenew = false;
            return map("research", backend.url() + "survey?user=" + user.id);
        });
        // The days left on the pass after cancelling (cancelType 1 ends it now, else at the end of the period).
        backend.on("/api/pass/cancelStay", request -> {
            Backend.User user = request.signedIn();
            if (!hasPass(user)) {
                throw new Backend.Failure(20019, "You have no pass to cancel");
            }
            long left = (user.passEnds - System.currentTimeMillis()) / DAY;
            if ("1".equals(request.get("cancelType"))) {
                user.passEnds = System.currentTimeMillis();
            }
            user.autoRenew = false;
            return map("remainingDay", String.valueOf(left), "haveUnit", left == 1 ? "day" : "days", "date", date(user.passEnds));
        });
        backend.on("/api/pass/groupAdd", request -> {
            Backend.User user = request.signedIn();
            String tel = request.require("tel").replaceAll("[\\s-]", "");
            if (user.groupMembers.contains(tel) || tel.equals(user.tel)) {
                throw new Backend.Failure(71010, "This number is already in your group");
            }
            if (user.groupMembers.size() + 1 >= (places.containsKey(user) ? places.get(user) : GROUP_PRICES.size() + 1)) {
                throw new Backend.Failure(71011, "Your group is full");
            }
            user.groupMembers.add(tel);
            Backend.User member = backend.usersByTel.get(tel);
            if (member != null) {
                member.passPolicy = user.passPolicy;
                member.passEnds = user.passEnds;
            }
            return map();
        });
        backend.on("/api/pass/groupDel", request -> {
            Backend.User user = request.signedIn();
            String tel = request.require("tel");
            Backend.User owner = organizer(backend, user);
            if (tel.equals(user.tel) && owner != user) {
                // a member quits: the pass is no longer theirs
                owner.groupMembers.remove(tel);
                user.passPolicy = "";
                return null;
            }
            if (tel.equals(user.tel)) {
                user.passEnds = Math.min(user.passEnds, System.currentTimeMillis());
                return null;
            }
            if (!user.groupMembers.remove(tel)) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This number is not in your group");
            }
            return null;
        });
        backend.on("/api/pass/gmp/updDetail", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            Map<String, Object> detail = map("passDes", "Green pass: rides that keep the city clean", "priceDes",
                    country.symbol + GREEN[2] + " for " + GREEN[3] + " days", "upgBtnDes", user.green ? "" : "Upgrade",
                    "policyList", Arrays.asList(policyItem(user, GREEN, country)));
            detail.put("paymentMethod", card(user, user.defaultCard));
            return detail;
        });
        backend.on("/api/pass/gmp/pay", request -> {
            Backend.User user = request.signedIn();
            arrears(backend, user);
            return charge(backend, payments, user, request.get("paymentId"), Double.parseDouble(GREEN[2]), GREEN[3], () -> user.green = true);
        });
        backend.on("/api/pass/gmp/cancel", request -> {
            Backend.User user = request.signedIn();
            if (!user.green) {
                throw new Backend.Failure(20019, "You have no green pass");
            }
            user.green = false;
            return null;
        });
        backend.on("/api/pass/gmp/later", request -> {
            request.signedIn().popupShown = true;
            return null;
        });
        // What the first steps offer a new user: the free week, passes and top-ups.
        backend.on("/api/activity/oneLastStep", request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            List<Object> policies = new ArrayList<>();
            for (String[] policy : POLICIES) {
                if ("1".equals(policy[4])) {
                    policies.add(policyItem(user, policy, country));
                }
            }
            Map<String, Object> step = map("ABTest", 0, "titles", map(
                    "freeweek", map("title", "Try a free week", "des", "Unlimited rides for seven days"),
                    "policyList", map("title", "Get a pass", "des", "Ride as much as you like"),
                    "topups", map("title", "Top up", "des", "Pay as you ride")),
                    "freeweek", country.freeweek && !user.freeweekUsed ? Arrays.asList(map("img", "", "url", "")) : new ArrayList<>(),
                    "policyList", policies, "topups", topUps(country), "groupPriceList", GROUP_PRICES);
            step.put("paymentMethod", card(user, user.defaultCard));
            return step;
        });
    }

    /** Payment methods: cards (checked by the Luhn rule), defaults, removal, the methods of the country. */
    private static void registerPaymentMethods(final Backend backend) {
        Backend.Endpoint accounts = request -> {
            Backend.User user = request.signedIn();
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            double total = request.number("total");
            List<Object> list = new ArrayList<>();
            list.add(map("id", "1", "variant", "Balance", "details", country.symbol + Backend.money(user.balance),
                    "isDefault", user.defaultCard.isEmpty() ? 1 : 0, "disable", user.balance < total ? 1 : 0,
                    "showAccountName", "Balance"));
            for (String card : user.cards) {
                list.add(card(user, card));
            }
            return list;
        };
        backend.on("/api/payment/list", accounts);
        backend.on("/api/payment/list_v2", accounts);
        backend.on("/api/payment/methods", request -> {
            request.signedIn();
            List<Object> methods = new ArrayList<>();
            methods.add(map("id", "1"));
            // each provider's country, as PROVIDERS: BluePay and TrueMoney in Thailand, PayTM in India
            List<String> countries = Arrays.asList("TH", "IN", "TH");
            for (int provider = 0; provider < PROVIDERS.size(); provider++) {
                if (countries.get(provider).equals(AccountEndpoints.byCcc(request.user.countryCode).code)) {
                    methods.add(map("id", PROVIDERS.get(provider)));
                }
            }
            return methods;
        });
        // A card as the app sends it (JSON of number, cvc, expiryMonth, expiryYear, holderName).
        backend.on("/api/payment/bind", request -> {
            Backend.User user = request.signedIn();
            Map<?, ?> card = backend.gson.fromJson(request.require("cc_data"), Map.class);
            String number = String.valueOf(card.get("number")).replaceAll("\\s", "");
            if (!luhn(number)) {
                throw new Backend.Failure(20020, "This card number is not valid");
            }
            int month = (int) Double.parseDouble(String.valueOf(card.get("expiryMonth"))), year = (int) Double.parseDouble(String.valueOf(card.get("expiryYear")));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int fullYear = year < 100 ? 2000 + year : year;
            if (month < 1 || month > 12 || fullYear * 12 + month < now.get(java.util.Calendar.YEAR) * 12 + now.get(java.util.Calendar.MONTH) + 1) {
                throw new Backend.Failure(20021, "This card has expired");
            }
            String id = variant(number) + "-" + number.substring(number.length() - 4);
            if (!user.cards.contains(id)) {
                user.cards.add(id);
            }
            if ("1".equals(request.get("setDefault")) || user.defaultCard.isEmpty()) {
                user.defaultCard = id;
            }
            return card(user, id);
        });
        backend.on("/paymentDefault", request -> {
            Backend.User user = request.signedIn();
            String id = request.require("default_payment");
            if (!id.equals("1") && !user.cards.contains(id)) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This payment method was removed");
            }
            user.defaultCard = id.equals("1") ? "" : id;
            return null;
        });
        backend.on("/paymentRemove", request -> {
            Backend.User user = request.signedIn();
            String id = request.require("paymentId");
            if (RideEndpoints.unpaid(backend, user) != null && user.cards.size() == 1) {
                throw new Backend.Failure(40018, "Please pay for your last ride before removing your only card");
            }
            if (!user.cards.remove(id)) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This payment method was removed");
            }
            user.defaultCard = id.equals(user.defaultCard) ? (user.cards.isEmpty() ? "" : user.cards.get(0)) : user.defaultCard;
            return null;
        });
        backend.on("/api/payment/delete_payment", request -> {
            Backend.User user = request.signedIn();
            if (!user.cards.remove(request.require("orgId"))) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This payment method was removed");
            }
            return map();
        });
        // A provider account (BluePay, PayTM, TrueMoney) is authorised on the provider's page.
        backend.on("/api/payment/add_payment", request -> {
            request.signedIn();
            String orgId = request.require("orgId");
            if (!PROVIDERS.contains(orgId)) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This payment method is not offered here");
            }
            Map<String, Object> preAuth = Merchant.signed("userId", request.user.id, "authTradeNo", backend.newToken(),
                    "notifyType", "1", "notifyUrl", backend.url() + "api/payment_gateway/gateway_bind_result", "partnerId", "ofo");
            preAuth.put("orgId", orgId);
            return preAuth;
        });
        // Whether the default card can pay: unpaid unless the stand-in is switched to paid.
        backend.on("/v1/checkcard", request -> {
            Backend.User user = request.signedIn();
            if (user.defaultCard.isEmpty()) {
                throw new Backend.Failure(40019, "Please add a card first");
            }
            if (!backend.paid) {
                throw new Backend.Failure(40020, "Your card could not be charged. Please check it or use another one");
            }
            return map();
        });
    }

    static final long DAY = 86400000L;
    /** Top-up packages: id, price, bonus. */
    static final String[][] TOP_UPS = {{"t1", "5.00", "0"}, {"t2", "10.00", "1.00"}, {"t3", "20.00", "3.00"}};
    static final String[] GREEN = {"105", "Green pass", "3.00", "30", "4"};
    static final List<Double> GROUP_PRICES = Arrays.asList(11.0, 10.0, 9.0);

    static int depositStatus(Backend.User user) {
        return user.depositWaived ? 2 : user.depositPaid ? 1 : 0;
    }

    static void ledger(Backend.User user, String description, double amount) {
        user.ledger.add(map("type", description.startsWith("Deposit") ? "2" : "1", "description", description,
                "time", String.valueOf(System.currentTimeMillis()),
                "amount", (amount < 0 ? "-" : "+") + Backend.money(Math.abs(amount))));
    }

    private static String[] topUp(String id) throws Backend.Failure {
        for (String[] topUp : TOP_UPS) {
            if (topUp[0].equals(id)) {
                return topUp;
            }
        }
        throw new Backend.Failure(Backend.NOT_FOUND, "This top-up is no longer offered");
    }

    private static List<Object> topUps(AccountEndpoints.Country country) {
        List<Object> list = new ArrayList<>();
        for (String[] topUp : TOP_UPS) {
            list.add(map("id", topUp[0], "price", topUp[1], "currency", country.symbol, "isDefault", topUp == TOP_UPS[1] ? 1 : 0,
                    "desc", "0".equals(topUp[2]) ? "" : "+" + country.symbol + topUp[2] + " bonus"));
        }
        return list;
    }

    private static List<Object> coupons(Backend.User user) {
        List<Object> list = new ArrayList<>();
        for (String code : user.coupons) {
            list.add(coupon(user, code));
        }
        return list;
    }

    /** A ride coupon the user holds, as the app's CouponsBean. */
    static Map<String, Object> coupon(Backend.User user, String code) {
        return map("couponId", code, "name", "Ride coupon", "amount", "1.00", "expireTime", System.currentTimeMillis() + 30 * DAY,
                "available", 1, "currency", AccountEndpoints.byCcc(user.countryCode).symbol, "category", "1", "lockState", 0,
                "policyId", "", "describe", "1.00 off a ride (" + code + ")", "type", 1);
    }

    /** 40018 (arrears) while a ride is unpaid. */
    private static void arrears(Backend backend, Backend.User user) throws Backend.Failure {
        if (RideEndpoints.unpaid(backend, user) != null) {
            throw new Backend.Failure(40018, "Please pay for your last ride first");
        }
    }

    /** The riders paid for (nums, counting the buyer), one when not given. */
    private static int riders(String nums) {
        return nums.matches("\\d+") ? Integer.parseInt(nums) : 1;
    }

    /**
     * What the app shows: a plan's own price for one rider; for a group (its places held and the people paid for), the
     * per-person tier of its size (from two) times the people paid for.
     */
    private static double price(String[] policy, int people, int held) throws Backend.Failure {
        if (people + held - 2 >= GROUP_PRICES.size()) {
            throw new Backend.Failure(71011, "A group can have at most " + (GROUP_PRICES.size() + 1) + " people");
        }
        return people + held < 2 ? Double.parseDouble(policy[2]) : GROUP_PRICES.get(people + held - 2) * people;
    }

    private static Map<String, Object> policyItem(Backend.User user, String[] policy, AccountEndpoints.Country country) {
        return map("passId", policy[4], "policyId", policy[0], "price", policy[2], "discountPrice", "",
                "type", 1, "liveTime", policy[3] + " days", "content", policy[1], "selected", policy[0].equals(user.passPolicy),
                "packetId", "0", "autoType", 1, "category", Integer.parseInt(policy[4]), "currency", country.symbol,
                "canBuy", !"2".equals(policy[4]) || !user.studentEmail.isEmpty(),
                "notBuyContent", "2".equals(policy[4]) && user.studentEmail.isEmpty() ? "Verify your student e-mail first" : "",
                "gmpId", "4".equals(policy[4]) ? policy[0] : "", "groupPriceList", GROUP_PRICES, "isAuto", 1,
                "groupTitle", "3".equals(policy[4]) ? "Ride together" : "", "groupContent", "", "groupPeople", GROUP_PRICES.size() + 1,
                "groupCurrency", country.symbol);
    }

    private static Map<String, Object> passInfo(Backend.User user, AccountEndpoints.Country country) throws Backend.Failure {
        if (user.passPolicy.isEmpty()) {
            return null;
        }
        String[] policy = policy(user.passPolicy);
        long left = Math.max(0, user.passEnds - System.currentTimeMillis()) / DAY;
        return map("name", policy[1], "date", date(user.passEnds), "autoType", user.autoRenew ? 1 : 0, "policyId", policy[0],
                "days", policy[3], "isOrganizer", "3".equals(policy[4]), "cancelStay", left > 0,
                "remainingDay", String.valueOf(left), "havePrice", policy[2], "currency", country.symbol,
                "haveUnit", left == 1 ? "day" : "days", "haveTime", (int) left, "cancelType", 0, "isGmp", user.green ? 1 : 0);
    }

    /**
     * A charge: from the balance (id "1") when it covers the amount, free when nothing is due; a card or provider
     * goes through 3-D Secure and stays unpaid unless the stand-in is switched to paid (checked by /api/payment/check).
     */
    private static Map<String, Object> charge(Backend backend, Map<String, Payment> payments, Backend.User user, String paymentId,
                                              double amount, String days, Runnable apply) throws Backend.Failure {
        boolean fromBalance = amount == 0 || "1".equals(paymentId);
        if (fromBalance && amount > user.balance) {
            throw new Backend.Failure(40007, "Your balance is too low. Please top up or choose a card");
        }
        if (!fromBalance && !user.cards.contains(paymentId) && !PROVIDERS.contains(paymentId)) {
            throw new Backend.Failure(40009, "Please choose a payment method");
        }
        String orderNo = "P" + backend.serial.incrementAndGet();
        Payment payment = new Payment(user, days, apply);
        payments.put(orderNo, payment);
        if (fromBalance) {
            user.balance -= amount;
            if (amount > 0) {
                ledger(user, "Paid from balance", -amount);
            }
            payment.paid = true;
            apply.run();
            return paymentInfo(user, orderNo, 1, days);
        }
        Map<String, Object> info = paymentInfo(user, orderNo, 0, days);
        if (PROVIDERS.contains(paymentId)) {
            // paid through the provider's cashier with the request the merchant signed
            info.put("gatewayReq", gatewayReq(backend, user, paymentId, orderNo, amount));
            return info;
        }
        info.put("is3dCard", 1);
        info.put("issuerUrl", backend.url() + "files/3ds.html");
        return info;
    }

    /** The provider's cashier request for an order (outTradeNo) and amount, signed by the merchant; its result comes to gateway_pay_result. */
    static Map<String, Object> gatewayReq(Backend backend, Backend.User user, String paymentId, String outTradeNo, double amount) {
        return Merchant.signed("orgId", paymentId, "userId", user.id, "outTradeNo", outTradeNo,
                "money", Backend.money(amount), "currency", AccountEndpoints.byCcc(user.countryCode).currency, "notifyType", "1",
                "notifyUrl", backend.url() + "api/payment_gateway/gateway_pay_result");
    }

    private static Map<String, Object> paymentInfo(Backend.User user, String orderNo, int status, String days) {
        String symbol = AccountEndpoints.byCcc(user.countryCode).symbol;
        return map("currency", symbol, "status", status, "orderNo", orderNo, "tradeNo", orderNo, "days", days,
                "autoRecharge", user.autoRecharge ? 1 : 0, "autoRechargeReachAmount", "2.00", "autoRechargeAmount", TOP_UPS[1][1],
                "is3dCard", 0, "issuerUrl", "", "payUrl", "");
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static String variant(String number) {
        return number.startsWith("4") ? "visa" : number.matches("5[1-5].*|2[2-7].*") ? "mc" : number.matches("3[47].*") ? "amex"
                : number.startsWith("35") ? "jcb" : number.startsWith("6") ? "discover" : "other";
    }

    static String[] policy(String policyId) throws Backend.Failure {
        for (String[] policy : POLICIES) {
            if (policy[0].equals(policyId)) {
                return policy;
            }
        }
        throw new Backend.Failure(Backend.NOT_FOUND, "This pass is no longer sold");
    }

    /** The user whose group pass has this user as a member, else the user. */
    static Backend.User organizer(Backend backend, Backend.User user) {
        for (Backend.User other : backend.usersByTel.values()) {
            if (other.groupMembers.contains(user.tel)) {
                return other;
            }
        }
        return user;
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
        if (PROVIDERS.contains(id)) {
            return map("id", id, "variant", new String[]{"bluePay", "payTM", "trueMoney"}[PROVIDERS.indexOf(id)], "details", user.tel,
                    "isDefault", id.equals(user.defaultCard) ? 1 : 0, "orgId", id, "charged", 0, "is3dCard", 0, "disable", 0);
        }
        String number = id.substring(id.indexOf('-') + 1);
        return map("id", id, "variant", id.substring(0, id.indexOf('-')), "details", number,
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
