/*
 * Registers the account routes on a Backend. Each route answers with a JSON refusal [false, code]
 * or an array starting with true. Checks run in a fixed order, so the first rule that fails
 * decides the code. Registration and password reset each accept only a fresh code that
 * verify/ajax/sendapp sent for their own module, and a code is removed once it has matched. A new
 * user's id is one more than the largest existing id.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in's endpoints for Account: login, profile, SMS codes, register, password reset.
 * A user's login name is its phone ("name"); "state" "1" means restricted; the account has expired when the
 * latest of its end dates ("enddate", "zkenddate", yyyy-MM-dd) has passed.
 * The codes an SMS would carry are kept in data "codes" (by phone: module, code until used, sent in ms) and printed.
 */
class Account {
    static final long RESEND_MS = 60 * 1000;
    static final long VALID_MS = 5 * 60 * 1000;
    static final List<String> MODULES = Arrays.asList("config_user_register", "config_user_reset");
    static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend backend) {
        backend.data.add("codes", new JsonObject());

        backend.route("user/save/loginapp", false, call -> {
            String phone = call.field("user");
            String password = call.field("password");
            if (phone.isEmpty()) {
                return refusal("null_user");
            }
            if (!isPhone(phone)) {
                return refusal("error_user");
            }
            JsonObject user = byPhone(backend, phone);
            if (user == null) {
                return refusal("no_user");
            }
            if (password.isEmpty()) {
                return refusal("null_password");
            }
            if (!password.equals(user.get("password").getAsString())) {
                return refusal("error_password");
            }
            if ("1".equals(user.get("state").getAsString())) {
                return refusal("error_state");
            }
            if (expired(user)) {
                return refusal("error_time");
            }
            String id = user.get("id").getAsString();
            JsonArray answer = new JsonArray();
            answer.add(true);
            answer.add(id);
            answer.add(backend.openSession(id));
            return answer;
        });

        backend.route("user/set/_user", true, call -> {
            JsonObject profile = call.user.deepCopy();
            profile.remove("password");
            return profile;
        });

        backend.route("avatar", false, call -> Home.picture(call.arg(0)));

        backend.route("verify/ajax/sendapp", false, call -> {
            String phone = call.arg(0);
            String module = call.arg(1);
            if (!MODULES.contains(module)) {
                return refusal("error_module");
            }
            if (!isPhone(phone)) {
                return refusal("null_value");
            }
            JsonObject codes = backend.data.getAsJsonObject("codes");
            long now = System.currentTimeMillis();
            if (codes.has(phone) && now - codes.getAsJsonObject(phone).get("sent").getAsLong() < RESEND_MS) {
                return refusal("error_repeat");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sent = new JsonObject();
            sent.addProperty("module", module);
            sent.addProperty("code", code);
            sent.addProperty("sent", now);
            codes.add(phone, sent);
            System.out.println("SMS to " + phone + " (" + module + "): 验证码 " + code + "，五分钟内有效");
            JsonArray answer = new JsonArray();
            answer.add(true);
            answer.add("ok");
            return answer;
        });

        backend.route("user/save/registerapp", false, call -> {
            String phone = call.field("user");
            String password = call.field("password");
            String sname = call.field("sname");
            String verifyCode = call.field("verify_code");
            if (phone.isEmpty()) {
                return refusal("null_user");
            }
            if (!isPhone(phone)) {
                return refusal("error_user");
            }
            if (password.isEmpty()) {
                return refusal("null_password");
            }
            if (sname.isEmpty()) {
                return refusal("null_sname");
            }
            if (verifyCode.isEmpty()) {
                return refusal("null_verify_code");
            }
            if (byPhone(backend, phone) != null) {
                return refusal("twins_user");
            }
            String wrong = checkCode(backend, phone, "config_user_register", verifyCode);
            if (wrong != null) {
                return refusal(wrong);
            }
            JsonArray users = backend.data.getAsJsonArray("users");
            int id = 0;
            for (JsonElement e : users) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(id + 1));
            user.addProperty("name", phone);
            user.addProperty("password", password);
            user.addProperty("sname", sname);
            user.addProperty("type", "0");
            user.addProperty("class", "2");
            user.addProperty("state", "0");
            user.addProperty("date", LocalDate.now().toString());
            user.addProperty("timeing", LocalDate.now().toString());
            for (String field : new String[]{"sex", "birthday", "city", "manager", "photo", "classtype", "source",
                    "exam", "enddate", "city1", "city2", "city3", "bzr", "bzrs", "zkexam", "zkenddate", "examtime",
                    "zkexamtime", "roomtype", "zkroomtype"}) {
                user.addProperty(field, "");
            }
            users.add(user);
            JsonArray answer = new JsonArray();
            answer.add(true);
            answer.add(user.get("id").getAsString());
            return answer;
        });

        backend.route("user/save/retrievalapp", false, call -> {
            String phone = call.field("user");
            String verifyCode = call.field("verify_code");
            String password = call.field("password");
            if (phone.isEmpty()) {
                return refusal("null_user");
            }
            if (!isPhone(phone)) {
                return refusal("error_user");
            }
            if (verifyCode.isEmpty()) {
                return refusal("null_verify_code");
            }
            if (password.isEmpty()) {
                return refusal("null_password");
            }
            JsonObject user = byPhone(backend, phone);
            if (user == null) {
                return refusal("no_user");
            }
            String wrong = checkCode(backend, phone, "config_user_reset", verifyCode);
            if (wrong != null) {
                return refusal(wrong);
            }
            user.addProperty("password", password);
            JsonArray answer = new JsonArray();
            answer.add(true);
            answer.add("ok");
            return answer;
        });
    }

    /** The answer [false, code] that the screens read as a refusal. */
    static JsonArray refusal(String code) {
        JsonArray answer = new JsonArray();
        answer.add(false);
        answer.add(code);
        return answer;
    }

    static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    static JsonObject byPhone(Backend backend, String phone) {
        for (JsonElement e : backend.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the latest of the user's end dates has passed; an account without one does not expire. */
    static boolean expired(JsonObject user) {
        String latest = "";
        for (String field : new String[]{"enddate", "zkenddate"}) {
            String date = user.get(field).getAsString();
            if (date.compareTo(latest) > 0) {
                latest = date;
            }
        }
        return !latest.isEmpty() && LocalDate.parse(latest).isBefore(LocalDate.now());
    }

    /** Null when the code sent to phone for module matches and is fresh (it is then used up), else the refusal. */
    static String checkCode(Backend backend, String phone, String module, String verifyCode) {
        JsonObject codes = backend.data.getAsJsonObject("codes");
        JsonObject sent = codes.getAsJsonObject(phone);
        if (sent == null || !sent.get("module").getAsString().equals(module) || !sent.has("code")) {
            return "error_verify_code";
        }
        if (System.currentTimeMillis() - sent.get("sent").getAsLong() > VALID_MS) {
            return "failure";
        }
        if (!sent.get("code").getAsString().equals(verifyCode)) {
            return "error_verify_code";
        }
        sent.remove("code");
        return null;
    }
}
