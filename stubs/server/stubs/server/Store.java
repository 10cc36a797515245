/*
 * Stand-in for the app's server, written for local runs and tests.
 * The real FetratGram server cannot be had; this file is part of a small JDK-only replacement.
 *
 * Store: the stand-in's whole state (users, posts, comments, bookmark folders and bookmarks,
 * dialogues, share settings, pending verification codes, categories). It lives in memory and is
 * written to <dataDir>/state.ser (Java serialization) after every change, and read back at start,
 * so a second start with the same data directory keeps everything. The only data not created
 * through the API are the starting categories.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store implements Serializable {
    private static final long serialVersionUID = 1L;

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static final class User implements Serializable {
        private static final long serialVersionUID = 1L;
        int id;
        boolean guest;
        String name = "", family = "", userName = "", password = "", picture = "";
        String email = "", phone = "", fm = "null", website = "", instagram = "";
        String state = "", city = "", biography = "", googleAccount = "";
        String active = "true", uuid = "", question = "", answer = "";
        boolean phoneOk, emailOk;
        int educationId;
        int lastPostVisited;
        String created = now();
    }

    static final class Post implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, userId;
        String title = "", text = "", url = "", slug = "", created = now();
        List<Integer> categories = new ArrayList<>();
        List<String> hashtags = new ArrayList<>();
        /** Attachment file names (stored under Attach/Posts/<id>/) and their types, same order. */
        List<String> files = new ArrayList<>();
        List<Integer> fileTypes = new ArrayList<>();
        int views;
        Set<Integer> likes = new LinkedHashSet<>();
        Set<Integer> dislikes = new LinkedHashSet<>();
    }

    static final class Comment implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, postId, userId;
        Integer parentId;
        String text = "", created = now();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Folder implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, userId;
        String name = "";
    }

    static final class Bookmark implements Serializable {
        private static final long serialVersionUID = 1L;
        int userId, postId, folderId;
        String created = now();
    }

    static final class Dialogue implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, userId, type;
        String dialog = "", created = now();
        String answer, answerDate;
        boolean viewed;
        List<String> attachments = new ArrayList<>();
    }

    static final class Category implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, parentId, sort;
        String name = "", description = "", urlAddress = "";
        boolean active = true;
    }

    int nextUser = 1, nextPost = 1, nextComment = 1, nextFolder = 1, nextDialogue = 1;
    final Map<Integer, User> users = new TreeMap<>();
    final Map<Integer, Post> posts = new TreeMap<>();
    final Map<Integer, Comment> comments = new TreeMap<>();
    final Map<Integer, Folder> folders = new TreeMap<>();
    final List<Bookmark> bookmarks = new ArrayList<>();
    final Map<Integer, Dialogue> dialogues = new TreeMap<>();
    final Map<Integer, Category> categories = new TreeMap<>();
    /** Share settings per user id: the values of Reserve01..Reserve05 ("true"/"false"). */
    final Map<Integer, String[]> settings = new TreeMap<>();
    /** Pending verification codes, keyed by the lower-cased user name / phone / e-mail. */
    final Map<String, String> codes = new TreeMap<>();

    /** A new, empty state with the starting categories (the only canned data). */
    static Store fresh() {
        Store s = new Store();
        s.category(1, 0, "عمومی", "مطالب عمومی", "general", 1);
        s.category(2, 0, "فرهنگ و هنر", "فرهنگ، هنر و ادبیات", "culture", 2);
        s.category(3, 2, "کتاب", "معرفی و نقد کتاب", "books", 3);
        s.category(4, 2, "سینما", "فیلم و سینما", "cinema", 4);
        s.category(5, 0, "علم و فناوری", "دانش و فناوری", "science", 5);
        return s;
    }

    private void category(int id, int parent, String name, String description, String url, int sort) {
        Category c = new Category();
        c.id = id;
        c.parentId = parent;
        c.name = name;
        c.description = description;
        c.urlAddress = url;
        c.sort = sort;
        categories.put(id, c);
    }

    static Store load(Path file) {
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file); ObjectInputStream oin = new ObjectInputStream(in)) {
                return (Store) oin.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                System.out.println("stand-in: cannot read " + file + " (" + e + "); starting empty");
            }
        }
        return fresh();
    }

    void save(Path file) {
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp); ObjectOutputStream oout = new ObjectOutputStream(out)) {
                oout.writeObject(this);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            System.out.println("stand-in: cannot write " + file + ": " + e);
        }
    }

    // ------------------------------------------------------------------ look-ups

    User user(int id) {
        return users.get(id);
    }

    /** A registered (non-guest) user by user name, phone or e-mail; null when none. */
    User findLogin(String key) {
        if (key == null || key.isBlank()) return null;
        String k = key.trim();
        for (User u : users.values()) {
            if (u.guest) continue;
            if (u.userName.equalsIgnoreCase(k) || u.phone.equals(k) || u.email.equalsIgnoreCase(k)) return u;
        }
        return null;
    }

    User findByUserName(String k) {
        for (User u : users.values()) if (!u.guest && u.userName.equalsIgnoreCase(k.trim())) return u;
        return null;
    }

    User findByPhone(String k) {
        for (User u : users.values()) if (!u.guest && !u.phone.isEmpty() && u.phone.equals(k.trim())) return u;
        return null;
    }

    User findByEmail(String k) {
        for (User u : users.values()) if (!u.guest && !u.email.isEmpty() && u.email.equalsIgnoreCase(k.trim())) return u;
        return null;
    }

    User findGoogle(String account) {
        for (User u : users.values()) if (!u.googleAccount.isEmpty() && u.googleAccount.equalsIgnoreCase(account.trim())) return u;
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = nextUser++;
        users.put(u.id, u);
        return u;
    }

    Post post(int id) {
        return posts.get(id);
    }

    Post postBySlug(String slug) {
        if (slug == null) return null;
        for (Post p : posts.values()) if (p.slug.equalsIgnoreCase(slug.trim())) return p;
        return null;
    }

    Bookmark bookmark(int userId, int postId) {
        for (Bookmark b : bookmarks) if (b.userId == userId && b.postId == postId) return b;
        return null;
    }

    int commentCount(int postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == postId) n++;
        return n;
    }

    boolean commented(int userId, int postId) {
        for (Comment c : comments.values()) if (c.postId == postId && c.userId == userId) return true;
        return false;
    }

    String categoryName(int id) {
        Category c = categories.get(id);
        return c == null ? null : c.name;
    }
}
