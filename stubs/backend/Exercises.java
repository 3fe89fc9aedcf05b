package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's endpoints for the question bank: subjects, exercise types and papers, a paper's questions
 * with the user's answers, saving, judging and clearing them, training by question type, error reports and
 * the wrong-question book. Question types: 0 single choice, 1 multiple choice, 2 term, 3 short answer,
 * 4 true/false, 5 essay question, 6 cloze, 7 composition; an option is [letter, text], the key ("result") of
 * a multiple choice lists the letters in option order joined by ",".
 */
class Exercises {
    static final String[] TYPE_NAMES = {"单选题", "多选题", "名词解释题", "简答题", "判断题", "论述题", "完型补文", "作文"};

    /**
     * The seed data, and the state, kept in it so that tests can read what was stored: sheets.{user}.{paper} (a
     * user's answers to a paper), wrong.{user}.{paper} (the wrong-question book: question id to the wrong answer)
     * and feedback (the error reports sent from training, each the posted fields and the user's id).
     */
    final JsonObject seed;
    final Map<String, JsonObject> papers = new LinkedHashMap<>();
    final Map<String, JsonObject> questions = new HashMap<>();
    /** Question id to its paper id. */
    final Map<String, String> paperOf = new HashMap<>();

    Exercises(JsonObject seed) {
        this.seed = seed;
        seed.add("sheets", new JsonObject());
        seed.add("wrong", new JsonObject());
        seed.add("feedback", new JsonArray());
        for (JsonElement e : seed.getAsJsonArray("papers")) {
            JsonObject paper = e.getAsJsonObject();
            papers.put(paper.get("id").getAsString(), paper);
            for (JsonElement q : paper.getAsJsonArray("questions")) {
                String id = q.getAsJsonObject().get("id").getAsString();
                questions.put(id, q.getAsJsonObject());
                paperOf.put(id, paper.get("id").getAsString());
            }
        }
    }

    static void register(Backend backend) {
        Exercises exercises = new Exercises(backend.data.getAsJsonObject("exercises"));
        backend.route("questions/index/tkapp", false, exercises::subjects);
        backend.route("questions/index/qtypeapp", true, call -> exercises.seed.get("types"));
        backend.route("questions/index/coursetypeapp", true, exercises::papers);
        backend.route("questions/index/answersapp", true, exercises::paper);
        backend.route("questions/save/answer_submitallapp", true, exercises::submit);
        backend.route("questions/save/answer_alljudgeapp", true, exercises::judge);
        backend.route("questions/save/answer_rel", true, exercises::clear);
        backend.route("questions/index/xanswerapp", false, exercises::training);
        backend.route("questions/save/feedback_submitapp", true, exercises::report);
        backend.route("questions/index/errorapp", true, exercises::wrongBook);
        backend.route("questions/index/qoneapp", true, exercises::question);
    }

    /** A user's answers to one paper: answers (question id to answer), step (the last question answered), points (the score once judged, else "-1"). */
    JsonObject sheet(String user, String paper) {
        JsonObject sheets = Backend.child(seed.getAsJsonObject("sheets"), user);
        if (!sheets.has(paper)) {
            JsonObject sheet = new JsonObject();
            sheet.add("answers", new JsonObject());
            sheet.addProperty("step", "");
            sheet.addProperty("points", "-1");
            sheets.add(paper, sheet);
        }
        return sheets.getAsJsonObject(paper);
    }

    static JsonObject answers(JsonObject sheet) {
        return sheet.getAsJsonObject("answers");
    }

    /** A user's wrong answers in one paper: question id to the wrong answer. */
    JsonObject wrong(String user, String paper) {
        return Backend.child(Backend.child(seed.getAsJsonObject("wrong"), user), paper);
    }

    /** Percent of the papers' questions the user has answered, to one decimal. */
    double completion(Backend.Call call, List<JsonObject> of) {
        int all = 0;
        int answered = 0;
        for (JsonObject paper : of) {
            all += paper.getAsJsonArray("questions").size();
            if (call.user != null) {
                answered += answers(sheet(call.userId(), Backend.text(paper, "id"))).size();
            }
        }
        return all == 0 ? 0 : Math.round(answered * 1000.0 / all) / 10.0;
    }

