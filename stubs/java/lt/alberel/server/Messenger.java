/*
 * Part of a small working replacement of the messenger app's API server, for running and testing
 * the app here (not the real server). This class is its state and its rules: members, sessions,
 * friendships, messages and uploaded files live in memory, and every reply is computed from the
 * request and that state. The JSON keys are the ones the app's model classes read.
 */
package lt.alberel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

final class Messenger {
    static final String API_BASE = "https://api.messenger.example/iphone";
    static final String STATIC_PREFIX = "http://static.messenger.example/";
    static final int PAGE_SIZE = 10;
    static final long ADULT_MIN_MILLIS = 568024668000L; // AlberelConfig.ADULT_MIN_TIMESTAMP
    static final int MAX_UPLOAD = 5 << 20, MAX_MESSAGE = 5000;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A member; the seed's "members" entries are read into it by field name. */
    static final class Member {
        int id, countryId, cityId, online, wap;
        String login, password, email, firstName, sex, objective, birthDate, otherCity, picture, gcmToken;
        Set<Integer> friends = new LinkedHashSet<>();
        /** Every member is unpaid (nothing makes one paid), so every man is an unpaid man. */
        boolean unpaidMan() { return "1".equals(sex); }
    }

    static final class Message {
        long id, time; // time in epoch milliseconds
        int from, to;
        String content;
        Long repliedTo;
        boolean read, responded;
        final Map<String, String> attachments = new LinkedHashMap<>(); // shown name -> upload name
        final Set<Integer> deletedBy = new HashSet<>();
        boolean involves(int member) { return (from == member || to == member) && !deletedBy.contains(member); }
    }

    /** A reply with status "error": request codes, and form-field codes keyed by query name. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final List<String> codes;
        final Map<String, String> fields;
        Failure(List<String> codes, Map<String, String> fields) { super(codes.toString(), null, false, false); this.codes = codes; this.fields = fields; }
    }

    static Failure fail(String code) { return new Failure(List.of(code), Map.of()); }

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();   // session id -> member id
    final Map<Integer, String> sessionOf = new HashMap<>();  // member id -> its one session
    final List<Message> messages = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();     // generated name -> bytes
    final Map<String, String> smiles = new LinkedHashMap<>(); // code -> file
    final List<String> smileTitles = new ArrayList<>();
    final JsonObject strings;
    final JsonArray countries;
    private final SecureRandom random = new SecureRandom();
    private long nextMessageId = 1001;
    private int nextMemberId = 1;

    Messenger(JsonObject seed) {
        strings = seed.getAsJsonObject("strings");
        countries = seed.getAsJsonArray("countries");
        for (JsonElement e : seed.getAsJsonArray("smiles")) {
            JsonObject s = e.getAsJsonObject();
            smiles.put(s.get("code").getAsString(), s.get("file").getAsString());
            smileTitles.add(s.get("title").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Member m = new Gson().fromJson(e, Member.class);
            members.put(m.id, m);
            nextMemberId = Math.max(nextMemberId, m.id + 1);
        }
        long now = System.currentTimeMillis();
        List<JsonObject> seeded = new ArrayList<>();
        seed.getAsJsonArray("messages").forEach(e -> seeded.add(e.getAsJsonObject()));
        seeded.sort(Comparator.comparingLong((JsonObject o) -> -o.get("minutesAgo").getAsLong()));
        for (JsonObject o : seeded) {
            Message m = newMessage(o.get("from").getAsInt(), o.get("to").getAsInt(), o.get("content").getAsString(),
                    now - o.get("minutesAgo").getAsLong() * 60_000L);
            m.read = o.has("read") && o.get("read").getAsBoolean();
        }
    }

    /** Answers one API call; null when the path is not the API's. */
    JsonObject call(String path, Map<String, List<String>> q, ApiServer.Part file) {
        String sid = first(q, "session_id");
        try {
            JsonObject r = switch (path) {
                case "/misc/configs/" -> configs();
                case "/misc/strings/" -> stringsReply();
                case "/misc/smiles/" -> smilesReply();
                case "/misc/countries/" -> countriesReply();
                case "/misc/cities/" -> citiesReply(q);
                case "/auth/login/" -> login(q);
                case "/register/submit/" -> register(q);
                case "/forgot/send_psw/" -> forgot(q);
                case "/logout/" -> logout(sid);
                case "/friends/list/" -> friends(me(sid), false);
                case "/friends/online/" -> friends(me(sid), true);
                case "/friends/add/" -> addFriend(me(sid), q);
                case "/misc/suggest/" -> search(me(sid), q);
                case "/details/view/" -> memberDetails(me(sid), q);
                case "/inbox/list/" -> inbox(me(sid), q);
                case "/inbox/view/" -> conversation(me(sid), q);
                case "/inbox/details/" -> details(me(sid), q, false);
                case "/inbox/mark_read/" -> details(me(sid), q, true);
                case "/inbox/delete/" -> delete(me(sid), q);
                case "/new_letter/pic_upload/" -> upload(me(sid), file);
                case "/new_letter/send/" -> send(me(sid), q);
                case "/profile/gcms/" -> gcm(me(sid), q);
                default -> null;
            };
            if (r == null) return null;
            r.addProperty("status", "success");
            if (!r.has("session_id")) r.addProperty("session_id", sid);
            return r;
        } catch (Failure f) {
            JsonObject r = new JsonObject();
            r.addProperty("status", "error");
            r.addProperty("session_id", sid);
            JsonArray codes = new JsonArray();
            f.codes.forEach(codes::add);
            r.add("error_code", codes);
            if (!f.fields.isEmpty()) r.add("error_codes", object(f.fields));
            return r;
        }
    }

