/*
 * Part of the replacement server that stands in for the app's API hosts (app-api.example,
 * feed-api.example, study-api.example) and its chat push. Not the real back end: this holds the data
 * the server works on, read from the JSON files in stubs/server/resources/kopapp-stub/.
 */
package com.valvidor.kopapp.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class StubData {
    static final String BASE = "http://www.valvidor.com/20171016141734/";
    /** Poems, authors, dynasties, types and shapes: BASE + "古诗词实例#" + name. */
    static final String NS_INSTANCE = BASE + "古诗词实例#";
    /** Detail row properties and filter categories: NS_PROPERTY + label. */
    static final String NS_PROPERTY = BASE + "古诗词本体#";
    static final String NS_KIND = BASE + "流程分类#";
    static final String NS_PROCESS = BASE + "流程#";

    static class Poem {
        String id, title, wordname, dynasty, author, type, shape, text;
        List<Row> rows;
    }

    static class Row {
        String label, content, source;
    }

    static class Author {
        String name, id, dynasty, courtesy, life, intro;
    }

    static class News {
        String id, title, time;
        List<String> body;
    }

    static class Kind {
        String name;
        List<String> processes;
    }

    static class Process {
        String name, label;
        List<Step> steps;
    }

    /** kind: recommend (count poems), form (title, fields), answer (to the previous form), daily. */
    static class Step {
        String kind, title;
        int count;
        List<String> fields;
    }

    /** openId: the WeChat code that logs in as this account; code: its chat user, "kop" + userId when absent. */
    static class Account {
        String userId, account, password, nickName, openId, code;
        List<SeedPlan> plans;
    }

    static class SeedPlan {
        String name, createTime;
        List<Content> content;
    }

    /** A plan's content item, as NewStudyPlanPar.ContentModel sends it. */
    static class Content {
        String contentId;
        boolean memory, comprehend;
    }

    static class App {
        String version, file, notes;
    }

    List<Poem> poems;
    List<Author> authors;
    List<News> news;
    List<Kind> kinds;
    List<Process> processes;
    List<Account> accounts;
    App app;

    static StubData load() {
        JsonObject all = new JsonObject();
        for (String name : new String[]{"poems", "authors", "news", "processes", "users", "app"}) {
            InputStream in = StubData.class.getResourceAsStream("/kopapp-stub/" + name + ".json");
            if (in == null) {
                throw new IllegalStateException("missing resource kopapp-stub/" + name + ".json");
            }
            JsonObject part = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                all.add(e.getKey(), e.getValue());
            }
        }
        return new Gson().fromJson(all, StubData.class);
    }

    Poem poem(String iriOrName) {
        String name = afterHash(iriOrName);
        for (Poem p : poems) {
            if (p.title.equals(name) || p.id.equals(name)) {
                return p;
            }
        }
        return null;
    }

    Author author(String iriOrName) {
        String name = afterHash(iriOrName);
        for (Author a : authors) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    static String afterHash(String s) {
        return s == null ? "" : s.substring(s.indexOf('#') + 1).trim();
    }

    static String iri(Poem p) {
        return NS_INSTANCE + p.title;
    }
}
