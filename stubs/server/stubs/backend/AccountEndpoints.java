/*
 * Sign-in and account endpoints of the backend stand-in (see Backend): verify codes per phone, sign-up, login
 * (phone or Facebook), user info, profile edits, credit, feedback, invitations, push token, update check, country.
 */
package stubs.backend;

import static stubs.backend.Backend.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AccountEndpoints {
    /** The countries served: the position picks the nearest; a deposit country routes new users to the deposit. */
    static final List<Country> COUNTRIES = Arrays.asList(
            new Country("SG", "65", "Singapore", 1.35, 103.82, "SGD", "S$", 49, false),
            new Country("GB", "44", "United Kingdom", 51.51, -0.13, "GBP", "£", 0, true),
            new Country("US", "1", "United States", 38.9, -77.04, "USD", "$", 0, false),
            new Country("FR", "33", "France", 48.86, 2.35, "EUR", "€", 0, false),
            new Country("IN", "91", "India", 28.61, 77.21, "INR", "₹", 0, false),
            new Country("TH", "66", "Thailand", 13.75, 100.5, "THB", "฿", 0, false));

    static final class Country {
        final String code, ccc, name, currency, symbol;
        final double lat, lng, deposit;
        final boolean freeweek;

        Country(String code, String ccc, String name, double lat, double lng, String currency, String symbol,
                double deposit, boolean freeweek) {
            this.code = code;
            this.ccc = ccc;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.currency = currency;
            this.symbol = symbol;
            this.deposit = deposit;
            this.freeweek = freeweek;
        }

        Map<String, Object> bean() {
            return map("id", COUNTRIES.indexOf(this) + 1, "name", name, "ccc", ccc, "currencyCode", currency,
                    "currencySymbol", symbol, "countryCode", code, "email", "support-" + code.toLowerCase() + "@mail.example");
        }
    }

    static Country nearest(double lat, double lng) {
        Country best = COUNTRIES.get(0);
        for (Country country : COUNTRIES) {
            if (Math.hypot(country.lat - lat, country.lng - lng) < Math.hypot(best.lat - lat, best.lng - lng)) {
                best = country;
            }
        }
        return best;
    }

    /** The country of a calling code (a user's) or a country code, the first one for an unknown code. */
    static Country byCcc(String ccc) {
        for (Country country : COUNTRIES) {
            if (country.ccc.equals(ccc.replace("+", "")) || country.code.equalsIgnoreCase(ccc)) {
                return country;
            }
        }
        return COUNTRIES.get(0);
    }

    private AccountEndpoints() {
    }

    static void register(final Backend backend) {
        // Sign-up (type 0, with e-mail) and login (type 1) send a code by SMS: kept per phone for Backend.verifyCode.
        backend.on("/verifyCode_v2", request -> {
            String tel = phone(request);
            boolean signUp = "0".equals(request.get("type"));
            if (signUp && backend.usersByTel.containsKey(tel)) {
                throw new Backend.Failure(20008, "This number has already signed up. Log in instead?");
            }
            if (!signUp && !backend.usersByTel.containsKey(tel)) {
                throw new Backend.Failure(20009, "This number has not signed up yet. Sign up now?");
            }
            if (signUp && !request.get("email").isEmpty() && !request.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Backend.Failure(20003, "Please enter a valid e-mail address");
            }
            return sendCode(backend, tel);
        });
        // A new code for the number (resend, and the phone check after a Facebook login).
        backend.on("/verifyCode", request -> sendCode(backend, phone(request)));
        backend.on("/api/register", request -> {
            String tel = phone(request);
            if (backend.usersByTel.containsKey(tel)) {
                throw new Backend.Failure(20008, "This number has already signed up. Log in instead?");
            }
            checkCode(backend, tel, request.get("code"));
            Backend.User user = signUp(backend, request, tel);
            user.email = request.get("email");
            Country country = byCcc(user.countryCode);
            int jump = country.freeweek ? 3 : country.deposit > 0 ? 2 : 4;
            return loginInfo(backend, user, true, jump);
        });
        backend.on("/api/login_v2", request -> {
            String tel = phone(request);
            Backend.User user = backend.usersByTel.get(tel);
            if (user == null) {
                throw new Backend.Failure(20009, "This number has not signed up yet. Sign up now?");
            }
            checkCode(backend, tel, request.get("code"));
            boolean needDeposit = byCcc(user.countryCode).deposit > 0 && !user.depositPaid && !user.depositWaived;
            return loginInfo(backend, user, false, needDeposit ? 2 : 0);
        });
        // Facebook login: the phone is proved by its SMS code; the Facebook profile fills a new user.
        backend.on("/api/fbLogin", request -> {
            String tel = phone(request);
            checkCode(backend, tel, request.get("code"));
            Backend.User user = backend.usersByTel.get(tel);
            boolean isNew = user == null;
            if (isNew) {
                user = signUp(backend, request, tel);
                user.email = request.get("email");
                user.name = request.get("name");
                user.img = request.get("img");
                user.gender = (int) request.number("sex");
            }
            Country country = byCcc(user.countryCode);
            Map<String, Object> info = map("token", tokenFor(backend, user), "isNewuser", isNew,
                    "needDeposit", country.deposit > 0 && !user.depositPaid && !user.depositWaived, "depositToPay", country.deposit,
                    "depositCurrency", country.currency);
            info.put("paymentMethod", WalletEndpoints.card(user, user.defaultCard));
            return info;
        });
        // Whether sign-up asks for an e-mail: not where the position's country needs none (Singapore).
        backend.on("/api/prelogin", request -> {
            Country country = nearest(request.number("lat"), request.number("lng"));
            return map("countryCode", country.code, "notShowEmail", "SG".equals(country.code) ? 1 : 0);
        });
        backend.on("/location", request -> nearest(request.number("lat"), request.number("lng")).bean());
        backend.on("/userInfo", request -> userInfo(backend, request.signedIn()));
        backend.on("/logout", request -> {
            request.signedIn();
            backend.usersByToken.remove(request.get("token"));
            return null;
        });
        backend.on("/bindPushToken", request -> {
            request.signedIn().pushToken = request.require("pushToken");
            return null;
        });
        // An update is offered while the app's version is below the latest one.
        backend.on("/updateVersion", request -> {
            if (compareVersions(request.get("curversion"), backend.latestVersion) >= 0) {
                throw new Backend.Failure(20010, "You have the latest version");
            }
            return map("title", "Version " + backend.latestVersion + " is out",
                    "desc", "Update from " + request.get("curversion") + " to get the latest fixes.");
        });
        backend.on("/modifyNickname", request -> {
            String name = request.require("nickname").trim();
            if (name.length() > 20) {
                throw new Backend.Failure(20011, "Names have at most 20 characters");
            }
            request.signedIn().name = name;
            return null;
        });
        backend.on("/modifyEmail", request -> {
            Backend.User user = request.signedIn();
            user.email = email(request.get("email"));
            return null;
        });
        // A new avatar: the uploaded picture is kept and served under the user's path.
        backend.on("/modifyPortrait", request -> {
            Backend.User user = request.signedIn();
            if (!request.uploads.containsKey("img")) {
                throw new Backend.Failure(Backend.BAD_REQUEST, "No picture was sent");
            }
            String path = "/files/avatar-" + user.id + "-" + System.currentTimeMillis() + ".jpg";
            backend.files.put(path, request.uploads.get("img"));
            user.img = backend.url() + path.substring(1);
            return map("img", user.img);
        });
        // type 1 gender (1 male, 2 female), 2 id number.
        backend.on("/api/user/update", request -> {
            Backend.User user = request.signedIn();
            if ("1".equals(request.get("type"))) {
                user.gender = (int) request.number("value");
            } else if (!"2".equals(request.get("type")) || request.get("value").trim().isEmpty()) {
                throw new Backend.Failure(Backend.BAD_REQUEST, "Nothing to update");
            }
            return null;
        });
        // A student e-mail is one of a university (.edu or .ac.*).
        backend.on("/api/pass/verifyEmail", request -> {
            String email = email(request.get("email"));
            if (!email.matches(".*@.*\\.(edu|ac\\.[a-z]+)$")) {
                throw new Backend.Failure(20012, "Please use the e-mail address your university gave you");
            }
            request.signedIn().studentEmail = email;
            return null;
        });
        // Credit: 100 at sign-up, one more for each ride ended, paged.
        backend.on("/api/credit/records", request -> {
            Backend.User user = request.signedIn();
            List<Object> records = new ArrayList<>();
            for (Backend.Order trip : backend.trips(user)) {
                records.add(map("score", "+1", "date", WalletEndpoints.date(trip.end), "rule", "Ride ended"));
            }
            records.add(map("score", "+100", "date", "", "rule", "Signed up"));
            return map("evaTime", WalletEndpoints.date(System.currentTimeMillis()), "creditTotal", credit(backend, user),
                    "record", WalletEndpoints.page(records, request));
        });
        backend.on("/feedlist", request -> map("feedoptions", Arrays.asList(
                map("id", "1", "name", "The app"), map("id", "2", "name", "Payment"), map("id", "3", "name", "A bike"))));
        backend.on("/feedback", request -> {
            request.signedIn();
            if (request.get("options").isEmpty() && request.get("comment").trim().isEmpty()) {
                throw new Backend.Failure(Backend.BAD_REQUEST, "Please choose an option or write a comment");
            }
            backend.feedback.add(request.form);
            return null;
        });
        // The user's invite code and what the invitations have earned (one free ride each).
        backend.on("/api/invite_friends/record", request -> {
            Backend.User user = request.signedIn();
            String code = inviteCode(user);
            Country country = byCcc(user.countryCode);
            return map("inviteCount", user.invited.size(), "freeRidesCount", user.invited.size(), "inviteCode", code,
                    "moneyEarned", Backend.money(user.invited.size()), "currency", country.symbol,
                    "titleMsg", "Invite friends, ride free", "contentMsg", "You both get a free ride when a friend signs up with your code.",
                    "smsMsg", "Ride with me! Sign up with my code " + code + " for a free ride.", "titleMoreMsg", "");
        });
        // The free week: its perks, and the text a user shares to invite friends to one.
        backend.on("/api/pass/fwDetail", request -> {
            Country country = byCcc(request.signedIn().countryCode);
            return map("contents", Arrays.asList(map("title", "Unlimited rides for seven days", "icon", ""),
                    map("title", "Rides of up to two hours each", "icon", ""),
                    map("title", "Cancel any time in " + country.name, "icon", "")));
        });
        backend.on("/api/share/freeweek", request -> {
            Backend.User user = request.signedIn();
            return map("content", "Ride free for a week! Sign up with my code " + inviteCode(user) + ".");
        });
    }

    static String inviteCode(Backend.User user) {
        return ("OFO" + Integer.toString(Math.abs(user.id.hashCode()), 36)).toUpperCase();
    }

    static int credit(Backend backend, Backend.User user) {
        return (int) user.credit + backend.trips(user).size();
    }

    static Map<String, Object> userInfo(Backend backend, Backend.User user) {
        Country country = byCcc(user.countryCode);
        double km = 0;
        for (Backend.Order trip : backend.trips(user)) {
            km += trip.distance / 1000;
        }
        boolean pass = WalletEndpoints.hasPass(user);
        Map<String, Object> info = map("name", user.name, "img", user.img, "tel", user.tel, "email", user.email,
                "ccc", Integer.parseInt(country.ccc), "cid", user.id, "token", backend.tokenOf(user),
                "balance", (float) user.balance, "currency", country.symbol, "inviteCode", inviteCode(user),
                "creditTotal", credit(backend, user), "isBindCard", user.cards.isEmpty() ? 0 : 1, "gender", user.gender,
                "hasPass", pass, "passContent", pass ? WalletEndpoints.passName(user) : "",
                "walletSubtitle", country.symbol + Backend.money(user.balance), "isAutoRechare", user.autoRecharge ? 1 : 0,
                "chargerMode", 1);
        info.put("totalInfo", map("distance", String.format(java.util.Locale.US, "%.1f", km), "distanceUnit", "km",
                "carbon", String.format(java.util.Locale.US, "%.1f", km * 0.15), "carbonUnit", "kg",
                "calorie", String.valueOf((int) (km * 30)), "calorieUnit", "kcal"));
        info.put("userProperties", Arrays.asList(map("name", "country", "value", country.code)));
        return info;
    }

    /** The number sent, checked as a phone number: 6 to 15 digits. */
    private static String phone(Backend.Request request) throws Backend.Failure {
        String tel = request.get("tel").replaceAll("[\\s-]", "");
        if (!tel.matches("\\d{6,15}")) {
            throw new Backend.Failure(20001, "Please enter a valid phone number");
        }
        return tel;
    }

    private static String email(String email) throws Backend.Failure {
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Backend.Failure(20003, "Please enter a valid e-mail address");
        }
        return email.trim();
    }

    /**
     * Stores a random four-digit code for the number, zero-padded so that 7 becomes 0007,
     * replacing any earlier code, and replies with the number alone; nothing is texted from here,
     * whereas the real service sends the code to the phone by SMS.
     */
    private static Map<String, Object> sendCode(Backend backend, String tel) {
        backend.verifyCodes.put(tel, String.format("%04d", backend.random.nextInt(10000)));
        return map("tel", tel);
    }

    /** The code must be the last one sent to the number; it holds once. */
    private static void checkCode(Backend backend, String tel, String code) throws Backend.Failure {
        if (code.isEmpty() || !code.equals(backend.verifyCodes.get(tel))) {
            throw new Backend.Failure(20002, "The verification code is wrong. Please check it and try again");
        }
        backend.verifyCodes.remove(tel);
    }

    private static Backend.User signUp(Backend backend, Backend.Request request, String tel) {
        Backend.User user = backend.newUser(false);
        backend.usersByToken.remove(backend.tokenOf(user));
        user.tel = tel;
        user.countryCode = request.get("ccc").replace("+", "");
        backend.usersByTel.put(tel, user);
        if (!request.get("idfa").isEmpty()) {
            Endpoints.SIGNED_UP_DEVICES.add(request.get("idfa"));
        }
        return user;
    }

    /** A fresh token for each sign-in. */
    private static String tokenFor(Backend backend, Backend.User user) {
        String token = backend.newToken();
        backend.usersByToken.put(token, user);
        return token;
    }

    private static Map<String, Object> loginInfo(Backend backend, Backend.User user, boolean isNew, int jumpType) {
        Country country = byCcc(user.countryCode);
        Map<String, Object> info = map("token", tokenFor(backend, user), "isNewuser", isNew, "jumpType", jumpType,
                "needDeposit", jumpType == 2, "depositToPay", Backend.money(country.deposit), "currency", country.symbol,
                "depositCurrency", country.symbol, "freeweek", country.freeweek, "isShowFreeWeek", country.freeweek);
        info.put("paymentMethod", WalletEndpoints.card(user, user.defaultCard));
        return info;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
