/*
 * Replacement server standing in for the app's three API hosts and its chat push; not the real back end.
 * One JDK HttpServer on 127.0.0.1 answers all of them, since their paths don't collide:
 *   app-api.example/api/  -> /api/kopapp/..., /api/kelawx/..., /api/download/<file>
 *   feed-api.example/     -> /news/page/{start}/{end} (POST) and the news pages /news/<id>.html
 *   study-api.example     -> /user/..., /login, /study/...
 *   chat push             -> /hx/messages?user=<chat user name> (each queued message returned once)
 *   images                -> /img/.../<name>.png (small solid-colour PNGs)
 * Point the app at it with the system property kopapp.server = getBaseUrl(). Its data comes from the
 * JSON files in stubs/server/resources/kopapp-stub/; users, plans, processes and queued messages live
 * in the instance, so every start(...) gives a fresh server.
 */
package com.valvidor.kopapp.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.valvidor.kopapp.stubserver.StubData.NS_INSTANCE;
import static com.valvidor.kopapp.stubserver.StubData.NS_KIND;
import static com.valvidor.kopapp.stubserver.StubData.NS_PROCESS;
import static com.valvidor.kopapp.stubserver.StubData.NS_PROPERTY;
import static com.valvidor.kopapp.stubserver.StubData.afterHash;
import static com.valvidor.kopapp.stubserver.StubData.iri;

public class KopStubServer {
    static final int PAGE_SIZE = 5;
    static final String FORM_COMPONENT = "http://www.valvidor.com/windows/basic/AppSettingStructure_Platform#KopForm";

    private static final Gson GSON = new Gson();
    private final StubData data = StubData.load();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new HashMap<>();
    private final Map<String, List<JsonObject>> queues = new HashMap<>();
    private final Map<String, Integer> recommendCursor = new HashMap<>();
    private int lastId;
    private HttpServer server;
    private ExecutorService executor;

    static class User {
        String userId, code, openId, account, password, nickName, portrait, level, education;
        Integer age;
        List<Plan> plans = new ArrayList<>();
        String removedDay;
        Set<String> removedToday = new HashSet<>();
    }

    static class Plan {
        String id, name, createTime;
        List<PlanContent> contents = new ArrayList<>();
    }

    static class PlanContent {
        String id, contentId;
        boolean memory, comprehend;
    }

    static class Instance {
        String id, classIri, userId, hxUser, lastData;
        StubData.Process process;
        int step;
    }

    static class Task {
        String id, data;
        Instance instance;
        JsonObject form;
        boolean closed;
    }

    /** Every request body field an endpoint reads (absent ones stay null). */
    static class Par {
        String account, password, userId, education, level, name, planId, contentId, id, planContentId;
        String processId, taskId, hxuserId, data, nickName, portrait, openId;
        Integer age;
        List<StubData.Content> content;
        Par info, userInfo;
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private KopStubServer() {
        for (StubData.Account a : data.accounts) {
            User u = newUser(a.userId);
            u.account = a.account;
            u.password = a.password;
            u.nickName = a.nickName;
            u.openId = a.openId;
            u.code = a.code != null ? a.code : u.code;
            for (StubData.SeedPlan sp : a.plans) {
                addPlan(u, sp.name, sp.content).createTime = sp.createTime;
            }
        }
    }

