/*
 * Stand-in for the servers the app calls: the XML feed (www.sportsfeed.example), the banners
 * (www.footballnews.example/ad/), the web pages of the league and bet tabs
 * (mobil.sportsnews.example, mobil.footballnews.example) and the push subscriptions
 * (www.football-news.example). For the tests and the start command: one HTTP server on
 * 127.0.0.1:80, on the JDK's com.sun.net.httpserver only, dispatching on the path. The JVM maps
 * the host names to 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file).
 *
 * Every answer is computed from the query and the data file
 * System.getProperty("stubs.dir", "stubs") + "/feed-data.txt" (its header describes the format),
 * read anew on each request; its times are relative to now. Subscriptions are kept in memory
 * per registration id. Dates are written as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedServer {
    private static final String BET_URL = "http://mobil.sportsnews.example/android_app/bet365.php";
    private static final List<String> TYPES = List.of("news", "team_result", "team_details", "match_result", "match_details");
    private static final Pattern DAY_TIME = Pattern.compile("([+-]?\\d+)d\\s+(\\d{1,2}):(\\d{2})");
    private static final Pattern BANNER = Pattern.compile("/ad/android_app_320x50_(\\d+)\\.php");
    /** Registration id to its subscriptions, each "type|ext_id". */
    private static final Map<String, Set<String>> SUBSCRIPTIONS = new HashMap<>();

    record Country(int id, String name) {}
    record League(int id, Country country, String name) {}
    record Team(int id, int countryId, String name, String national) {}
    record Match(int id, League league, Team home, Team away, Date time, int status, String minute, String score,
                 String round, String odds1, String oddsx, String odds2, List<String[]> events) {
        String type() {
            return status == 1 || status == 6 || status == 121 ? "fixtures"
                    : status == 7 || status == 51 || status == 66 || status == 177 ? "results" : "live";
        }
    }
    record Article(int id, Date date, String author, String important, String url, List<Integer> teams,
                   List<Integer> leagues, List<Integer> related, boolean bodyInList, String headline, String ingress) {}

    /** The data file as read for one request. */
    static final class Data {
        final Map<Integer, Country> countries = new LinkedHashMap<>();
        final Map<Integer, League> leagues = new LinkedHashMap<>();
        final Map<Integer, Team> teams = new LinkedHashMap<>();
        final List<Match> matches = new ArrayList<>();
        final Map<Integer, Article> articles = new LinkedHashMap<>();
        final List<Integer> newsOrder = new ArrayList<>();
        final Map<Integer, String> bodies = new HashMap<>();
        final Map<Integer, String> banners = new HashMap<>();

        static Data load(long now) throws IOException {
            Data d = new Data();
            Map<Integer, Match> byId = new HashMap<>();
            for (String line : Files.readAllLines(Path.of(System.getProperty("stubs.dir", "stubs"), "feed-data.txt"))) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", line.startsWith("body|") || line.startsWith("banner|") ? 3 : -1);
                switch (f[0]) {
                    case "country" -> d.countries.put(num(f[1]), new Country(num(f[1]), f[2]));
                    case "league" -> d.leagues.put(num(f[1]), new League(num(f[1]), d.countries.get(num(f[2])), f[3]));
                    case "team" -> d.teams.put(num(f[1]), new Team(num(f[1]), num(f[2]), f[3], f[4]));
                    case "match" -> {
                        Match m = new Match(num(f[1]), d.leagues.get(num(f[2])), d.teams.get(num(f[3])), d.teams.get(num(f[4])),
                                when(f[5], now), num(f[6]), f[7], f[8], f[9], f[10], f[11], f[12], new ArrayList<>());
                        d.matches.add(m);
                        byId.put(m.id(), m);
                    }
                    case "event" -> byId.get(num(f[1])).events().add(Arrays.copyOfRange(f, 2, f.length));
                    case "article" -> {
                        d.articles.put(num(f[1]), new Article(num(f[1]), when(f[2], now), f[3], f[4], f[5], ids(f[6]),
                                ids(f[7]), ids(f[8]), f[9].equals("1"), f[10], f[11]));
                        d.newsOrder.add(num(f[1]));
                    }
                    case "repeat" -> d.newsOrder.add(num(f[1]));
                    case "body" -> d.bodies.put(num(f[1]), f[2]);
                    case "banner" -> d.banners.put(num(f[1]), f[2]);
                    default -> throw new IOException("unknown record: " + line);
                }
            }
            return d;
        }
    }

    private static HttpServer server;

    /** Starts the server on 127.0.0.1:80 unless something already listens there. */
    public static synchronized void ensureRunning() {
        if (server != null) return;
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 1000);
            return; // taken: assume a server is there
        } catch (IOException notListening) {
            // start our own below
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.createContext("/", FeedServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "FeedServer");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException taken) {
            // another one got there first
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("FeedServer could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureRunning();
        System.out.println("FeedServer on http://127.0.0.1:80/, data in "
                + Path.of(System.getProperty("stubs.dir", "stubs"), "feed-data.txt").toAbsolutePath());
        Thread.sleep(Long.MAX_VALUE);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            long now = System.currentTimeMillis();
            try {
                Data d = Data.load(now);
                String xml = switch (path) {
                    case "/feed/iphoneapp/articles.php" -> articles(d, q);
                    case "/feed/iphoneapp/matches.php" -> matches(d, q, now);
                    case "/feed/iphoneapp/matchescount.php" -> matchCounts(d, q, now);
                    case "/feed/iphoneapp/teams.php" -> teams(d, q);
                    case "/feed/iphoneapp/search.php" -> search(d, q);
                    default -> null;
                };
                Matcher banner = BANNER.matcher(path);
                if (xml != null) {
                    send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
                } else if (banner.matches() && d.banners.containsKey(num(banner.group(1)))) {
                    int n = num(banner.group(1));
                    send(ex, 200, "text/html", "<html><body style=\"margin:0;background:#0b5e2e;text-align:center\"><a href=\""
                            + BET_URL + "?banner=" + n + "\" style=\"color:#fff;font:bold 15px sans-serif;line-height:50px\">"
                            + esc(d.banners.get(n)) + "</a></body></html>");
                } else if (path.equals("/android_app/liga/") || path.equals("/android_app/liga")) {
                    send(ex, 200, "text/html", leaguePage(d, q));
                } else if (path.equals("/android_app/bet365.php")) {
                    send(ex, 200, "text/html", betPage(d, q));
                } else if (path.matches("/android/(un)?subscribe/?|/android/subscriptions/?")) {
                    subscriptions(ex, path, q, body);
                } else {
                    send(ex, 404, "text/plain", "not found: " + path);
                }
            } catch (IllegalArgumentException e) {
                send(ex, 400, "text/plain", "bad request: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", "stand-in failed: " + e);
            }
        }
    }

    // ---- the feed ----

    private static String articles(Data d, Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<articles>\n");
        if (q.containsKey("article_id")) {
            Article a = d.articles.get(num(q.get("article_id")));
            if (a != null) article(sb, d, a, true);
        } else {
            List<Integer> teams = ids(q.get("team_id")), leagues = ids(q.get("league_id"));
            boolean all = teams.isEmpty() && leagues.isEmpty();
            for (int id : d.newsOrder) {
                Article a = d.articles.get(id);
                if (all || a.teams().stream().anyMatch(teams::contains) || a.leagues().stream().anyMatch(leagues::contains))
                    article(sb, d, a, a.bodyInList());
            }
        }
        return sb.append("</articles>\n").toString();
    }

    private static void article(StringBuilder sb, Data d, Article a, boolean withBody) {
        tag(sb, "article", false, "id", a.id(), "articledate", date(a.date()), "author", a.author(), "headline", a.headline(),
                "important", a.important(), "ingress", a.ingress(), "url", a.url(), "article", withBody ? d.bodies.get(a.id()) : null);
        for (int id : a.related()) {
            Article r = d.articles.get(id);
            if (r != null) tag(sb, "article_related", true, "id", r.id(), "headline", r.headline(),
                    "important", r.important(), "articledate", date(r.date()));
        }
        for (int id : a.leagues()) {
            League l = d.leagues.get(id);
            if (l != null) tag(sb, "article_leagues", true, "league_id", l.id(), "league_name", l.name(), "country_ud", l.country().id());
        }
        for (int id : a.teams()) {
            Team t = d.teams.get(id);
            if (t != null) tag(sb, "article_teams", true, "team_id", t.id(), "team_name", t.name(), "country_ud", t.countryId());
        }
        sb.append("</article>\n");
    }

    /** By type (fixtures, live, results) with league_id, team_id and days; or type=details with game_id. */
    private static String matches(Data d, Map<String, String> q, long now) {
        boolean details = "details".equals(q.get("type"));
        List<Match> hits = details ? d.matches.stream().filter(m -> m.id() == num(q.get("game_id"))).toList() : selected(d, q, now);
        StringBuilder sb = new StringBuilder("<matches>\n");
        for (Match m : hits) match(sb, m, details);
        return sb.append("</matches>\n").toString();
    }

    private static List<Match> selected(Data d, Map<String, String> q, long now) {
        List<Match> hits = new ArrayList<>();
        String type = q.get("type");
        for (Match m : d.matches) {
            if ((type == null || type.equals(m.type())) && fits(q, "league_id", m.league().id())
                    && fits(q, "country_id", m.league().country().id()) && fits(q, "team_id", m.home().id(), m.away().id())
                    && (!q.containsKey("days") || Math.abs(m.time().getTime() - now) <= num(q.get("days")) * 86_400_000L))
                hits.add(m);
        }
        return hits;
    }

    private static void match(StringBuilder sb, Match m, boolean withEvents) {
        tag(sb, "match", false, "game_id", m.id(), "score", m.score(), "game_status", m.status(), "game_minute", m.minute(),
                "game_time", date(m.time()), "hometeam_name", m.home().name(), "hometeam_id", m.home().id(),
                "hometeam_country_id", m.home().countryId(), "awayteam_name", m.away().name(), "awayteam_id", m.away().id(),
                "awayteam_country_id", m.away().countryId(), "league_id", m.league().id(), "league_name", m.league().name(),
                "game_round", m.round(), "country_id", m.league().country().id(), "country_name", m.league().country().name(),
                "odds1", m.odds1(), "oddsx", m.oddsx(), "odds2", m.odds2());
        int home = 0, away = 0;
        for (String[] e : withEvents ? m.events() : List.<String[]>of()) { // id minute team_id player_id player_name type
            boolean isHome = num(e[2]) == m.home().id(), goal = e[5].matches("n|o|p");
            if (goal && isHome) home++;
            if (goal && !isHome) away++;
            tag(sb, "match_detail", true, "id", e[0], "game_minute", e[1], "player_id", e[3], "player_name", e[4],
                    "team_id", e[2], "is_home", isHome ? 1 : 0, "is_away", isHome ? 0 : 1, "type", e[5],
                    "home_goals", goal ? home : "", "away_goals", goal ? away : "");
        }
        sb.append("</match>\n");
    }

    /** Countries with matches of the type within the days; with country_id, that country's leagues. */
    private static String matchCounts(Data d, Map<String, String> q, long now) {
        List<Match> hits = selected(d, q, now);
        StringBuilder sb = new StringBuilder("<matches>\n");
        if (q.containsKey("country_id")) {
            for (League l : d.leagues.values()) {
                long n = hits.stream().filter(m -> m.league() == l).count();
                if (n > 0)
                    tag(sb, "match", true, "league_id", l.id(), "league_name", l.name(), "country_id", l.country().id(), "count", n);
            }
        } else {
            for (Country c : d.countries.values()) {
                long n = hits.stream().filter(m -> m.league().country() == c).count();
                if (n > 0) tag(sb, "match", true, "country_id", c.id(), "country_name", c.name(), "count", n);
            }
        }
        return sb.append("</matches>\n").toString();
    }

    private static String teams(Data d, Map<String, String> q) {
        String part = q.getOrDefault("team_name", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<teams>\n");
        for (Team t : d.teams.values())
            if (t.name().toLowerCase(Locale.ROOT).contains(part) && fits(q, "team_id", t.id()))
                tag(sb, "team", true, "team_id", t.id(), "country_id", t.countryId(), "team_name", t.name(), "is_national", t.national());
        return sb.append("</teams>\n").toString();
    }

    /** Live matches, other matches and articles whose team names or headline hold the key. */
    private static String search(Data d, Map<String, String> q) {
        String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<sections>\n");
        if (!key.isEmpty()) {
            for (boolean live : new boolean[] {true, false})
                for (Match m : d.matches)
                    if (live == m.type().equals("live") && (m.home().name() + "\n" + m.away().name()).toLowerCase(Locale.ROOT).contains(key))
                        tag(sb, live ? "live" : "match", true, "game_id", m.id(), "game_time", date(m.time()),
                                "hometeam_name", m.home().name(), "awayteam_name", m.away().name());
            for (Article a : d.articles.values())
                if (a.headline().toLowerCase(Locale.ROOT).contains(key))
                    tag(sb, "article", true, "id", a.id(), "articledate", date(a.date()), "headline", a.headline());
        }
        return sb.append("</sections>\n").toString();
    }

    // ---- web pages ----

    /** The league tables: the leagues, or with league_id that league's table from its finished matches. */
    private static String leaguePage(Data d, Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Stillinger</title></head><body>\n");
        League league = q.containsKey("league_id") ? d.leagues.get(num(q.get("league_id"))) : null;
        if (league == null) {
            sb.append("<h1>Stillinger</h1>\n<ul>\n");
            for (League l : d.leagues.values())
                sb.append("<li><a href=\"?league_id=").append(l.id()).append("\">").append(esc(l.name())).append(" (")
                        .append(esc(l.country().name())).append(")</a></li>\n");
            return sb.append("</ul>\n</body></html>\n").toString();
        }
        Map<Team, int[]> table = new LinkedHashMap<>(); // played, goal difference, points
        for (Match m : d.matches) {
            if (m.league() != league || !m.type().equals("results") || m.status() == 177) continue;
            String[] s = m.score().split("-");
            int h = num(s[0].trim()), a = num(s[1].trim());
            int[] th = table.computeIfAbsent(m.home(), t -> new int[3]), ta = table.computeIfAbsent(m.away(), t -> new int[3]);
            th[0]++; ta[0]++; th[1] += h - a; ta[1] += a - h;
            th[2] += h > a ? 3 : h == a ? 1 : 0;
            ta[2] += a > h ? 3 : h == a ? 1 : 0;
        }
        List<Map.Entry<Team, int[]>> rows = new ArrayList<>(table.entrySet());
        rows.sort((x, y) -> x.getValue()[2] != y.getValue()[2] ? y.getValue()[2] - x.getValue()[2] : y.getValue()[1] - x.getValue()[1]);
        sb.append("<h1>").append(esc(league.name())).append("</h1>\n<table>\n<tr><th>Hold</th><th>K</th><th>+/-</th><th>P</th></tr>\n");
        for (Map.Entry<Team, int[]> r : rows)
            sb.append("<tr><td>").append(esc(r.getKey().name())).append("</td><td>").append(r.getValue()[0]).append("</td><td>")
                    .append(r.getValue()[1]).append("</td><td>").append(r.getValue()[2]).append("</td></tr>\n");
        return sb.append("</table>\n<p><a href=\"?\">Alle ligaer</a></p>\n</body></html>\n").toString();
    }

    /** The bet page: coming matches with odds; a banner number in the query is named. */
    private static String betPage(Data d, Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Odds</title></head><body>\n<h1>Odds</h1>\n");
        if (q.containsKey("banner")) sb.append("<p>Fra banner ").append(esc(q.get("banner"))).append("</p>\n");
        sb.append("<ul>\n");
        for (Match m : d.matches)
            if (!m.type().equals("results") && !m.odds1().isEmpty())
                sb.append("<li>").append(esc(m.home().name() + " - " + m.away().name())).append(": 1 ").append(esc(m.odds1()))
                        .append(" X ").append(esc(m.oddsx())).append(" 2 ").append(esc(m.odds2())).append("</li>\n");
        return sb.append("</ul>\n</body></html>\n").toString();
    }

    // ---- push subscriptions ----

    private static void subscriptions(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        String header = ex.getRequestHeaders().getFirst("gcmregid");
        if (path.startsWith("/android/subscriptions")) {
            String user = q.getOrDefault("user_id", header == null ? "" : header);
            StringJoiner json = new StringJoiner(",", "{\"result\":[", "]}\n");
            synchronized (SUBSCRIPTIONS) {
                for (String s : SUBSCRIPTIONS.getOrDefault(user, Set.of())) {
                    String[] f = s.split("\\|");
                    json.add("{\"type\":\"" + f[0] + "\",\"ext_id\":\"" + f[1] + "\"}");
                }
            }
            send(ex, 200, "application/json", json.toString());
            return;
        }
        String regId = header != null && !header.isBlank() ? header.trim() : body;
        String type = q.get("type"), extId = q.get("ext_id");
        if (regId.isEmpty() || !TYPES.contains(type) || extId == null || !extId.matches("\\d+"))
            throw new IllegalArgumentException("needs a registration id, a type of " + TYPES + " and a numeric ext_id");
        synchronized (SUBSCRIPTIONS) {
            Set<String> set = SUBSCRIPTIONS.computeIfAbsent(regId, k -> new LinkedHashSet<>());
            if (path.startsWith("/android/subscribe")) set.add(type + "|" + extId);
            else set.remove(type + "|" + extId);
        }
        send(ex, 201, "text/plain", "OK");
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Writes an element with its attributes (name, value pairs; a null value is left out), open or empty. */
    private static void tag(StringBuilder sb, String name, boolean empty, Object... attributes) {
        sb.append('<').append(name);
        for (int i = 0; i < attributes.length; i += 2)
            if (attributes[i + 1] != null) sb.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1].toString())).append('"');
        sb.append(empty ? "/>\n" : ">\n");
    }

    /** Escapes for XML and HTML text and attribute values. */
    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&apos;");
                case '\n', '\r', '\t' -> sb.append("&#").append((int) c).append(';');
                default -> { if (c >= 0x20) sb.append(c); }
            }
        }
        return sb.toString();
    }

    private static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** A relative time of the data file: "+N"/"-N" minutes from now, or "+Nd HH:mm" N days from today at HH:mm. */
    static Date when(String text, long now) {
        Matcher m = DAY_TIME.matcher(text.trim());
        if (!m.matches()) return new Date(now + Long.parseLong(text.trim()) * 60_000L);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
        c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static boolean fits(Map<String, String> q, String key, int... values) {
        String v = q.get(key);
        if (v == null || v.isBlank()) return true;
        return Arrays.stream(values).anyMatch(x -> x == num(v));
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String s : list == null ? new String[0] : list.split(","))
            if (s.trim().matches("\\d+")) ids.add(num(s));
        return ids;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    /** Decodes %XX and + as UTF-8; text that is not UTF-8 (raw ISO-8859-1 bytes of a request line) as ISO-8859-1. */
    private static String decode(String s) {
        byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer out = ByteBuffer.allocate(in.length);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '+') out.put((byte) ' ');
            else if (in[i] == '%' && i + 2 < in.length && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.put((byte) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else out.put(in[i]);
        }
        out.flip();
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(out.duplicate()).toString();
        } catch (CharacterCodingException e) {
            return StandardCharsets.ISO_8859_1.decode(out).toString();
        }
    }
}
