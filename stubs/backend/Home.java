/*
 * Registers each Home route as a lambda on the backend, all reading the shared "home" data, and
 * asking appends to its questions array. The catalogue keeps courses matching the keyword in name
 * or school, the level and the specialty (an empty field skips its test) and pages them from page
 * times num. Q&A filters entries sorted newest first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in's endpoints for Home: the update check and its download, the course catalogue (levels,
 * specialties, courses and their pictures), Q&A and asking a question. Data "home": versions, levels,
 * specialties (each with its level as "type"), courses (with "type" and "specialized"), questions.
 */
class Home {
    static void register(Backend backend) {
        JsonObject home = backend.data.getAsJsonObject("home");

        backend.route("user/ajax/update", false, call -> {
            JsonObject newest = null;
            for (JsonElement e : home.getAsJsonArray("versions")) {
                JsonObject version = e.getAsJsonObject();
                if (newest == null || version.get("vercode").getAsDouble() > newest.get("vercode").getAsDouble()) {
                    newest = version;
                }
            }
            JsonArray answer = new JsonArray();
            if (newest != null) {
                answer.add(newest);
            }
            return answer;
        });

        backend.route("download/app", false, call -> apk(call.arg(0)));

        backend.route("user/save/shoplistapp", false, call -> {
            String like = call.field("like");
            String type = call.field("type");
            String specialized = call.field("specialized");
            int num = Integer.parseInt(call.field("num"));
            int page = Integer.parseInt(call.field("page"));
            JsonArray found = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                if ((like.isEmpty() || Backend.text(course, "name").contains(like) || Backend.text(course, "school").contains(like))
                        && (type.isEmpty() || Backend.text(course, "type").equals(type))
                        && (specialized.isEmpty() || Backend.text(course, "specialized").equals(specialized))) {
                    found.add(course);
                }
            }
            JsonArray specialties = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("specialties")) {
                if (type.isEmpty() || Backend.text(e.getAsJsonObject(), "type").equals(type)) {
                    specialties.add(e);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("type", wrap(home.getAsJsonArray("levels")));
            answer.add("specialized", wrap(specialties));
            answer.add("data", Backend.page(found, page * num, num));
            return answer;
        });

        backend.route("user/save/productapp", false, call -> {
            for (JsonElement e : home.getAsJsonArray("courses")) {
                if (Backend.text(e.getAsJsonObject(), "id").equals(call.field("id"))) {
                    return e;
                }
            }
            return new JsonObject();
        });

        backend.route("kecheng", false, call -> picture(call.arg(0)));

        backend.route("know/index/indexapp", true, call -> {
            String keyword = call.arg(2);
            JsonArray found = new JsonArray();
            for (JsonElement e : newestFirst(home.getAsJsonArray("questions"))) {
                JsonObject question = e.getAsJsonObject();
                if (keyword.isEmpty() || Backend.text(question, "text").contains(keyword) || Backend.text(question, "answer").contains(keyword)) {
                    found.add(question);
                }
            }
            return Backend.page(found, call.intArg(0), call.intArg(1));
        });

        backend.route("know/save/askapp", true, call -> {
            String text = call.field("text").trim();
            if (text.isEmpty()) {
                return Account.refusal("null_text");
            }
            JsonArray questions = home.getAsJsonArray("questions");
            int id = 0;
            for (JsonElement e : questions) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject question = new JsonObject();
            question.addProperty("id", String.valueOf(id + 1));
            question.addProperty("uid", call.userId());
            question.addProperty("text", text);
            question.addProperty("answer", "");
            question.addProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
            questions.add(question);
            JsonArray answer = new JsonArray();
            answer.add(true);
            answer.add(question.get("id").getAsString());
            return answer;
        });
    }

    static JsonObject wrap(JsonArray data) {
        JsonObject object = new JsonObject();
        object.add("data", data);
        return object;
    }

    /** Entries by "date" (epoch seconds), newest first; of the same second, the one stored later first. */
    static List<JsonElement> newestFirst(JsonArray all) {
        List<JsonElement> sorted = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            sorted.add(all.get(i));
        }
        sorted.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("date").getAsLong()).reversed());
        return sorted;
    }

    /** A small picture, its colour taken from the name, as PNG bytes. */
    static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small zip under the APK's name: not an APK signed like the app, so the app refuses to install it. */
    static byte[] apk(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("stand-in for " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