    List<JsonObject> papersOf(String subject, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject paper : papers.values()) {
            if (Backend.text(paper, "subject").equals(subject) && (type == null || Backend.text(paper, "type").equals(type))) {
                found.add(paper);
            }
        }
        return found;
    }

    /** tkapp/{z}/{start}/{limit}: the subjects of mode z; "null" when the mode has none. */
    Object subjects(Backend.Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            if (!Backend.text(subject, "mode").equals(call.arg(0))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", subject.get("id"));
            item.add("name", subject.get("name"));
            item.addProperty("completion", completion(call, papersOf(Backend.text(subject, "id"), null)));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject o = new JsonObject();
            o.add("name", subject.get("group"));
            o.add("yx", subject.get("yx"));
            o.add("item", items);
            found.add(o);
        }
        return found.size() == 0 ? "null" : Backend.page(found, call.intArg(1), call.intArg(2));
    }

    /** coursetypeapp/{subject}/{type}/{start}/{limit}: the papers of that type for the subject. */
    Object papers(Backend.Call call) {
        JsonArray found = new JsonArray();
        for (JsonObject paper : papersOf(call.arg(0), call.arg(1))) {
            JsonObject o = new JsonObject();
            o.add("id", paper.get("id"));
            o.add("name", paper.get("name"));
            List<JsonObject> one = new ArrayList<>();
            one.add(paper);
            o.addProperty("completion", completion(call, one));
            found.add(o);
        }
        JsonObject examination = new JsonObject();
        examination.add("list", Backend.page(found, call.intArg(2), call.intArg(3)));
        JsonObject o = new JsonObject();
        o.add("examination", examination);
        return o;
    }

    /** answersapp/{paper}/{start}/{limit}: the paper's questions with the user's answers, its answer card and score. */
    Object paper(Backend.Call call) {
        JsonObject paper = papers.get(call.arg(0));
        JsonArray all = paper == null ? new JsonArray() : paper.getAsJsonArray("questions");
        JsonObject sheet = sheet(call.userId(), call.arg(0));
        JsonObject answers = answers(sheet);
        int limit = call.intArg(2);
        JsonObject card = new JsonObject();
        for (int i = 0; i < all.size(); i++) {
            JsonObject q = all.get(i).getAsJsonObject();
            if (!card.has(Backend.text(q, "type"))) {
                card.add(Backend.text(q, "type"), new JsonObject());
            }
            JsonObject ofType = card.getAsJsonObject(Backend.text(q, "type"));
            JsonObject status = new JsonObject();
            status.add("0", q.get("id"));
            status.addProperty("1", i + 1);
            status.addProperty("2", answers.has(Backend.text(q, "id")) ? 1 : 0);
            status.addProperty("4", i / limit + 1);
            ofType.add(String.valueOf(ofType.size()), status);
        }
        JsonObject list = new JsonObject();
        for (int i = call.intArg(1); i < all.size() && i < call.intArg(1) + limit; i++) {
            JsonObject q = all.get(i).getAsJsonObject();
            String answer = answers.has(Backend.text(q, "id")) ? Backend.text(answers, Backend.text(q, "id")) : null;
            JsonObject options = new JsonObject();
            for (JsonElement option : q.getAsJsonArray("option")) {
                String letter = option.getAsJsonArray().get(0).getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("0", letter);
                o.add("1", option.getAsJsonArray().get(1));
                o.addProperty("2", answer != null && answer.contains(letter) ? "1" : "");
                options.add(String.valueOf(options.size()), o);
            }
            JsonObject o = detail(q);
            o.addProperty("examination", call.arg(0));
            o.addProperty("order", String.valueOf(i + 1));
            o.add("option", options);
            o.addProperty("_answer_", answer == null ? "" : answer);
            list.add(Backend.text(q, "id"), o);
        }
        JsonObject points = new JsonObject();
        points.add("points", sheet.get("points"));
        points.add("step", sheet.get("step"));
        JsonObject examination = new JsonObject();
        examination.addProperty("id", call.arg(0));
        examination.addProperty("name", paper == null ? "" : Backend.text(paper, "name"));
        JsonObject o = new JsonObject();
        o.add("answer_card", card);
        o.add("questions", list);
        o.add("answer_points", points);
        o.add("examination", examination);
        return o;
    }

    /** The fields of a question that every answer carries. */
    JsonObject detail(JsonObject q) {
        JsonObject o = new JsonObject();
        o.add("id", q.get("id"));
        o.add("name", q.get("name"));
        o.add("type", q.get("type"));
        o.addProperty("type_name", TYPE_NAMES[q.get("type").getAsInt()]);
        o.add("mark", q.get("mark"));
        o.add("text", q.get("text"));
        o.add("answer", q.get("answer"));
        o.add("result", q.get("result"));
        return o;
    }

    static boolean choice(JsonObject q) {
        String type = Backend.text(q, "type");
        return type.equals("0") || type.equals("1") || type.equals("4");
    }

    /** A choice answer as the letters of the options chosen, in option order, joined by ","; text trimmed. */
    static String normalize(JsonObject q, String answer) {
        if (!choice(q)) {
            return answer.trim();
        }
        List<String> letters = new ArrayList<>();
        for (JsonElement option : q.getAsJsonArray("option")) {
            String letter = option.getAsJsonArray().get(0).getAsString();
            if (answer.toUpperCase().contains(letter.toUpperCase())) {
                letters.add(letter);
            }
        }
        return String.join(",", letters);
    }

    /** answer_submitallapp: saves (or, when empty, removes) the user's answer to a question; "1" when saved. */
    Object submit(Backend.Call call) {
        String id = call.field("questions_id");
        JsonObject q = questions.get(id);
        if (q == null) {
            return "0";
        }
        JsonObject sheet = sheet(call.userId(), paperOf.get(id));
        String answer = normalize(q, call.field("questions_answer_input_all"));
        if (answer.isEmpty()) {
            answers(sheet).remove(id);
        } else {
            answers(sheet).addProperty(id, answer);
        }
        sheet.addProperty("step", id);
        return "1";
    }

    /**
     * answer_alljudgeapp/{paper}: judges the user's answers against the key and answers the score, the sum of
     * the marks of the right answers; a question without key gets no marks. Wrong answers go to the
     * wrong-question book, right ones leave it. "false" for an unknown paper.
     */
    Object judge(Backend.Call call) {
        JsonObject paper = papers.get(call.arg(0));
        if (paper == null) {
            return "false";
        }
        JsonObject sheet = sheet(call.userId(), call.arg(0));
        JsonObject book = wrong(call.userId(), call.arg(0));
        double score = 0;
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            String key = normalize(q, Backend.text(q, "result"));
            if (!answers(sheet).has(Backend.text(q, "id")) || key.isEmpty()) {
                continue;
            }
            String answer = Backend.text(answers(sheet), Backend.text(q, "id"));
            if (answer.equalsIgnoreCase(key)) {
                score += q.get("mark").getAsDouble();
                book.remove(Backend.text(q, "id"));
            } else {
                book.addProperty(Backend.text(q, "id"), answer);
            }
        }
        sheet.addProperty("points", score == Math.rint(score) ? String.valueOf((long) score) : String.valueOf(score));
        return Backend.text(sheet, "points");
    }

    /** answer_rel: clears the user's answers and score for the paper; "ture" (sic, as the app expects). */
    Object clear(Backend.Call call) {
        if (!papers.containsKey(call.field("id"))) {
            return "false";
        }
        Backend.child(seed.getAsJsonObject("sheets"), call.userId()).remove(call.field("id"));
        return "ture";
    }

    /** xanswerapp/{type}/{subject}[/{qid}]: one training question of that type (the first without qid) and the card. */
    Object training(Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject paper : papersOf(call.arg(1), null)) {
            for (JsonElement e : paper.getAsJsonArray("questions")) {
                if (Backend.text(e.getAsJsonObject(), "type").equals(call.arg(0))) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        JsonObject card = new JsonObject();
        JsonObject shown = new JsonObject();
        for (int i = 0; i < found.size(); i++) {
            card.addProperty(Backend.text(found.get(i), "id"), i + 1);
            if (Backend.text(found.get(i), "id").equals(call.arg(2)) || i == 0) {
                shown = detail(found.get(i));
                shown.add("option", found.get(i).get("option"));
            }
        }
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject o = new JsonObject();
        o.add("questions", shown);
        o.add("answer_card", cards);
        return o;
    }

    /** feedback_submitapp: keeps an error report on a question; "true" when kept. */
    Object report(Backend.Call call) {
        if (!questions.containsKey(call.field("questions_id")) || call.field("questions_feedback_type").isEmpty()) {
            return "false";
        }
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> field : call.form.entrySet()) {
            report.addProperty(field.getKey(), field.getValue());
        }
        report.addProperty("uid", call.userId());
        seed.getAsJsonArray("feedback").add(report);
        return "true";
    }

    /** errorapp/{z}/: the user's wrong answers in the papers of mode z, grouped by paper. */
    Object wrongBook(Backend.Call call) {
        JsonArray found = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : Backend.child(seed.getAsJsonObject("wrong"), call.userId()).entrySet()) {
            JsonObject paper = papers.get(entry.getKey());
            if (entry.getValue().getAsJsonObject().size() == 0 || !Backend.text(subject(Backend.text(paper, "subject")), "mode").equals(call.arg(0))) {
                continue;
            }
            JsonArray answers = new JsonArray();
            for (Map.Entry<String, JsonElement> answer : entry.getValue().getAsJsonObject().entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("value0", answer.getKey());
                o.add("questions_name", questions.get(answer.getKey()).get("name"));
                o.add("answer", answer.getValue());
                answers.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("examination", paper.get("id"));
            o.add("examination_name", paper.get("name"));
            o.add("array_answer", answers);
            found.add(o);
        }
        return found;
    }

    JsonObject subject(String id) {
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            if (Backend.text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** qoneapp/{qid}: a question's detail; its options as JSON text, the user's wrong answer if any. */
    Object question(Backend.Call call) {
        JsonObject q = questions.get(call.arg(0));
        if (q == null) {
            return new JsonObject();
        }
        JsonObject o = detail(q);
        JsonArray options = q.getAsJsonArray("option");
        o.addProperty("option", options.size() == 0 ? "" : options.toString());
        JsonObject wrong = wrong(call.userId(), paperOf.get(call.arg(0)));
        o.addProperty("useranswer", wrong.has(call.arg(0)) ? Backend.text(wrong, call.arg(0)) : "");
        return o;
    }
}