    // ---- sessions and lookups

    Member me(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        if (id == null) throw fail("ErrorActionIsProtected");
        return members.get(id);
    }

    private Member byLogin(String login) {
        return login == null ? null : members.values().stream().filter(m -> m.login.equalsIgnoreCase(login.trim())).findFirst().orElse(null);
    }

    private Member byId(Map<String, List<String>> q, String key) {
        Long id = number(q, key);
        Member m = id == null ? null : members.get(id.intValue());
        if (m == null) throw fail("ErrorMemberProfileNotFound");
        return m;
    }

    private JsonObject country(long id) {
        for (JsonElement c : countries) if (c.getAsJsonObject().get("id").getAsLong() == id) return c.getAsJsonObject();
        return null;
    }

    private String cityName(JsonObject country, long cityId) {
        for (JsonElement c : country.getAsJsonArray("cities"))
            if (c.getAsJsonObject().get("id").getAsLong() == cityId) return c.getAsJsonObject().get("name").getAsString();
        return null;
    }

    // ---- public calls

    private JsonObject configs() {
        JsonObject r = new JsonObject();
        r.add("configs", object(Map.of("__CFG_HTTP_BASE_URL", API_BASE, "__CFG_HTTP_PATH_RES", STATIC_PREFIX)));
        return r;
    }

    private JsonObject stringsReply() {
        JsonObject s = strings.deepCopy();
        List<Long> ids = new ArrayList<>();
        for (long i = 1; i <= smileTitles.size(); i++) ids.add(i);
        s.add("SmileTitle", stringArray("String_ID", ids, "String", smileTitles));
        JsonObject r = new JsonObject();
        r.add("strings", s);
        return r;
    }

    private JsonObject smilesReply() {
        JsonObject files = new JsonObject(), ids = new JsonObject();
        int i = 0;
        for (Map.Entry<String, String> s : smiles.entrySet()) {
            files.addProperty(s.getKey(), s.getValue());
            ids.addProperty(s.getKey(), ++i);
        }
        JsonObject r = new JsonObject();
        r.add("smiles", files);
        r.add("smile_string_ids", ids);
        return r;
    }

    private JsonObject countriesReply() {
        List<Long> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        countries.forEach(c -> { ids.add(c.getAsJsonObject().get("id").getAsLong()); names.add(c.getAsJsonObject().get("name").getAsString()); });
        JsonObject a = stringArray("Country_ID", ids, "Country", names);
        a.add("String_ID", a.get("Country_ID"));
        a.add("String", a.get("Country"));
        JsonObject r = new JsonObject();
        r.add("countries", a);
        return r;
    }