    /** Starts a fresh server on 127.0.0.1; port 0 takes a free port. */
    public static KopStubServer start(int port) throws IOException {
        KopStubServer s = new KopStubServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kop-stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for the kopapp.server setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        KopStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("kopapp replacement server at " + s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body, base);
            }
            if (reply == null) {
                reply = json(404, error("没有这个接口: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()));
            }
        } catch (RuntimeException e) {
            reply = json(500, error(e.toString()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (String cookie : reply.cookies) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String method, String path, Map<String, String> q, String body, String base) {
        if (path.startsWith("/api/")) {
            return app(method, path.substring(5), q, body, base);
        }
        if (path.equals("/hx/messages") && method.equals("GET")) {
            return ok(messages(q.get("user")));
        }
        if (path.startsWith("/news/")) {
            return news(method, path.substring(6), base);
        }
        if (path.startsWith("/img/") && path.endsWith(".png") && method.equals("GET")) {
            return new Reply(200, "image/png", Png.solid(48, 0x404040 | (path.hashCode() & 0x7f7f7f)));
        }
        return study(method, path.substring(1), q, body, base);
    }

    /** APP host: http://app-api.example/api/ */
    private Reply app(String method, String path, Map<String, String> q, String body, String base) {
        switch (method + " " + path) {
            case "GET kopapp/getapprecaitelist":
                return ok(poemList(poemsOf(q.get("data"))));
            case "GET kopapp/getapprecaitedetail":
                return ok(poemDetail(data.poem(q.get("iri"))));
            case "GET kopapp/getfiltrate":
                return ok(filtrate());
            case "GET kopapp/getfiltrateresult":
                return ok(filtrateResult(q));
            case "GET kopapp/searchresult":
                return ok(search(q.get("key"), intOf(q.get("page")), q.get("searchType")));
            case "GET kopapp/getauthordetail":
                return ok(authorDetail(data.author(q.get("iri")), base));
            case "GET kopapp/getauthorproductionlist":
                return ok(authorWorks(afterHash(q.get("iri"))));
            case "GET kopapp/getpushprocess":
                return ok(pushProcess(q.get("processName")));
            case "GET kopapp/appupdateinfo":
                return ok(obj("version", data.app.version, "path", "download/" + data.app.file));
            case "GET kelawx/classify":
                return ok(classify());
            case "GET kelawx/classifybyiri":
                return ok(classifyByIri(decodeFully(q.get("iri"))));
            case "GET kelawx/start":
                return ok(startProcess(q));
            case "GET kelawx/gettaskdata":
                return ok(taskData(tasks.get(q.get("taskId"))));
            case "POST kelawx/nexttask":
                return ok(nextTask(par(body)));
            default:
                if (method.equals("GET") && path.equals("download/" + data.app.file)) {
                    return new Reply(200, "application/vnd.android.package-archive", updateFile());
                }
                return null;
        }
    }

    /** STUDY host: https://study-api.example */
    private Reply study(String method, String path, Map<String, String> q, String body, String base) {
        switch (method + " " + path) {
            case "GET user/login/wx/oauth":
                return session(weChatLogin(q.get("code")));
            case "GET study/user/info":
                User u = users.get(q.get("userId"));
                return ok(u == null ? result(1, null) : result(0, userInfo(u, base)));
            case "POST login":
                return session(accountLogin(par(body), base));
            case "POST user/register":
                return ok(register(par(body), base));
            case "PUT study/user":
                return ok(updateUser(par(body)));
            case "POST study/plan":
                return ok(newPlan(par(body)));
            case "DELETE study/plan":
                return ok(deletePlan(par(body)));
            case "GET study/plan/details":
                return ok(planDetails(findPlan(q.get("planId"))));
            case "POST study/plan/content":
                return ok(updatePlan(par(body)));
            case "DELETE study/plan/content":
                return ok(deleteContent(par(body)));
            case "DELETE study/plan/task":
                return ok(deleteTodayTask(par(body)));
            default:
                break;
        }
        if (!method.equals("GET")) {
            return null;
        }
        String[] seg = path.split("/");
        if (path.startsWith("user/hx/") && seg.length == 4) {
            User u = users.get(seg[3]);
            return ok(u == null ? result(1, null) : result(0, credentials(u)));
        }
        if (path.startsWith("study/plan/list/") && seg.length == 4) {
            return ok(planList(users.get(seg[3])));
        }
        if (path.startsWith("study/plan/content/recommend/") && seg.length == 5) {
            return ok(recommendations(users.get(seg[4])));
        }
        if (path.startsWith("study/content/search/")) {
            return ok(contentSearch(path.substring("study/content/search/".length())));
        }
        if (path.startsWith("study/plan/tasks/") && seg.length == 4) {
            return ok(todayTasks(users.get(seg[3])));
        }
        return null;
    }

    /** FEED host: http://feed-api.example/ */
    private Reply news(String method, String rest, String base) {
        List<StubData.News> sorted = new ArrayList<>(data.news);
        Collections.sort(sorted, (a, b) -> b.time.compareTo(a.time));
        String[] seg = rest.split("/");
        if (method.equals("POST") && seg.length == 3 && seg[0].equals("page")) {
            int start = Math.max(0, intOf(seg[1]));
            int end = Math.min(sorted.size(), intOf(seg[2]));
            JsonArray list = new JsonArray();
            for (int i = start; i < end; i++) {
                StubData.News n = sorted.get(i);
                list.add(obj("title", n.title, "url", base + "/news/" + n.id + ".html", "time", n.time));
            }
            return ok(obj("list", list));
        }
        for (StubData.News n : sorted) {
            if (method.equals("GET") && rest.equals(n.id + ".html")) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(n.title).append("</title></head><body><h1>").append(n.title)
                        .append("</h1><p>").append(n.time).append("</p>");
                for (String p : n.body) {
                    html.append("<p>").append(p).append("</p>");
                }
                return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- poems and authors

    /** The data of getapprecaitelist: "[<iri>]", "[iri1,iri2]" or a bare IRI. */
    private List<StubData.Poem> poemsOf(String list) {
        List<StubData.Poem> out = new ArrayList<>();
        String s = list == null ? "" : list.trim();
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        for (String part : s.split(",")) {
            String one = part.trim();
            if (one.startsWith("<") && one.endsWith(">")) {
                one = one.substring(1, one.length() - 1);
            }
            StubData.Poem p = one.isEmpty() ? null : data.poem(one);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject poemList(List<StubData.Poem> poems) {
        JsonArray info = new JsonArray();
        for (StubData.Poem p : poems) {
            info.add(obj("localname", v("uri", iri(p)), "poemname", lit(p.title), "wordname", lit(p.wordname),
                    "authorname", lit(p.author), "original", lit(p.text), "dynasty", v("uri", NS_INSTANCE + p.dynasty)));
        }
        return info(info);
    }

    private JsonObject poemDetail(StubData.Poem p) {
        JsonArray info = new JsonArray();
        if (p != null) {
            info.add(row("KOP内容", p.text, null));
            info.add(row(NS_PROPERTY + "作者", p.author + "（" + p.dynasty + "）", null));
            info.add(row(NS_PROPERTY + "体裁", p.type + "·" + p.shape, null));
            for (StubData.Row r : p.rows) {
                info.add(row(NS_PROPERTY + r.label, r.content, r.source));
            }
        }
        return info(info);
    }

    private JsonObject authorDetail(StubData.Author a, String base) {
        JsonArray info = new JsonArray();
        if (a != null) {
            List<String> works = new ArrayList<>();
            for (StubData.Poem p : poemsBy(a.name)) {
                works.add("《" + fullTitle(p) + "》");
            }
            info.add(row(NS_PROPERTY + "姓名", a.name, null));
            info.add(row(NS_PROPERTY + "人物形象", base + "/img/author/" + a.id + ".png", null));
            info.add(row(NS_PROPERTY + "字号", a.courtesy, null));
            info.add(row(NS_PROPERTY + "朝代", a.dynasty, null));
            info.add(row(NS_PROPERTY + "生卒年", a.life, null));
            info.add(row(NS_PROPERTY + "简介", a.intro, null));
            info.add(row(NS_PROPERTY + "代表作", String.join("、", works), null));
        }
        return info(info);
    }

    private JsonObject authorWorks(String name) {
        JsonArray info = new JsonArray();
        for (StubData.Poem p : poemsBy(name)) {
            info.add(obj("iri", v("uri", iri(p)), "gsc", lit(p.title), "cpm", lit(p.wordname == null ? "" : p.wordname),
                    "author", lit(p.author), "dynasty", lit(p.dynasty)));
        }
        return info(info);
    }

    private List<StubData.Poem> poemsBy(String author) {
        List<StubData.Poem> out = new ArrayList<>();
        for (StubData.Poem p : data.poems) {
            if (p.author.equals(author)) {
                out.add(p);
            }
        }
        return out;
    }

    private static String category(StubData.Poem p, String name) {
        return name.equals("type") ? p.type : name.equals("dynasty") ? p.dynasty : p.shape;
    }

    /** Options of the filter panel: list = NS_INSTANCE + name, type ends in type / dynasty / shape. */
    private JsonObject filtrate() {
        JsonArray info = new JsonArray();
        for (String cat : new String[]{"type", "dynasty", "shape"}) {
            Set<String> names = new LinkedHashSet<>();
            for (StubData.Poem p : data.poems) {
                names.add(category(p, cat));
            }
            for (String name : names) {
                info.add(obj("type", v("uri", NS_PROPERTY + cat), "list", v("uri", NS_INSTANCE + name)));
            }
        }
        return info(info);
    }

    private JsonObject filtrateResult(Map<String, String> q) {
        List<StubData.Poem> hits = new ArrayList<>();
        for (StubData.Poem p : data.poems) {
            boolean match = true;
            for (String cat : new String[]{"type", "dynasty", "shape"}) {
                String want = q.get(cat + "Iri");
                if (want != null && !want.trim().isEmpty() && !afterHash(want).equals(category(p, cat))) {
                    match = false;
                }
            }
            if (match) {
                hits.add(p);
            }
        }
        return poemList(page(hits, intOf(q.get("page"))));
    }

    /** searchType is the app's spinner label: 诗词名称, 诗词内容 or 诗词作者. */
    private JsonObject search(String key, int page, String type) {
        JsonArray info = new JsonArray();
        key = key == null ? "" : key.trim();
        if (key.isEmpty()) {
            return info(info);
        }
        if ("诗词作者".equals(type)) {
            List<StubData.Author> hits = new ArrayList<>();
            for (StubData.Author a : data.authors) {
                if (a.name.contains(key)) {
                    hits.add(a);
                }
            }
            for (StubData.Author a : page(hits, page)) {
                info.add(obj("localname", v("uri", NS_INSTANCE + a.name), "author", lit(a.name), "dynasty", v("uri", NS_INSTANCE + a.dynasty)));
            }
        } else if ("诗词名称".equals(type) || "诗词内容".equals(type)) {
            List<StubData.Poem> hits = new ArrayList<>();
            for (StubData.Poem p : data.poems) {
                if ("诗词内容".equals(type) ? p.text.contains(key) : fullTitle(p).contains(key)) {
                    hits.add(p);
                }
            }
            for (StubData.Poem p : page(hits, page)) {
                info.add(obj("localname", v("uri", iri(p)), "poem", v("uri", iri(p)), "poemname", lit(p.title), "wordname", lit(p.wordname),
                        "author", lit(p.author), "dynasty", v("uri", NS_INSTANCE + p.dynasty), "content", lit(p.text)));
            }
        }
        return info(info);
    }

    private static String fullTitle(StubData.Poem p) {
        return p.wordname == null ? p.title : p.wordname + "·" + p.title;
    }

    // ---------------------------------------------------------------- processes and chat push

    private StubData.Process process(String nameOrIri) {
        String name = afterHash(nameOrIri);
        for (StubData.Process p : data.processes) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject pushProcess(String name) {
        JsonArray info = new JsonArray();
        StubData.Process p = process(name);
        if (p != null) {
            info.add(obj("piri", v("uri", NS_PROCESS + p.name)));
        }
        return info(info);
    }

    private JsonObject classify() {
        JsonArray bindings = new JsonArray();
        for (StubData.Kind k : data.kinds) {
            bindings.add(obj("iri", v("uri", NS_KIND + k.name), "name", lit(k.name)));
        }
        return processResult(0, sparql(new String[]{"iri", "name"}, bindings));
    }

    private JsonObject classifyByIri(String kindIri) {
        JsonArray bindings = new JsonArray();
        for (StubData.Kind k : data.kinds) {
            if (kindIri != null && kindIri.startsWith(NS_KIND) && afterHash(kindIri).equals(k.name)) {
                for (String name : k.processes) {
                    bindings.add(obj("piri", v("uri", NS_PROCESS + name), "pname", lit(process(name).label), "pid", lit(name)));
                }
            }
        }
        return processResult(bindings.size() > 0 ? 0 : 1, sparql(new String[]{"piri", "pname", "pid"}, bindings));
    }

    /** kelawx/start: a new instance and its first task, whose message is queued for the chat user. */
    private JsonObject startProcess(Map<String, String> q) {
        StubData.Process p = process(q.get("processId"));
        if (p == null) {
            return processResult(1, obj("error", "没有这个流程"));
        }
        Instance in = new Instance();
        in.id = "pi-" + (++lastId);
        in.process = p;
        in.classIri = decodeFully(q.get("classiri"));
        in.userId = q.get("userId");
        in.hxUser = q.get("hxuserId");
        if ((in.hxUser == null || in.hxUser.isEmpty()) && users.containsKey(in.userId)) {
            in.hxUser = users.get(in.userId).code;
        }
        return processResult(0, obj("processInstanceId", in.id, "taskId", newTask(in).id, "processName", p.name));
    }

    private Task newTask(Instance in) {
        Task t = new Task();
        t.id = "task-" + (++lastId);
        t.instance = in;
        t.form = form(in, in.process.steps.get(in.step));
        tasks.put(t.id, t);
        if (in.hxUser != null && !in.hxUser.isEmpty()) {
            JsonObject message = obj("messageId", t.id, "processInstanceId", in.id, "taskInstanceId", t.id, "processName", in.process.name);
            JsonObject m = obj("msgId", "msg-" + (++lastId), "time", System.currentTimeMillis(), "text", GSON.toJson(message));
            if (!queues.containsKey(in.hxUser)) {
                queues.put(in.hxUser, new ArrayList<JsonObject>());
            }
            queues.get(in.hxUser).add(m);
        }
        return t;
    }

    /** The task's form, the data of ProcessFormDataModel.info. */
    private JsonObject form(Instance in, StubData.Step step) {
        JsonObject d = new JsonObject();
        if (step.kind.equals("recommend")) {
            d.add("useVars", useVar("data", "[" + String.join(",", recommend(in, step.count)) + "]"));
        } else if (step.kind.equals("daily")) {
            StubData.Poem p = data.poems.get(LocalDate.now().getDayOfYear() % data.poems.size());
            d.add("useVars", useVar("sentence", "每日一句：" + firstSentence(p.text) + "——" + p.dynasty + "·" + p.author + "《" + fullTitle(p) + "》"));
        } else if (step.kind.equals("answer")) {
            d.add("useVars", useVar("answer", answer(in.lastData, in.process.steps.get(in.step - 1).fields)));
        } else if (step.kind.equals("form")) {
            JsonArray cfg = new JsonArray();
            JsonArray rows = new JsonArray();
            for (int i = 0; i < step.fields.size(); i++) {
                cfg.add(obj("s", v("uri", NS_PROCESS + in.process.name), "p", v("uri", NS_PROPERTY + "field" + (i + 1)), "v", lit(step.fields.get(i))));
                rows.add(obj("title", lit(step.title), "date", lit(LocalDate.now().toString()), "label", lit(step.fields.get(i)), "type", lit("text")));
            }
            d.add("useComponent", obj("componentType", FORM_COMPONENT, "handCommit", true,
                    "componentCfg", obj("data", obj("jsonResult", sparql(new String[]{"s", "p", "v"}, cfg))),
                    "componentData", obj("data", obj("jsonResult", sparql(new String[]{"title", "date", "label", "type"}, rows)))));
        }
        return d;
    }

    /** The next poems for this user that are not in the user's plans, in turn. */
    private List<String> recommend(Instance in, int count) {
        Set<String> planned = plannedContentIds(users.get(in.userId));
        List<StubData.Poem> pool = new ArrayList<>();
        for (StubData.Poem p : data.poems) {
            if (!planned.contains(p.id)) {
                pool.add(p);
            }
        }
        if (pool.isEmpty()) {
            pool.addAll(data.poems);
        }
        String key = in.userId != null ? in.userId : String.valueOf(in.hxUser);
        int start = recommendCursor.containsKey(key) ? recommendCursor.get(key) : 0;
        int n = Math.min(count, pool.size());
        List<String> iris = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            iris.add(iri(pool.get((start + i) % pool.size())));
        }
        recommendCursor.put(key, start + n);
        return iris;
    }

    private static String firstSentence(String text) {
        for (int i = 0; i < text.length(); i++) {
            if ("。？！".indexOf(text.charAt(i)) >= 0) {
                return text.substring(0, i + 1);
            }
        }
        return text;
    }

    /** Answers the submitted query form: the works of the poets and the poems it names. */
    private String answer(String submitted, List<String> labels) {
        List<String> words = new ArrayList<>();
        try {
            strings(submitted == null ? null : JsonParser.parseString(submitted), words);
        } catch (JsonParseException e) {
            words.add(submitted);
        }
        words.removeAll(labels);
        String query = String.join(" ", words).trim();
        if (query.isEmpty()) {
            return "没有收到查询内容，请输入诗人姓名或诗词题目";
        }
        StringBuilder sb = new StringBuilder();
        for (StubData.Author a : data.authors) {
            if (query.contains(a.name)) {
                List<String> works = new ArrayList<>();
                for (StubData.Poem p : poemsBy(a.name)) {
                    works.add("《" + fullTitle(p) + "》");
                }
                sb.append(a.name).append("（").append(a.dynasty).append("）的作品：").append(String.join("、", works)).append("。");
            }
        }
        for (StubData.Poem p : data.poems) {
            if (query.contains(p.title) || (p.wordname != null && query.contains(p.wordname))) {
                sb.append("《").append(fullTitle(p)).append("》").append(p.dynasty).append("·").append(p.author)
                        .append("：").append(p.text);
            }
        }
        return sb.length() > 0 ? sb.toString() : "没有找到与“" + query + "”相关的诗词";
    }

    private static void strings(JsonElement e, List<String> out) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonPrimitive()) {
            out.add(e.getAsString().trim());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                strings(x, out);
            }
        } else {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                strings(x.getValue(), out);
            }
        }
    }

    private JsonObject taskData(Task t) {
        return obj("info", obj("status", t == null ? 1 : 0, "success", t != null, "data", t == null ? new JsonObject() : t.form));
    }

    /** kelawx/nexttask: records the submitted data, closes the task and opens the next step's task. */
    private JsonObject nextTask(Par body) {
        Par p = body == null ? null : body.info;
        Task t = p == null ? null : tasks.get(p.taskId);
        JsonObject info = new JsonObject();
        boolean ok = t != null && !t.closed && (p.processId == null || p.processId.isEmpty() || p.processId.equals(t.instance.id));
        if (ok) {
            Instance in = t.instance;
            t.closed = true;
            t.data = p.data;
            in.lastData = p.data;
            if ((in.hxUser == null || in.hxUser.isEmpty()) && p.hxuserId != null) {
                in.hxUser = p.hxuserId;
            }
            in.step++;
            if (in.step < in.process.steps.size()) {
                info.addProperty("nextTaskId", newTask(in).id);
            }
            info.addProperty("processInstanceId", in.id);
            info.addProperty("finished", in.step >= in.process.steps.size());
        }
        info.addProperty("status", ok ? 0 : 1);
        info.addProperty("success", ok);
        return obj("info", info);
    }

    private JsonArray messages(String user) {
        JsonArray out = new JsonArray();
        List<JsonObject> queued = user == null ? null : queues.remove(user);
        if (queued != null) {
            for (JsonObject m : queued) {
                out.add(m);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- users and plans

    private User newUser(String userId) {
        User u = new User();
        u.userId = userId;
        for (int n = 10001; u.userId == null || users.containsKey(u.userId); n++) {
            u.userId = String.valueOf(n);
        }
        u.code = "kop" + u.userId;
        users.put(u.userId, u);
        return u;
    }

    private User userByOpenId(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.openId)) {
                return u;
            }
        }
        User u = newUser(null);
        u.openId = openId;
        u.nickName = "微信用户" + u.userId;
        return u;
    }

    private JsonObject weChatLogin(String code) {
        if (code == null || code.trim().isEmpty()) {
            JsonObject r = result(1, null);
            r.addProperty("msg", "微信授权码为空");
            return r;
        }
        return result(0, obj("userId", userByOpenId(code.trim()).userId));
    }

    /** A login answer that names its user sets that user's two session cookies. */
    private Reply session(JsonObject answer) {
        Reply reply = ok(answer);
        JsonElement d = answer.get("data");
        if (d != null && d.isJsonObject() && d.getAsJsonObject().has("userId")) {
            reply.cookies.add("JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
            reply.cookies.add("KOP_USER=" + d.getAsJsonObject().get("userId").getAsString() + "; Path=/");
        }
        return reply;
    }

    private JsonObject userInfo(User u, String base) {
        return obj("nickName", u.nickName, "portrait", u.portrait != null ? u.portrait : base + "/img/user/" + u.userId + ".png",
                "level", u.level, "education", u.education, "age", u.age);
    }

    private JsonObject credentials(User u) {
        return obj("username", u.code, "password", u.code);
    }

    /** The answer of POST login and user/register (UserLoginModel / WeChatRegisterModel). */
    private JsonObject loginAnswer(User u, String base) {
        JsonObject r = result(0, obj("userId", u.userId, "userInfo", userInfo(u, base)));
        r.addProperty("code", u.code);
        return r;
    }

    private JsonObject accountLogin(Par p, String base) {
        for (User u : users.values()) {
            if (p != null && u.account != null && u.account.equals(p.account) && u.password.equals(p.password)) {
                return loginAnswer(u, base);
            }
        }
        JsonObject r = result(1, null);
        r.addProperty("msg", "用户名或密码错误");
        return r;
    }

    private JsonObject register(Par p, String base) {
        Par info = p == null ? null : p.userInfo;
        if (info == null || info.openId == null || info.openId.trim().isEmpty()) {
            JsonObject r = result(1, null);
            r.addProperty("msg", "注册信息不完整");
            return r;
        }
        User u = userByOpenId(info.openId.trim());
        if (info.nickName != null && !info.nickName.isEmpty()) {
            u.nickName = info.nickName;
        }
        if (info.portrait != null && !info.portrait.isEmpty()) {
            u.portrait = info.portrait;
        }
        return loginAnswer(u, base);
    }

    private JsonObject updateUser(Par p) {
        User u = p == null ? null : users.get(p.userId);
        if (u == null) {
            return result(1, false);
        }
        u.level = p.level;
        u.education = p.education;
        u.age = p.age;
        return result(0, true);
    }

    private Plan addPlan(User u, String name, List<StubData.Content> content) {
        Plan plan = new Plan();
        plan.id = "plan-" + (++lastId);
        plan.name = name;
        plan.createTime = LocalDate.now().toString();
        setContents(plan, content);
        u.plans.add(plan);
        return plan;
    }

    /** Replaces the plan's contents, keeping the id of a poem that stays in it. */
    private void setContents(Plan plan, List<StubData.Content> content) {
        List<PlanContent> next = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (StubData.Content c : content == null ? new ArrayList<StubData.Content>() : content) {
            StubData.Poem poem = c.contentId == null ? null : data.poem(c.contentId);
            if (poem == null || !seen.add(poem.id)) {
                continue;
            }
            PlanContent pc = null;
            for (PlanContent old : plan.contents) {
                if (old.contentId.equals(poem.id)) {
                    pc = old;
                }
            }
            if (pc == null) {
                pc = new PlanContent();
                pc.id = "pc-" + (++lastId);
                pc.contentId = poem.id;
            }
            pc.memory = c.memory;
            pc.comprehend = c.comprehend;
            next.add(pc);
        }
        plan.contents = next;
    }

    private User ownerOf(Plan plan) {
        for (User u : users.values()) {
            if (u.plans.contains(plan)) {
                return u;
            }
        }
        return null;
    }

    private Plan findPlan(String planId) {
        for (User u : users.values()) {
            for (Plan p : u.plans) {
                if (p.id.equals(planId)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static Set<String> plannedContentIds(User u) {
        Set<String> ids = new HashSet<>();
        if (u != null) {
            for (Plan p : u.plans) {
                for (PlanContent pc : p.contents) {
                    ids.add(pc.contentId);
                }
            }
        }
        return ids;
    }

    private JsonObject planList(User u) {
        if (u == null) {
            return result(1, null);
        }
        JsonArray list = new JsonArray();
        for (Plan p : u.plans) {
            list.add(obj("id", p.id, "name", p.name, "createTime", p.createTime));
        }
        return result(0, list);
    }

    private JsonObject newPlan(Par p) {
        User u = p == null ? null : users.get(p.userId);
        if (u == null || p.name == null || p.name.trim().isEmpty()) {
            return result(1, null);
        }
        return result(0, addPlan(u, p.name.trim(), p.content).id);
    }

    private JsonObject deletePlan(Par p) {
        Plan plan = p == null ? null : findPlan(p.planId);
        if (plan == null) {
            return result(1, null);
        }
        ownerOf(plan).plans.remove(plan);
        return result(0, plan.id);
    }

    private JsonObject planDetails(Plan plan) {
        if (plan == null) {
            return result(1, null);
        }
        JsonArray list = new JsonArray();
        for (PlanContent pc : plan.contents) {
            list.add(studyItem(data.poem(pc.contentId), pc.id, pc.id, pc.memory, pc.comprehend, null));
        }
        return result(0, list);
    }

    private JsonObject updatePlan(Par p) {
        Plan plan = p == null ? null : findPlan(p.planId);
        if (plan == null) {
            return result(1, false);
        }
        if (p.name != null && !p.name.trim().isEmpty()) {
            plan.name = p.name.trim();
        }
        setContents(plan, p.content);
        return result(0, true);
    }

    private JsonObject deleteContent(Par p) {
        Plan plan = p == null ? null : findPlan(p.planId);
        boolean removed = false;
        if (plan != null) {
            for (Iterator<PlanContent> it = plan.contents.iterator(); it.hasNext(); ) {
                PlanContent pc = it.next();
                if (p.id != null ? pc.id.equals(p.id) : pc.contentId.equals(p.contentId)) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return result(removed ? 0 : 1, removed);
    }

    private JsonObject recommendations(User u) {
        if (u == null) {
            return result(1, null);
        }
        Set<String> planned = plannedContentIds(u);
        JsonArray list = new JsonArray();
        for (StubData.Poem p : data.poems) {
            if (!planned.contains(p.id) && list.size() < PAGE_SIZE) {
                list.add(studyItem(p, p.id, null, true, true, null));
            }
        }
        return result(0, list);
    }

    /** study/content/search/{text}: poems whose title, tune name, author or text holds the text. */
    private JsonObject contentSearch(String text) {
        JsonArray list = new JsonArray();
        text = text.trim();
        for (StubData.Poem p : data.poems) {
            if (!text.isEmpty() && (fullTitle(p).contains(text) || p.author.contains(text) || p.text.contains(text))) {
                list.add(studyItem(p, p.id, null, true, true, null));
            }
        }
        return result(0, list);
    }

    private static String todayId(User u) {
        return "today-" + u.userId + "-" + LocalDate.now();
    }

    /** Today's tasks: the contents of all the user's plans less those deleted today; done when nothing is left to study. */
    private JsonObject todayTasks(User u) {
        if (u == null) {
            return result(1, null);
        }
        String day = LocalDate.now().toString();
        if (!day.equals(u.removedDay)) {
            u.removedDay = day;
            u.removedToday.clear();
        }
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Plan plan : u.plans) {
            for (PlanContent pc : plan.contents) {
                if (!u.removedToday.contains(pc.id) && seen.add(pc.contentId)) {
                    list.add(studyItem(data.poem(pc.contentId), pc.id, pc.id, pc.memory, pc.comprehend,
                            pc.memory || pc.comprehend ? "UNFINISHED" : "FINISHED"));
                }
            }
        }
        // While there is something to study, the plan carries its study test.
        return result(0, obj("id", todayId(u), "surveyId", list.size() > 0 ? "survey-" + u.userId + "-" + day : null, "contentInfoList", list));
    }

    private JsonObject deleteTodayTask(Par p) {
        for (User u : users.values()) {
            if (p == null || (p.id != null && !p.id.equals(todayId(u)))) {
                continue;
            }
            for (Plan plan : u.plans) {
                for (PlanContent pc : plan.contents) {
                    if (pc.id.equals(p.planContentId)) {
                        u.removedDay = LocalDate.now().toString();
                        return result(0, u.removedToday.add(pc.id));
                    }
                }
            }
        }
        return result(1, false);
    }

    /** RandomStudyPlanModel */
    private static JsonObject studyItem(StubData.Poem p, String id, String planContentId, boolean memory, boolean comprehend, String status) {
        return obj("id", id, "contentId", p.id, "planContentId", planContentId, "status", status, "name", p.title,
                "existMemory", memory, "existComprehend", comprehend,
                "info", obj("iri", iri(p), "name", p.title, "prefix", p.wordname, "author", p.author, "dynasty", p.dynasty));
    }

    // ---------------------------------------------------------------- helpers

    /** The update download: a small zip (an APK is one) naming the version. */
    private byte[] updateFile() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            ZipEntry entry = new ZipEntry("kopapp-update.txt");
            entry.setTime(1577836800000L); // a fixed time, so every download of the file has the same bytes
            zip.putNextEntry(entry);
            zip.write((data.app.version + "\n" + data.app.notes + "\n").getBytes(StandardCharsets.UTF_8));
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Par par(String body) {
        try {
            return GSON.fromJson(body, Par.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON object from name, value pairs; null values are left out when written. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return o;
    }

    /** A value cell (ValueDataPar); null for a null value, so the cell is left out. */
    private static JsonObject v(String type, String value) {
        return value == null ? null : obj("type", type, "value", value);
    }

    private static JsonObject lit(String value) {
        return v("literal", value);
    }

    private static JsonObject row(String property, String content, String source) {
        return obj("property", property.contains("#") ? v("uri", property) : lit(property), "content", lit(content), "source", lit(source));
    }

    private static JsonObject info(JsonArray info) {
        return obj("info", info);
    }

    private static JsonArray useVar(String name, String value) {
        JsonArray a = new JsonArray();
        a.add(obj("varName", name, "varValue", value));
        return a;
    }

    /** {"head":{"vars":[...]},"results":{"bindings":[...]}} */
    private static JsonObject sparql(String[] vars, JsonArray bindings) {
        return obj("head", obj("vars", GSON.toJsonTree(vars)), "results", obj("bindings", bindings));
    }

    /** ProcessClassifyModel: the result travels as a JSON string in info.data.jsonResult. */
    private static JsonObject processResult(int status, JsonElement result) {
        return obj("info", obj("status", status, "data", obj("jsonResult", GSON.toJson(result))));
    }

    /** ResultDataModel and its kin: {"status":..,"data":..}, data left out when null. */
    private static JsonObject result(int status, Object data) {
        return obj("status", status, "data", data);
    }

    private static JsonObject error(String msg) {
        return obj("status", 1, "msg", msg);
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = page * PAGE_SIZE;
        if (page < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Reply ok(JsonElement json) {
        return json(200, json);
    }

    private Reply json(int code, JsonElement json) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The chatbot sends a kind's IRI URL-encoded by hand and again by Retrofit. */
    private static String decodeFully(String s) {
        for (int i = 0; s != null && s.contains("%") && i < 3; i++) {
            s = decode(s);
        }
        return s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
