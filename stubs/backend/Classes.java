package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The stand-in's endpoints for classes: live classes, recorded courses and their lessons, the calendar, the
 * player's room, the comment code and the class rating, the study record, the head teacher and his rating.
 * A room is one class (a live class or a lesson of a recorded course); its date comes from the seed relative
 * to today ("month" from this month and "dom" the day in it, or "days" from today) or relative to the
 * stand-in's start ("minutes"), so the lists stay current whenever it runs.
 */
class Classes {
    static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};
    static final String[] EMPTY = {"teacherToken", "studentToken", "studentClientToken", "assistantToken",
            "scheduleInfo", "webJoin", "clientJoin", "uiMode", "uiColor", "scene", "uiWindow", "uiVideo", "upgrade",
            "sec", "realtime", "maxAttendees", "teacherJoinUrl", "studentJoinUrl", "mobileMode", "manager", "ip",
            "gensee", "invalid", "gensee_post", "gensee_return", "error", "error_msg"};
    static final String[] CLASS_RATINGS = {"attitude", "format", "work", "explain", "thinking", "interaction"};
    static final String[] TEACHER_RATINGS = {"reply", "professional", "accountability", "solve"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    final JsonObject seed;
    final List<Room> rooms = new ArrayList<>();
    final Random random = new Random();
    /*
     * The state, kept in the data under "classes" (by user id): "watched", the rooms opened, room id to when
     * (yyyy-MM-dd HH:mm), oldest first; "codes", the comment codes sent for finished classes, by room number;
     * "ratings", the class ratings, by room id; "teacherRatings", the head-teacher ratings, by "tid/yyyy-MM".
     */
    final JsonObject watched;
    final JsonObject codes;
    final JsonObject ratings;
    final JsonObject teacherRatings;

    static class Room {
        final JsonObject seed;
        final LocalDateTime start;
        final LocalDateTime end;

        Room(JsonObject seed, LocalDateTime start, LocalDateTime end) {
            this.seed = seed;
            this.start = start;
            this.end = end;
        }

        String get(String key) {
            return seed.get(key).getAsString();
        }
    }

    Classes(JsonObject seed) {
        this.seed = seed;
        watched = Backend.child(seed, "watched");
        codes = Backend.child(seed, "codes");
        ratings = Backend.child(seed, "ratings");
        teacherRatings = Backend.child(seed, "teacherRatings");
        LocalDateTime started = LocalDateTime.now().withSecond(0).withNano(0);
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            LocalDateTime start;
            LocalDateTime end;
            if (room.has("minutes")) {
                start = started.plusMinutes(room.get("minutes").getAsInt());
                end = start.plusMinutes(room.get("duration").getAsInt());
            } else {
                LocalDate day;
                if (room.has("days")) {
                    day = LocalDate.now().plusDays(room.get("days").getAsInt());
                } else {
                    YearMonth month = YearMonth.now().plusMonths(room.get("month").getAsInt());
                    day = month.atDay(Math.min(room.get("dom").getAsInt(), month.lengthOfMonth()));
                }
                start = day.atTime(LocalTime.parse(room.get("start").getAsString()));
                end = day.atTime(LocalTime.parse(room.get("end").getAsString()));
            }
            rooms.add(new Room(room, start, end));
        }
        rooms.sort(Comparator.comparing(r -> r.start));
    }

    static void register(Backend backend) {
        Classes classes = new Classes(backend.data.getAsJsonObject("classes"));
        backend.route("classroom/index/recordingapp", false, classes::recordings);
        backend.route("classroom/index/reroomapp", false, classes::courses);
        backend.route("classroom/index/showapp", true, classes::room);
        backend.route("classroom/index/recording_showapp", true, classes::room);
        backend.route("classroom/index/calendarapp", true, classes::calendar);
        backend.route("classroom/ajax/commentCode", true, classes::commentCode);
        backend.route("classroom/ajax/commentView", true, classes::commentView);
        backend.route("classroom/ajax/comment", true, classes::comment);
        backend.route("user/set/recordapp", true, classes::record);
        backend.route("user/set/bzrapp", true, classes::teacher);
        backend.route("classroom/ajax/commentbzr", true, classes::rateTeacher);
        // the pictures of courses and live classes, under upload/
        backend.route("upload", false, call -> Home.picture(String.join("/", call.args)));
    }

    /** A form as a JSON object. */
    static JsonObject form(Backend.Call call) {
        JsonObject o = new JsonObject();
        call.form.forEach(o::addProperty);
        return o;
    }

    static long epoch(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    Room room(String id) {
        for (Room room : rooms) {
            if (room.get("id").equals(id)) {
                return room;
            }
        }
        return null;
    }

    /**
     * recordingapp/0/0/{z}/{start}/{limit}: the live classes of mode z not yet over;
     * recordingapp/1/{course}/{z}/{start}/{limit}[/{keyword}]: a recorded course's lessons.
     * Both as an array of arrays, one array per day.
     */
    Object recordings(Backend.Call call) {
        boolean recorded = call.arg(0).equals("1");
        String course = call.arg(1);
        String mode = call.arg(2);
        String keyword = call.arg(5);
        LocalDateTime now = LocalDateTime.now();
        JsonArray found = new JsonArray();
        for (Room room : rooms) {
            if (!room.get("mode").equals(mode)) {
                continue;
            }
            boolean wanted = recorded
                    ? room.get("course").equals(course) && (room.get("subject").contains(keyword)
                    || room.get("description").contains(keyword) || room.get("speakerInfo").contains(keyword))
                    : room.get("course").isEmpty() && room.end.isAfter(now);
            if (wanted) {
                found.add(lesson(room, now));
            }
        }
        JsonArray days = new JsonArray();
        JsonArray day = null;
        for (JsonElement e : Backend.page(found, call.intArg(3), call.intArg(4))) {
            String date = e.getAsJsonObject().get("date").getAsString();
            if (day == null || !day.get(0).getAsJsonObject().get("date").getAsString().equals(date)) {
                day = new JsonArray();
                days.add(day);
            }
            day.add(e);
        }
        return days;
    }

    JsonObject lesson(Room room, LocalDateTime now) {
        JsonObject o = new JsonObject();
        for (String key : EMPTY) {
            o.addProperty(key, "");
        }
        o.addProperty("date", room.start.toLocalDate().toString());
        o.addProperty("id", room.get("id"));
        o.addProperty("subject", room.get("subject"));
        o.addProperty("class", room.get("class"));
        o.addProperty("code", room.get("code"));
        o.addProperty("number", room.get("number"));
        o.addProperty("startDate", String.valueOf(epoch(room.start)));
        o.addProperty("invalidDate", String.valueOf(epoch(room.end)));
        o.addProperty("duration", String.valueOf(Duration.between(room.start, room.end).getSeconds()));
        o.addProperty("speakerInfo", room.get("speakerInfo"));
        o.addProperty("description", room.get("description"));
        o.addProperty("state", "1");
        o.addProperty("order", room.get("order"));
        o.addProperty("zb", !now.isBefore(room.start) && now.isBefore(room.end) ? 1 : 0);
        o.addProperty("this_date", room.start.format(DateTimeFormatter.ofPattern("MM-dd")));
        o.addProperty("start_date", room.start.format(TIME));
        o.addProperty("end_date", room.end.format(TIME));
        o.addProperty("week", WEEK[room.start.getDayOfWeek().getValue() - 1]);
        o.add("completion", room.seed.get("completion"));
        return o;
    }

    /** reroomapp/{z}/{start}/{limit}: the recorded courses of mode z. */
    Object courses(Backend.Call call) {
        LocalDateTime now = LocalDateTime.now();
        JsonArray found = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!course.get("mode").getAsString().equals(call.arg(0))) {
                continue;
            }
            int started = 0;
            for (Room room : rooms) {
                if (room.get("course").equals(course.get("id").getAsString()) && !room.start.isAfter(now)) {
                    started = 1;
                }
            }
            JsonObject item = new JsonObject();
            item.add("id", course.get("id"));
            item.add("name", course.get("name"));
            item.add("photo", course.get("photo"));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject o = new JsonObject();
            o.add("id", course.get("id"));
            o.add("name", course.get("group"));
            o.add("photo", course.get("photo"));
            o.addProperty("yx", started);
            o.add("item", items);
            found.add(o);
        }
        return Backend.page(found, call.intArg(1), call.intArg(2));
    }

    /** showapp/{id}/ and recording_showapp/{id}/: the player's room of a class; records the class as watched. */
    Object room(Backend.Call call) {
        Room room = room(call.arg(0));
        if (room == null) {
            return "";
        }
        JsonObject user = call.user;
        JsonObject opened = Backend.child(watched, call.userId());
        opened.remove(room.get("id"));
        opened.addProperty(room.get("id"), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));

        JsonObject url = new JsonObject();
        url.add("url", seed.getAsJsonObject("player").get(room.get("course").isEmpty() ? "live" : "replay"));
        url.add("nickname", user.get("sname"));
        url.add("mobile", user.get("name"));
        url.addProperty("token", Integer.toHexString((room.get("number") + "/" + call.userId()).hashCode()));
        url.addProperty("sec", String.valueOf(System.currentTimeMillis() / 1000));
        url.addProperty("roomid", room.get("number"));
        url.addProperty("uid", Long.parseLong(call.userId()));
        url.addProperty("rand", random.nextInt(1000000));
        JsonObject o = new JsonObject();
        o.addProperty("id", room.get("id"));
        o.addProperty("subject", room.get("subject"));
        o.addProperty("code", room.get("code"));
        o.addProperty("invalidDate", String.valueOf(epoch(room.end)));
        o.addProperty("startDate", String.valueOf(epoch(room.start)));
        o.addProperty("uid", call.userId());
        o.add("url", url);
        return o;
    }

    /** calendarapp/{z}/{yyyy-MM}: the classes of mode z in that month. */
    Object calendar(Backend.Call call) {
        YearMonth month = YearMonth.parse(call.arg(1));
        JsonArray found = new JsonArray();
        for (Room room : rooms) {
            if (room.get("mode").equals(call.arg(0)) && YearMonth.from(room.start).equals(month)) {
                String time = room.start.format(TIME) + "-" + room.end.format(TIME);
                JsonObject o = new JsonObject();
                o.addProperty("id", room.get("id"));
                o.addProperty("startDate", room.start.toLocalDate().toString());
                o.addProperty("week", "星期" + WEEK[room.start.getDayOfWeek().getValue() - 1]);
                o.addProperty("title", room.get("subject"));
                // getDatetime(): the bean's JSON key can't be read from the code, so both spellings go out
                o.addProperty("Datetime", time);
                o.addProperty("datetime", time);
                found.add(o);
            }
        }
        return found;
    }

    /** commentCode: the comment code of a finished class; kept when it is that room's code. */
    Object commentCode(Backend.Call call) {
        for (Room room : rooms) {
            if (room.get("number").equals(call.field("roomid")) && room.get("code").equals(call.field("code"))) {
                Backend.child(codes, call.userId()).add(call.field("roomid"), form(call));
                return "1";
            }
        }
        return "0";
    }

    /** commentView: empty when the user has not rated the class yet, else the rating. */
    Object commentView(Backend.Call call) {
        JsonElement rating = Backend.child(ratings, call.userId()).get(call.field("classroom"));
        return rating == null ? "" : rating;
    }

    /** comment: rates a class once, six marks 1..5 and a remark; empty on failure. */
    Object comment(Backend.Call call) {
        JsonObject mine = Backend.child(ratings, call.userId());
        String classroom = call.field("classroom");
        if (room(classroom) == null || mine.has(classroom) || call.field("text").trim().isEmpty()
                || !marks(call, CLASS_RATINGS)) {
            return "";
        }
        mine.add(classroom, form(call));
        return "1";
    }

    static boolean marks(Backend.Call call, String[] names) {
        for (String name : names) {
            if (!call.field(name).matches("[1-5]")) {
                return false;
            }
        }
        return true;
    }

    /** recordapp/{z}/{start}/{limit}: the classes of mode z the user opened, newest first, and the time listened. */
    Object record(Backend.Call call) {
        JsonObject opened = Backend.child(watched, call.userId());
        List<String> ids = new ArrayList<>(opened.keySet());
        Collections.reverse(ids);
        JsonArray data = new JsonArray();
        long listened = 0;
        for (String id : ids) {
            Room room = room(id);
            if (!room.get("mode").equals(call.arg(0))) {
                continue;
            }
            long seconds = Duration.between(room.start, room.end).getSeconds();
            listened += (long) (seconds * room.seed.get("completion").getAsDouble() / 100);
            JsonObject o = new JsonObject();
            o.addProperty("classroom", id);
            o.addProperty("name", room.get("subject"));
            o.add("leaveTime", opened.get(id));
            o.addProperty("duration", seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟");
            o.add("percentage", room.seed.get("completion"));
            o.add("img", photo(room));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("closeTime", listened / 3600 + "小时" + listened % 3600 / 60 + "分钟" + listened % 60 + "秒");
        o.add("data", Backend.page(data, call.intArg(1), call.intArg(2)));
        return o;
    }

    JsonElement photo(Room room) {
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(room.get("course"))) {
                return e.getAsJsonObject().get("photo");
            }
        }
        return seed.get("livePhoto");
    }

    /** The head teacher with that id, or null. */
    JsonObject teacher(String id) {
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** bzrapp/{z}/: the user's head teacher for mode z (the user's "bzr" for 0, "bzrs" for 1). */
    Object teacher(Backend.Call call) {
        JsonElement id = call.user.get(call.arg(0).equals("1") ? "bzrs" : "bzr");
        JsonObject teacher = id == null ? null : teacher(id.getAsString());
        JsonObject o = new JsonObject();
        if (teacher != null) {
            o.add("phone", teacher.get("phone"));
            o.add("nickname", teacher.get("nickname"));
            o.add("wx", teacher.get("wx"));
        }
        return o;
    }

    /** commentbzr: rates a head teacher, once a month: 1 stored, 2 refused, 3 already rated this month. */
    Object rateTeacher(Backend.Call call) {
        if (teacher(call.field("tid")) == null || call.field("text").trim().isEmpty() || !marks(call, TEACHER_RATINGS)) {
            return "2";
        }
        String key = call.field("tid") + "/" + YearMonth.now();
        JsonObject mine = Backend.child(teacherRatings, call.userId());
        if (mine.has(key)) {
            return "3";
        }
        mine.add(key, form(call));
        return "1";
    }
}
