package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in's endpoints for Downloads. Data "downloads": courseware (kind 0, DB type "2") and exercises
 * (kind 1, DB type "1"), DownloadBean entries whose "file" is download/file/{name}; the files are made in memory,
 * as large as the entry's "size" (e.g. "24KB").
 */
class Downloads {
    static void register(Backend backend) {
        JsonObject downloads = backend.data.getAsJsonObject("downloads");

        backend.route("download/index/indexapp", false, call -> {
            String keyword = call.arg(3);
            // the screens take the spaces out of the keyword, so names are matched without theirs
            JsonArray found = new JsonArray();
            for (JsonElement e : downloads.getAsJsonArray(call.intArg(0) == 1 ? "exercises" : "courseware")) {
                if (Backend.text(e.getAsJsonObject(), "name").replace(" ", "").contains(keyword)) {
                    found.add(e);
                }
            }
            return Backend.page(found, call.intArg(1), call.intArg(2));
        });

        backend.route("download/file", false, call -> {
            String file = "download/file/" + call.arg(0);
            for (String kind : new String[]{"courseware", "exercises"}) {
                for (JsonElement e : downloads.getAsJsonArray(kind)) {
                    JsonObject entry = e.getAsJsonObject();
                    if (Backend.text(entry, "file").equals(file)) {
                        return content(entry);
                    }
                }
            }
            throw new FileNotFoundException(file);
        });
    }

    /** The file's bytes: its name and text, repeated up to the entry's size. */
    static byte[] content(JsonObject entry) {
        byte[] line = (Backend.text(entry, "name") + "\n" + Backend.text(entry, "text") + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[bytes(Backend.text(entry, "size"))];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    /** "512B", "24KB" or "1.5MB" in bytes. */
    static int bytes(String size) {
        String unit = size.replaceAll("[\\d.]", "");
        double number = Double.parseDouble(size.substring(0, size.length() - unit.length()));
        return (int) (number * (unit.equals("MB") ? 1024 * 1024 : unit.equals("KB") ? 1024 : 1));
    }
}