    private JsonObject citiesReply(Map<String, List<String>> q) {
        Long id = number(q, "country_id");
        JsonObject country = id == null ? null : country(id);
        if (country == null) throw fail("ErrorInvalidRequestParameters");
        List<Long> ids = new ArrayList<>(), states = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement c : country.getAsJsonArray("cities")) {
            ids.add(c.getAsJsonObject().get("id").getAsLong());
            names.add(c.getAsJsonObject().get("name").getAsString());
            states.add(0L);
        }
        JsonObject a = stringArray("City_ID", ids, "City", names);
        a.add("State_ID", array(states));
        a.add("String_ID", a.get("City_ID"));
        a.add("String", a.get("City"));
        JsonObject r = new JsonObject();
        r.add("cities", a);
        return r;
    }

    private JsonObject login(Map<String, List<String>> q) {
        String username = first(q, "username"), password = first(q, "password");
        if (blank(username)) throw fail("NoticeUsernameRequired");
        if (blank(password)) throw fail("NoticePasswordRequired");
        Member m = byLogin(username);
        if (m == null || !m.password.equals(password)) throw fail("NoticeInvalidLoginPassword");
        String sid = newId(16);
        String old = sessionOf.put(m.id, sid); // one session per member: a new login ends the old one
        if (old != null) sessions.remove(old);
        sessions.put(sid, m.id);
        m.online = 1;
        m.wap = 1; // the app is a mobile client
        JsonObject user = member(m);
        JsonObject friendIds = new JsonObject();
        m.friends.forEach(f -> friendIds.addProperty(String.valueOf(f), String.valueOf(f)));
        user.add("MyFriendIds", friendIds);
        user.addProperty("Email", m.email);
        JsonObject r = new JsonObject();
        r.addProperty("session_id", sid);
        r.add("user", user);
        r.addProperty("payment_url", STATIC_PREFIX + "membership/");
        return r;
    }

    /** The app's logout sends no session id, so it can end only a session it names; success either way. */
    private JsonObject logout(String sid) {
        Integer id = sid == null ? null : sessions.remove(sid);
        if (id != null) {
            sessionOf.remove(id);
            members.get(id).online = 0;
            members.get(id).wap = 0;
        }
        return new JsonObject();
    }

    private JsonObject register(Map<String, List<String>> q) {
        Map<String, String> errors = new LinkedHashMap<>();
        String username = trim(first(q, "username")), email = trim(first(q, "email")), password = first(q, "password");
        if (blank(username)) errors.put("username", "ErrorEmptyFieldValue");
        else if (!username.matches("[A-Za-z0-9_.-]{3,20}")) errors.put("username", "ErrorInvalidLoginValue");
        else if (byLogin(username) != null) errors.put("username", "ErrorLoginAlreadyExists");
        if (blank(email)) errors.put("email", "ErrorEmptyFieldValue");
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) errors.put("email", "ErrorInvalidEmailFormat");
        else if (members.values().stream().anyMatch(m -> m.email.equalsIgnoreCase(email))) errors.put("email", "ErrorEmailAlreadyExists");
        if (blank(password)) errors.put("password", "ErrorEmptyFieldValue");
        else if (password.length() < 4) errors.put("password", "ErrorInvalidFieldValue");
        Long countryId = number(q, "country_id"), cityId = number(q, "city_id");
        String otherCity = trim(first(q, "other_city"));
        JsonObject country = countryId == null ? null : country(countryId);
        if (country == null) errors.put("country_id", "PleaseChooseYourCountry");
        else if (cityId != null ? cityName(country, cityId) == null : blank(otherCity)) errors.put("city_id", "ErrorPleaseEnterCity");
        Long sex = number(q, "sex"), objective = number(q, "objective_ids");
        if (sex == null || sex < 1 || sex > 3) errors.put("sex", "ErrorUndefinedFieldValue");
        if (objective == null || objective < 0 || objective > 3) errors.put("objective_ids", "ErrorUndefinedFieldValue");
        LocalDate birth = birthDate(q);
        boolean adult = birth != null && System.currentTimeMillis()
                - birth.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() >= ADULT_MIN_MILLIS;
        if (!adult || !errors.isEmpty())
            throw new Failure(List.of(adult ? "ErrorInvalidRequestParameters" : "ErrorNotAdultAge"), errors);
        Member m = new Member();
        m.id = nextMemberId++;
        m.login = username;
        m.email = email;
        m.password = password;
        m.firstName = username;
        m.sex = String.valueOf(sex);
        m.objective = String.valueOf(objective);
        m.birthDate = birth.toString();
        m.countryId = countryId.intValue();
        if (cityId != null) m.cityId = cityId.intValue(); else m.otherCity = otherCity;
        members.put(m.id, m);
        return new JsonObject();
    }

    /** birth_month is 0-based, as the app's date picker gives it; an impossible date is null. */
    private static LocalDate birthDate(Map<String, List<String>> q) {
        Long d = number(q, "birth_day"), mo = number(q, "birth_month"), y = number(q, "birth_year");
        try {
            return LocalDate.of(y.intValue(), mo.intValue() + 1, d.intValue());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject forgot(Map<String, List<String>> q) {
        String email = trim(first(q, "email")), username = trim(first(q, "username"));
        if (blank(email) && blank(username)) throw fail("NoticeUsernameOrEmailRequired");
        Member m = !blank(email)
                ? members.values().stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst().orElse(null)
                : byLogin(username);
        if (m == null) throw fail("ErrorUserNotFound");
        return new JsonObject(); // the password "is sent"; nothing here delivers mail
    }

    // ---- member calls (a live session needed)

    private JsonObject friends(Member me, boolean onlineOnly) {
        JsonArray list = new JsonArray();
        for (int id : me.friends) {
            Member f = members.get(id);
            if (f != null && (!onlineOnly || f.online == 1)) list.add(member(f));
        }
        JsonObject r = new JsonObject();
        r.add("friends", list);
        return r;
    }

    private JsonObject addFriend(Member me, Map<String, List<String>> q) {
        Member f = byId(q, "m_id");
        if (f == me) throw fail("ErrorInvalidRequestParameters");
        if (!me.friends.add(f.id)) throw fail("ErrorYouAreAlreadyAFriendOfX");
        return new JsonObject();
    }

    private JsonObject search(Member me, Map<String, List<String>> q) {
        String text = trim(first(q, "username"));
        JsonArray list = new JsonArray();
        if (!blank(text))
            members.values().stream()
                    .filter(m -> m != me && m.login.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                    .sorted(Comparator.comparing(m -> m.login.toLowerCase(Locale.ROOT)))
                    .limit(20).forEach(m -> list.add(member(m)));
        JsonObject r = new JsonObject();
        r.add("usernames", list);
        return r;
    }

    private JsonObject memberDetails(Member me, Map<String, List<String>> q) {
        JsonObject r = new JsonObject();
        r.add("member", member(byId(q, "m_id")));
        return r;
    }

    /** Conversations, newest first, one per partner, of messages sent after sent_after; pages of PAGE_SIZE from 1. */
    private JsonObject inbox(Member me, Map<String, List<String>> q) {
        int page = page(q);
        long after = sentAfter(q);
        Map<Integer, List<Message>> byPartner = messages.stream()
                .filter(m -> m.involves(me.id) && m.time > after)
                .collect(Collectors.groupingBy(m -> m.from == me.id ? m.to : m.from, LinkedHashMap::new, Collectors.toList()));
        List<JsonObject> all = new ArrayList<>();
        byPartner.entrySet().stream()
                .sorted(Comparator.comparingLong((Map.Entry<Integer, List<Message>> e) -> -last(e.getValue()).id))
                .forEach(e -> {
                    Member partner = members.get(e.getKey());
                    JsonObject c = messageJson(last(e.getValue()), me);
                    member(partner).entrySet().forEach(p -> c.add(p.getKey(), p.getValue()));
                    c.addProperty("Target_ID", me.id);
                    c.addProperty("TotalUnread", e.getValue().stream().filter(m -> m.to == me.id && !m.read).count());
                    all.add(c);
                });
        JsonObject r = new JsonObject();
        r.add("messages", array(pageOf(all, page)));
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= (all.size() + PAGE_SIZE - 1) / PAGE_SIZE; i++) pages.add(i);
        r.add("page_numbers", pages);
        r.addProperty("cur_page", page);
        return r;
    }

    /**
     * Messages with member m_id sent after sent_after. With last_message_id: those newer than it,
     * oldest first. Otherwise page cur_page (from 1) of PAGE_SIZE, newest first.
     */
    private JsonObject conversation(Member me, Map<String, List<String>> q) {
        Member other = byId(q, "m_id");
        long after = sentAfter(q);
        Long lastId = number(q, "last_message_id");
        List<Message> thread = messages.stream()
                .filter(m -> m.involves(me.id) && (m.from == other.id || m.to == other.id) && m.from != m.to && m.time > after)
                .collect(Collectors.toList()); // ascending by id = by time
        List<Message> chosen;
        if (lastId != null && !q.containsKey("cur_page")) {
            chosen = thread.stream().filter(m -> m.id > lastId).collect(Collectors.toList());
        } else {
            Collections.reverse(thread);
            chosen = pageOf(thread, page(q));
        }
        JsonArray list = new JsonArray();
        chosen.forEach(m -> list.add(messageJson(m, me)));
        JsonObject r = new JsonObject();
        r.addProperty("m_id", String.valueOf(other.id));
        r.add("messages", list);
        return r;
    }

    private Message mine(Member me, Map<String, List<String>> q, boolean received) {
        Long id = number(q, "ms_id");
        Message m = id == null ? null : messages.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (m == null || !m.involves(me.id) || (received && m.to != me.id)) throw fail("ErrorInvalidRequestParameters");
        return m;
    }

    /** One message by ms_id; marking it read needs it to be one this member received. */
    private JsonObject details(Member me, Map<String, List<String>> q, boolean markRead) {
        Message m = mine(me, q, markRead);
        if (markRead) m.read = true;
        JsonObject r = new JsonObject();
        r.add("message", messageJson(m, me));
        return r;
    }

    private JsonObject delete(Member me, Map<String, List<String>> q) {
        List<String> items = q.getOrDefault("items[]", List.of());
        if (items.isEmpty()) throw fail("ErrorInvalidRequestParameters");
        List<Message> chosen = new ArrayList<>();
        for (String item : items) chosen.add(mine(me, Map.of("ms_id", List.of(item)), false));
        chosen.forEach(m -> m.deletedBy.add(me.id)); // deleted for this member only
        return new JsonObject();
    }

    private JsonObject upload(Member me, ApiServer.Part file) {
        if (file == null || file.bytes().length == 0) throw fail("ErrorFileDoesNotExist");
        if (file.bytes().length > MAX_UPLOAD) throw fail("ErrorFileIsTooBig");
        String ext = extension(file.filename());
        String name = "u" + newId(6) + (ext.isEmpty() ? ".bin" : ext);
        uploads.put(name, file.bytes());
        JsonObject r = new JsonObject();
        r.addProperty("filename", name);
        return r;
    }

    private JsonObject send(Member me, Map<String, List<String>> q) {
        Member to = byLogin(first(q, "username"));
        if (to == null || to == me) throw fail("ErrorRecipientNotFound");
        if (me.unpaidMan()) throw fail("ErrorSimpleManMessagesProhibited");
        String content = Objects.requireNonNullElse(first(q, "content"), "");
        Map<String, String> attachments = new LinkedHashMap<>();
        for (String a : Objects.requireNonNullElse(first(q, "attachments"), "").trim().split("\\s+")) {
            if (a.isEmpty()) continue;
            String[] parts = a.split("\\|", 2);
            if (!uploads.containsKey(parts[0])) throw fail("ErrorFileDoesNotExist");
            String shown = (parts.length > 1 && !parts[1].isBlank() ? parts[1] : baseName(parts[0])) + extension(parts[0]);
            while (attachments.containsKey(shown)) shown = "_" + shown;
            attachments.put(shown, parts[0]);
        }
        if (content.isBlank() && attachments.isEmpty()) throw fail("ErrorEmptyFieldValue");
        if (content.length() > MAX_MESSAGE) throw fail("ErrorMessageTooLong");
        Message m = newMessage(me.id, to.id, content, System.currentTimeMillis());
        m.attachments.putAll(attachments);
        Long replied = number(q, "replied_message_id");
        Message original = replied == null ? null : messages.stream().filter(x -> x.id == replied).findFirst().orElse(null);
        if (original != null && original.from == to.id && original.to == me.id) {
            m.repliedTo = original.id;
            original.responded = true;
        }
        JsonObject r = new JsonObject();
        r.add("message", messageJson(m, me));
        return r;
    }

    private JsonObject gcm(Member me, Map<String, List<String>> q) {
        String token = trim(first(q, "new_reg_id"));
        if (blank(token)) throw fail("ErrorInvalidRequestParameters");
        me.gcmToken = token;
        return new JsonObject();
    }

    // ---- JSON of members and messages

    JsonObject member(Member m) {
        JsonObject o = new JsonObject();
        JsonObject country = country(m.countryId);
        o.addProperty("Member_ID", m.id);
        o.addProperty("Login", m.login);
        o.addProperty("FirstName", m.firstName);
        o.addProperty("Sex", m.sex);
        o.addProperty("Age", Period.between(LocalDate.parse(m.birthDate), LocalDate.now()).getYears());
        o.addProperty("Country_ID", m.countryId);
        if (country != null) {
            o.addProperty("CountryCode", country.get("code").getAsString());
            o.addProperty("Country", country.get("name").getAsString());
        }
        o.addProperty("City_ID", m.cityId);
        String city = country == null ? null : cityName(country, m.cityId);
        o.addProperty("City", city != null ? city : m.otherCity);
        if (m.otherCity != null) o.addProperty("OtherCity", m.otherCity);
        if (m.picture != null) o.addProperty("Picture", m.picture);
        o.addProperty("TotalPictures", m.picture == null ? "0" : "1");
        o.addProperty("IsOnline", m.online);
        o.addProperty("IsWap", m.wap);
        return o;
    }

    /** A message as `viewer` sees it: its sender's profile plus the message; withheld from an unpaid man receiving it. */
    JsonObject messageJson(Message m, Member viewer) {
        JsonObject o = member(members.get(m.from));
        o.addProperty("Message_ID", m.id);
        o.addProperty("Target_ID", m.to);
        o.addProperty("SentDateTime", DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(m.time), ZoneId.systemDefault())));
        o.addProperty("Hash_ID", "t" + Math.min(m.from, m.to) + "-" + Math.max(m.from, m.to));
        o.addProperty("IsRead", m.read ? 1 : 0);
        o.addProperty("IsResponsed", m.responded ? 1 : 0);
        if (m.repliedTo != null) o.addProperty("ResponseMessage_ID", String.valueOf(m.repliedTo));
        if (m.to == viewer.id && viewer.unpaidMan()) {
            o.addProperty("HiddenAsUnpaid", "1");
            o.addProperty("Content", "");
            o.addProperty("ShortContent", "");
            return o;
        }
        o.addProperty("Content", m.content);
        o.addProperty("ShortContent", m.content.length() > 50 ? m.content.substring(0, 50) + "..." : m.content);
        if (!m.attachments.isEmpty()) {
            JsonObject a = new JsonObject();
            m.attachments.forEach((shown, upload) -> a.addProperty(shown, attachmentUrl(upload, shown)));
            o.add("Attachment", a);
        }
        return o;
    }

    /**
     * STATIC_PREFIX + "attach/<upload name without extension>/<shown name>": the app turns such a URL
     * back into "<upload name>|<shown name without extension>" when it forwards the message.
     */
    static String attachmentUrl(String upload, String shown) {
        return STATIC_PREFIX + "attach/" + baseName(upload) + "/" + shown;
    }

    // ---- helpers

    private Message newMessage(int from, int to, String content, long time) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.from = from;
        m.to = to;
        m.content = content;
        m.time = time;
        messages.add(m);
        return m;
    }

    private static Message last(List<Message> list) { return list.get(list.size() - 1); }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int page(Map<String, List<String>> q) {
        Long page = q.containsKey("cur_page") ? number(q, "cur_page") : Long.valueOf(1);
        if (page == null || page < 1 || page > 100000) throw fail("ErrorInvalidPageCode");
        return page.intValue();
    }

    /** sent_after in epoch milliseconds; the app sends seconds, and values below 10^11 are taken as seconds. */
    private static long sentAfter(Map<String, List<String>> q) {
        Long v = number(q, "sent_after");
        if (v == null || v <= 0) return Long.MIN_VALUE;
        return v < 100_000_000_000L ? v * 1000L : v;
    }

    static String first(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static Long number(Map<String, List<String>> q, String key) {
        try {
            return Long.valueOf(first(q, key).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static String trim(String s) { return s == null ? null : s.trim(); }

    static String extension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : "";
    }

    static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static JsonObject object(Map<String, String> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::addProperty);
        return o;
    }

    private static JsonArray array(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            if (i instanceof JsonElement e) a.add(e);
            else if (i instanceof Number n) a.add(n);
            else a.add(String.valueOf(i));
        }
        return a;
    }

    private static JsonObject stringArray(String idKey, List<Long> ids, String nameKey, List<String> names) {
        JsonObject o = new JsonObject();
        o.add(idKey, array(ids));
        o.add(nameKey, array(names));
        return o;
    }
}
