/*
 * Registers notice and score routes over the shared "notices" data: a list argument of 1 selects
 * zk and any other value bk. Saving checks every posted field before writing any, so one bad field
 * stores nothing, and it adds the user's score entry on first save.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in's endpoints for Notices and the report card. Data "notices": bk and zk (the notices of
 * 本科 and 专科), subjects.bk / subjects.zk (groups of {id, name}), scores.bk / scores.zk (user id to subject
 * id to score).
 */
class Notices {
    static void register(Backend backend) {
        JsonObject notices = backend.data.getAsJsonObject("notices");

        backend.route("notice/index/indexapp", true, call -> {
            JsonArray all = notices.getAsJsonArray(call.intArg(0) == 1 ? "zk" : "bk");
            JsonArray sorted = new JsonArray();
            for (JsonElement e : Home.newestFirst(all)) {
                sorted.add(e);
            }
            return Backend.page(sorted, call.intArg(1), call.intArg(2));
        });

        backend.route("notice/index/idapp", true, call -> {
            for (String kind : new String[]{"bk", "zk"}) {
                for (JsonElement e : notices.getAsJsonArray(kind)) {
                    if (Backend.text(e.getAsJsonObject(), "id").equals(call.arg(0))) {
                        return e;
                    }
                }
            }
            return new JsonObject();
        });

        backend.route("user/set/cjbapp", true, call -> reportCard(notices, "bk", call.userId()));
        backend.route("user/set/zkcjbapp", true, call -> reportCard(notices, "zk", call.userId()));
        backend.route("user/save/set_cjapp", true, call -> saveScores(notices, "bk", call));
        backend.route("user/save/set_cjzkapp", true, call -> saveScores(notices, "zk", call));
    }

    /** The subjects of one kind in their groups, each with the user's score ("" when none). */
    static JsonArray reportCard(JsonObject notices, String kind, String userId) {
        JsonObject byUser = notices.getAsJsonObject("scores").getAsJsonObject(kind);
        JsonObject scores = byUser.has(userId) ? byUser.getAsJsonObject(userId) : new JsonObject();
        JsonArray groups = new JsonArray();
        for (JsonElement g : notices.getAsJsonObject("subjects").getAsJsonArray(kind)) {
            JsonArray group = new JsonArray();
            for (JsonElement s : g.getAsJsonArray()) {
                JsonObject subject = s.getAsJsonObject().deepCopy();
                String id = Backend.text(subject, "id");
                subject.addProperty("cj", scores.has(id) ? scores.get(id).getAsString() : "");
                group.add(subject);
            }
            groups.add(group);
        }
        return groups;
    }

    /** Stores the posted scores (subject id to score) when each is a number from 0 to 100, else stores none. */
    static JsonArray saveScores(JsonObject notices, String kind, Backend.Call call) {
        JsonObject subjects = new JsonObject();
        for (JsonElement g : notices.getAsJsonObject("subjects").getAsJsonArray(kind)) {
            for (JsonElement s : g.getAsJsonArray()) {
                subjects.add(Backend.text(s.getAsJsonObject(), "id"), s);
            }
        }
        for (Map.Entry<String, String> field : call.form.entrySet()) {
            if (!subjects.has(field.getKey())) {
                return Account.refusal("error_id");
            }
            if (!isScore(field.getValue().trim())) {
                return Account.refusal("error_cj");
            }
        }
        JsonObject scores = userScores(notices, kind, call.userId());
        for (Map.Entry<String, String> field : call.form.entrySet()) {
            scores.addProperty(field.getKey(), field.getValue().trim());
        }
        JsonArray answer = new JsonArray();
        answer.add(true);
        answer.add("ok");
        return answer;
    }

    static boolean isScore(String value) {
        if (!value.matches("\\d+(\\.\\d+)?")) {
            return false;
        }
        return Double.parseDouble(value) <= 100;
    }

    static JsonObject userScores(JsonObject notices, String kind, String userId) {
        JsonObject byUser = notices.getAsJsonObject("scores").getAsJsonObject(kind);
        if (!byUser.has(userId)) {
            byUser.add(userId, new JsonObject());
        }
        return byUser.getAsJsonObject(userId);
    }
}
