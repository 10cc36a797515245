/*
 * Stand-in for the app's server, written for local runs and tests.
 * The real FetratGram server cannot be had; this file is part of a small JDK-only replacement.
 *
 * Api: every /API_2/<Name> endpoint the app calls, answered from the Store (no canned replies).
 * Each method returns exactly the JSON shape its caller in src/main/java/com/valrezo/fetratgram
 * reads: object or array, field names, and string vs int vs boolean values.
 * Conventions used throughout:
 *  - "refusal" = {"Result":"null","Message":...}: the callers treat the text "null" in Result as
 *    failure, and callers that expect a user object fail on the missing UserID.
 *  - Verification codes (SMS / e-mail) are printed and appended to <dataDir>/standin.log as
 *    "CODE <username> <code>".
 */
package stubs.server;

import stubs.server.StandInServer.Part;
import stubs.server.StandInServer.Reply;
import stubs.server.StandInServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    static final String FILE_HOST = "https://photoshare.example";
    private static final Pattern PHONE = Pattern.compile("09\\d{9}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USERNAME = Pattern.compile("[\\p{L}\\p{N}_.\\-]{3,40}");
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    private final Path dataDir;
    private final Path stateFile;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Api(Path dataDir) {
        this.dataDir = dataDir;
        this.stateFile = dataDir.resolve("state.ser");
        this.store = Store.load(stateFile);
        if (!Files.exists(stateFile)) store.save(stateFile);
    }

    private void changed() {
        store.save(stateFile);
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Reply call(String name, Req r) throws IOException {
        Object out = switch (name) {
            case "OnlineTest" -> List.of(Json.obj("Result", "OK"));
            case "Categories" -> categories();
            case "SignUPguest" -> signUpGuest(r);
            case "NewLogin" -> newLogin(r);
            case "SendCode" -> sendCodeEndpoint(r);
            case "Login" -> login(r);
            case "NewLogin_Verify" -> newLoginVerify(r);
            case "SignUP_new" -> signUpNew(r);
            case "SignUP" -> signUp(r);
            case "Forget" -> forget(r);
            case "ForgotEmail" -> forgotEmail(r);
            case "GetPassword_Mobile" -> getPasswordMobile(r);
            case "Login_UserID" -> loginUserId(r);
            case "UserInfo_ID" -> userInfoId(r);
            case "UserInfo_Profile" -> userInfoProfile(r);
            case "ChangeProfile" -> changeProfile(r);
            case "UploadAvatar" -> uploadAvatar(r);
            case "GoogleLogin" -> List.of(google(r, true));
            case "GoogleLogin_New" -> google(r, false);
            case "CreatePost" -> createPost(r);
            case "10Posts" -> tenPosts(r);
            case "Post" -> postById(r);
            case "PostURL" -> postByUrl(r);
            case "Like" -> like(r, true);
            case "disLike" -> like(r, false);
            case "Comments" -> comments(r);
            case "CommentAdd" -> commentAdd(r);
            case "LikeComment" -> likeComment(r);
            case "BookmarkFolderList" -> bookmarkFolderList(r);
            case "BookmarkFolder_add" -> bookmarkFolderAdd(r);
            case "BookmarkFolder_delete" -> bookmarkFolderDelete(r);
            case "BookmarkFolder_list" -> bookmarkFolderPosts(r);
            case "Bookmark" -> bookmark(r);
            case "BookmarksList" -> bookmarksList(r);
            case "CreateDialogues" -> createDialogue(r);
            case "Dialogues" -> dialogues(r);
            case "Mypost" -> myPost(r);
            case "MessageView" -> messageView(r);
            case "Settings", "SettingsAdd", "SettingsUpdate_share" -> settings(name, r);
            case "searchresult" -> search(r);
            default -> null;
        };
        if (out == null) {
            return Reply.json(404, refusal("the stand-in has no endpoint " + name));
        }
        if (out instanceof Reply reply) return reply;
        return Reply.json(200, out);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> refusal(String message) {
        return Json.obj("Result", "null", "Message", message);
    }

    private static Reply notFound(String message) {
        return Reply.json(404, refusal(message));
    }

    private static boolean bool(String v) {
        String t = v.trim().toLowerCase(Locale.ROOT);
        return t.equals("true") || t.equals("1") || t.equals("yes");
    }

    private static String clean(String v) {
        String t = v == null ? "" : v.trim();
        return t.equals("null") ? "" : t;
    }

    private String sendCode(String key, String how) {
        String k = key.trim();
        String code = String.valueOf(10000 + random.nextInt(90000));
        store.codes.put(k.toLowerCase(Locale.ROOT), code);
        changed();
        String line = "CODE " + k + " " + code;
        System.out.println("stand-in: " + how + ": " + line);
        try {
            Files.createDirectories(dataDir);
            Files.writeString(dataDir.resolve("standin.log"), line + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("stand-in: cannot append to standin.log: " + e);
        }
        return code;
    }

    /** True when code is the one last sent for key; the code is then used up. */
    private boolean takeCode(String key, String code) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        String want = store.codes.get(k);
        if (want == null || !want.equals(code.trim())) return false;
        store.codes.remove(k);
        return true;
    }

    private Map<String, Object> userJson(Store.User u) {
        int comments = 0, likes = 0, dislikes = 0, posts = 0, saves = 0;
        for (Store.Comment c : store.comments.values()) if (c.userId == u.id) comments++;
        for (Store.Post p : store.posts.values()) {
            if (p.userId == u.id) posts++;
            if (p.likes.contains(u.id)) likes++;
            if (p.dislikes.contains(u.id)) dislikes++;
        }
        for (Store.Bookmark b : store.bookmarks) if (b.userId == u.id) saves++;
        return Json.obj(
                "UserID", u.id, "ftMVC_EducationsID", u.educationId,
                "Name", u.name, "Family", u.family, "UserName", u.userName, "Password", u.password,
                "Picture", u.picture, "Email", u.email, "Phone", u.phone, "F_M", u.fm, "Website", u.website,
                "InstagramID", u.instagram, "State", u.state, "City", u.city, "Biography", u.biography,
                "googleAccount", u.googleAccount, "Active", u.active, "UUID", u.uuid,
                "Question", u.question, "Answer", u.answer,
                "Phone_OK", String.valueOf(u.phoneOk), "Email_OK", String.valueOf(u.emailOk),
                "LastPostVisited", u.lastPostVisited, "CommentCount", comments, "LikeCount", likes,
                "DislikeCount", dislikes, "PostCount", posts, "SaveCount", saves, "ShareCount", 0);
    }

    private Map<String, Object> postJson(Store.Post p, int viewer) {
        Store.User author = store.user(p.userId);
        List<String> urls = new ArrayList<>();
        for (String f : p.files) urls.add(FILE_HOST + "/Attach/Posts/" + p.id + "/" + f);
        List<String> cats = new ArrayList<>();
        for (int c : p.categories) {
            String n = store.categoryName(c);
            if (n != null) cats.add(n);
        }
        return Json.obj(
                "ID", p.id, "UserID", p.userId,
                "Title", p.title, "Text", p.text, "URL", p.url, "URLAddress", p.slug,
                "UserName", author == null ? "" : author.userName,
                "Picture", author == null ? "" : author.picture,
                "Date_Create", p.created,
                "CommentCount", String.valueOf(store.commentCount(p.id)),
                "LikeCount", String.valueOf(p.likes.size()),
                "DislikeCount", String.valueOf(p.dislikes.size()),
                "ViewCount", String.valueOf(p.views),
                "FileName", urls, "FileType", new ArrayList<>(p.fileTypes),
                "Hashtags", new ArrayList<>(p.hashtags), "Categories", cats,
                "myComment", store.commented(viewer, p.id), "myLike", p.likes.contains(viewer),
                "myDislike", p.dislikes.contains(viewer), "mySave", store.bookmark(viewer, p.id) != null);
    }

    private List<Store.Post> newestFirst() {
        List<Store.Post> list = new ArrayList<>(store.posts.values());
        list.sort(Comparator.comparingInt((Store.Post p) -> p.id).reversed());
        return list;
    }

    /** A file name safe to store and to put in a URL: ASCII letters, digits, '.', '_' and '-'. */
    static String safeName(String name) {
        String n = name == null ? "" : name;
        n = n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1);
        n = n.replaceAll("[^A-Za-z0-9._-]", "_");
        while (n.startsWith(".")) n = n.substring(1);
        if (n.isEmpty() || n.replace("_", "").replace(".", "").isEmpty()) n = "file" + (n.isEmpty() ? "" : "_" + n);
        return n;
    }

    /** 1 image, 2 audio, 3 video, 4 file: from the part's MIME type, else from the extension. */
    static int fileType(String mime, String name) {
        String m = mime == null ? "" : mime.toLowerCase(Locale.ROOT);
        if (m.startsWith("image/")) return 1;
        if (m.startsWith("audio/")) return 2;
        if (m.startsWith("video/")) return 3;
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
        return switch (ext) {
            case "jpg", "jpeg", "png", "gif", "webp", "bmp" -> 1;
            case "mp3", "wav", "ogg", "m4a", "aac", "amr", "3gp" -> 2;
            case "mp4", "mkv", "webm", "avi", "mov" -> 3;
            default -> 4;
        };
    }

    // ------------------------------------------------------------------ start-up

    private Object categories() {
        List<Object> out = new ArrayList<>();
        for (Store.Category c : store.categories.values()) {
            out.add(Json.obj("ID", String.valueOf(c.id), "ParentID", String.valueOf(c.parentId), "Name", c.name,
                    "Description", c.description, "URLAddress", c.urlAddress,
                    "Active", String.valueOf(c.active), "Sort", c.sort));
        }
        return out;
    }

    private Object signUpGuest(Req r) {
        String uuid = clean(r.p("UUID"));
        if (!uuid.isEmpty()) {
            for (Store.User u : store.users.values()) if (u.guest && u.uuid.equals(uuid)) return userJson(u);
        }
        Store.User u = store.newUser();
        u.guest = true;
        u.name = "کاربر";
        u.family = "مهمان";
        u.userName = "guest" + u.id;
        u.uuid = uuid;
        changed();
        return userJson(u);
    }

    // ------------------------------------------------------------------ login / sign-up

    /**
     * Result: 1 known user name, 2 known phone, 3 known e-mail (all → password screen);
     * 7 known phone / 8 known e-mail of an account without a password (a code is sent → verify screen);
     * 4 unknown plain user name (→ sign-up with password); 5 unknown phone, 6 unknown e-mail
     * (a code is sent → sign-up by code); 0 with a Message when nothing usable was given.
     */
    private Object newLogin(Req r) {
        String n = r.p("UserName").trim();
        if (n.isEmpty()) return Json.obj("Result", 0, "Message", "نام کاربری وارد نشده است");
        if (PHONE.matcher(n).matches()) {
            Store.User u = store.findByPhone(n);
            if (u == null) u = store.findByUserName(n);
            if (u == null) {
                sendCode(n, "sign-up SMS");
                return Json.obj("Result", 5, "Message", "کد تایید به شماره موبایل ارسال شد");
            }
            if (u.password.isEmpty()) {
                sendCode(n, "login SMS");
                return Json.obj("Result", 7, "Message", "کد تایید به شماره موبایل ارسال شد");
            }
            return Json.obj("Result", 2, "Message", "ورود با شماره موبایل");
        }
        if (EMAIL.matcher(n).matches()) {
            Store.User u = store.findByEmail(n);
            if (u == null) u = store.findByUserName(n);
            if (u == null) {
                sendCode(n, "sign-up e-mail");
                return Json.obj("Result", 6, "Message", "کد تایید به پست الکترونیک ارسال شد");
            }
            if (u.password.isEmpty()) {
                sendCode(n, "login e-mail");
                return Json.obj("Result", 8, "Message", "کد تایید به پست الکترونیک ارسال شد");
            }
            return Json.obj("Result", 3, "Message", "ورود با پست الکترونیک");
        }
        Store.User u = store.findByUserName(n);
        if (u != null) {
            if (!u.password.isEmpty()) return Json.obj("Result", 1, "Message", "ورود با نام کاربری");
            if (!u.phone.isEmpty()) {
                sendCode(n, "login SMS");
                return Json.obj("Result", 7, "Message", "کد تایید به شماره موبایل ارسال شد");
            }
            if (!u.email.isEmpty()) {
                sendCode(n, "login e-mail");
                return Json.obj("Result", 8, "Message", "کد تایید به پست الکترونیک ارسال شد");
            }
            return Json.obj("Result", 0, "Message", "این حساب کلمه عبور ندارد؛ با گوگل وارد شوید");
        }
        if (!USERNAME.matcher(n).matches()) return Json.obj("Result", 0, "Message", "نام کاربری معتبر نیست");
        return Json.obj("Result", 4, "Message", "ثبت نام با نام کاربری");
    }

    /**
     * Sends a code for UserName. Result is the next Login_type: 7 (code by SMS) or 8 (code by e-mail) for a
     * known account; 5 / 6 unchanged for a sign-up by phone / e-mail; 0 with a Message when no code can go out.
     */
    private Object sendCodeEndpoint(Req r) {
        String n = r.p("UserName").trim();
        int type = r.i("Type");
        if (n.isEmpty()) return Json.obj("Result", 0, "Message", "نام کاربری وارد نشده است");
        if (type == 5 || type == 6) {
            sendCode(n, type == 5 ? "sign-up SMS" : "sign-up e-mail");
            return Json.obj("Result", type, "Message", "کد تایید ارسال شد");
        }
        Store.User u = store.findLogin(n);
        if (u == null) return Json.obj("Result", 0, "Message", "کاربری با این مشخصات یافت نشد");
        boolean sms = type == 2 || type == 7 || (type != 3 && type != 8 && !u.phone.isEmpty());
        if (type != 2 && type != 3 && type != 7 && type != 8 && u.phone.isEmpty() && u.email.isEmpty()) {
            return Json.obj("Result", 0, "Message", "برای این حساب شماره موبایل یا پست الکترونیک ثبت نشده است");
        }
        sendCode(n, sms ? "login SMS" : "login e-mail");
        return Json.obj("Result", sms ? 7 : 8, "Message", "کد تایید ارسال شد");
    }

    private Store.User byType(String n, int type) {
        Store.User u = switch (type) {
            case 1 -> store.findByUserName(n);
            case 2, 7 -> store.findByPhone(n);
            case 3, 8 -> store.findByEmail(n);
            default -> null;
        };
        return u != null ? u : store.findLogin(n);
    }

    /** User object, or a refusal (no UserID) that login_password turns into "wrong password". */
    private Object login(Req r) {
        String n = r.has("UserName") ? r.p("UserName") : r.p("UsersString");
        String pw = r.p("Password");
        Store.User u = byType(n.trim(), r.i("Type"));
        if (u == null) return refusal("کاربری با این مشخصات یافت نشد");
        if (u.password.isEmpty() || !u.password.equals(pw)) return refusal("کلمه عبور صحیح نمی باشد");
        return userJson(u);
    }

    private Object newLoginVerify(Req r) {
        String n = r.p("UserName").trim();
        int type = r.i("Type");
        Store.User u = byType(n, type);
        if (u == null) return refusal("کاربری با این مشخصات یافت نشد");
        if (!takeCode(n, r.p("Code"))) return refusal("کد تایید صحیح نیست");
        if (n.equals(u.phone)) u.phoneOk = true;
        if (n.equalsIgnoreCase(u.email)) u.emailOk = true;
        String uuid = clean(r.p("UUID"));
        if (!uuid.isEmpty()) u.uuid = uuid;
        changed();
        return userJson(u);
    }

    /** Type 4: user name + password + question; types 5 / 6: phone / e-mail + the code sent for it. */
    private Object signUpNew(Req r) {
        String n = r.p("UserName").trim();
        int type = r.i("Type");
        String uuid = clean(r.p("UUID"));
        if (type == 4) {
            if (!USERNAME.matcher(n).matches()) return refusal("نام کاربری معتبر نیست");
            if (store.findLogin(n) != null) return refusal("این نام کاربری قبلا ثبت شده است");
            if (r.p("Password").isEmpty()) return refusal("کلمه عبور نمیتواند خالی باشد");
            Store.User u = store.newUser();
            u.userName = n;
            u.password = r.p("Password");
            u.question = r.p("Ques");
            u.answer = r.p("Answer");
            u.uuid = uuid;
            changed();
            return userJson(u);
        }
        if (type == 5 || type == 6) {
            boolean phone = type == 5;
            if (phone ? !PHONE.matcher(n).matches() : !EMAIL.matcher(n).matches()) {
                return refusal(phone ? "شماره موبایل معتبر نیست" : "پست الکترونیک معتبر نیست");
            }
            if (!takeCode(n, r.p("Code"))) return refusal("کد تایید صحیح نیست");
            Store.User u = phone ? store.findByPhone(n) : store.findByEmail(n);
            if (u == null) {
                if (store.findByUserName(n) != null) return refusal("این نام کاربری قبلا ثبت شده است");
                u = store.newUser();
                u.userName = n;
                u.password = r.p("Password");
                u.question = r.p("Ques");
                u.answer = r.p("Answer");
                if (phone) u.phone = n;
                else u.email = n;
            }
            if (phone) u.phoneOk = true;
            else u.emailOk = true;
            if (!uuid.isEmpty()) u.uuid = uuid;
            changed();
            return userJson(u);
        }
        return refusal("نوع ثبت نام معتبر نیست");
    }

    /** The older form: per-field "OK" or a message, Result "OK" on success. */
    private Object signUp(Req r) {
        String n = r.p("UserName").trim(), pw = r.p("Password"), email = r.p("Email").trim(), phone = r.p("Phone").trim();
        String ru = n.isEmpty() ? "نام کاربری خالی است"
                : !USERNAME.matcher(n).matches() ? "نام کاربری معتبر نیست"
                : store.findLogin(n) != null ? "این نام کاربری قبلا ثبت شده است" : "OK";
        String rp = pw.isEmpty() ? "کلمه عبور خالی است" : "OK";
        String re = email.isEmpty() ? "OK" : !EMAIL.matcher(email).matches() ? "پست الکترونیک معتبر نیست"
                : store.findByEmail(email) != null ? "این پست الکترونیک قبلا ثبت شده است" : "OK";
        String rph = phone.isEmpty() ? "OK" : !PHONE.matcher(phone).matches() ? "شماره موبایل معتبر نیست"
                : store.findByPhone(phone) != null ? "این شماره موبایل قبلا ثبت شده است" : "OK";
        String rq = "OK", ra = "OK";
        boolean ok = ru.equals("OK") && rp.equals("OK") && re.equals("OK") && rph.equals("OK");
        String id = "0";
        if (ok) {
            Store.User u = store.newUser();
            u.userName = n;
            u.password = pw;
            u.email = email;
            u.phone = phone;
            u.question = r.p("Ques");
            u.answer = r.p("Answer");
            u.uuid = clean(r.p("UUID"));
            changed();
            id = String.valueOf(u.id);
        }
        return List.of(Json.obj("ID", id, "UserName", ru, "Password", rp, "Email", re, "Phone", rph,
                "Ques", rq, "Answer", ra, "Result", ok ? "OK" : "ثبت نام انجام نشد",
                "Message", ok ? "OK" : "لطفا موارد بالا را اصلاح کنید"));
    }

    private Object forget(Req r) {
        String n = r.p("UserName").trim();
        int type = r.i("Type");
        Store.User u = n.isEmpty() ? null : byType(n, type);
        if (u == null) return refusal("کاربری با این مشخصات یافت نشد");
        if (u.phone.isEmpty() && u.email.isEmpty() && type != 2 && type != 3) {
            return refusal("برای این حساب شماره موبایل یا پست الکترونیک ثبت نشده است");
        }
        boolean sms = type == 2 || (type != 3 && !u.phone.isEmpty());
        sendCode(n, sms ? "recovery SMS" : "recovery e-mail");
        return Json.obj("Result", "OK", "Message", sms ? "کد بازیابی به شماره موبایل ارسال شد" : "کد بازیابی به پست الکترونیک ارسال شد");
    }

    private Object forgotEmail(Req r) {
        String email = r.p("Email").trim();
        Store.User u = email.isEmpty() ? null : store.findByEmail(email);
        if (u == null) return List.of(refusal("این پست الکترونیک ثبت نشده است"));
        sendCode(email, "recovery e-mail");
        return List.of(Json.obj("Result", "OK", "Message", "کد بازیابی به پست الکترونیک ارسال شد"));
    }

    private Object getPasswordMobile(Req r) {
        String mobile = r.p("mobile").trim();
        Store.User u = mobile.isEmpty() ? null : store.findByPhone(mobile);
        if (u == null) return List.of(Json.obj("Result", "شماره موبایل وارد شده صحیح نیست"));
        sendCode(mobile, "recovery SMS");
        return List.of(Json.obj("Result", "کد بازیابی به شماره موبایل ارسال شد"));
    }

    private Object loginUserId(Req r) {
        Store.User u = store.user(r.i("UserID"));
        return u == null ? refusal("کاربر یافت نشد") : userJson(u);
    }

    /** [ {PostCount, CommentCount, LikeCount, DislikeCount, MessageCount} ] as strings; [] for an unknown user. */
    private Object userInfoId(Req r) {
        Store.User u = store.user(r.i("userID"));
        if (u == null) return List.of();
        Map<String, Object> j = userJson(u);
        return List.of(Json.obj("UserID", u.id, "PostCount", String.valueOf(j.get("PostCount")),
                "CommentCount", String.valueOf(j.get("CommentCount")), "LikeCount", String.valueOf(j.get("LikeCount")),
                "DislikeCount", String.valueOf(j.get("DislikeCount")), "MessageCount", String.valueOf(unreadMessages(u.id))));
    }

    private Object userInfoProfile(Req r) {
        Store.User u = store.user(r.i("UserID"));
        if (u == null) return notFound("کاربر یافت نشد");
        return Json.obj("UserID", u.id, "Name", u.name, "Family", u.family, "UserName", u.userName,
                "Phone", u.phone, "Phone_OK", String.valueOf(u.phoneOk),
                "Email", u.email, "Email_OK", String.valueOf(u.emailOk),
                "Question", u.question, "Answer", u.answer, "Biography", u.biography,
                "State", u.state, "City", u.city, "Website", u.website,
                "ftMVC_EducationsID", u.educationId, "F_M", u.fm, "InstagramID", u.instagram, "Picture", u.picture);
    }

    private Object changeProfile(Req r) {
        Store.User u = store.user(r.i("UserID"));
        if (u == null) return refusal("کاربر یافت نشد");
        if (r.has("Email") && !r.p("Email").trim().isEmpty()) {
            Store.User other = store.findByEmail(r.p("Email"));
            if (other != null && other != u) return refusal("این پست الکترونیک قبلا ثبت شده است");
        }
        if (r.has("Phone") && !r.p("Phone").trim().isEmpty()) {
            Store.User other = store.findByPhone(r.p("Phone"));
            if (other != null && other != u) return refusal("این شماره موبایل قبلا ثبت شده است");
        }
        if (r.has("Name")) u.name = r.p("Name").trim();
        if (r.has("Family")) u.family = r.p("Family").trim();
        if (r.has("Email") && !r.p("Email").trim().equalsIgnoreCase(u.email)) {
            u.email = r.p("Email").trim();
            u.emailOk = false;
        }
        if (r.has("Phone") && !r.p("Phone").trim().equals(u.phone)) {
            u.phone = r.p("Phone").trim();
            u.phoneOk = false;
        }
        if (r.has("F_M")) u.fm = r.p("F_M").trim().isEmpty() ? "null" : r.p("F_M").trim();
        if (r.has("Website")) u.website = r.p("Website").trim();
        if (r.has("ftMVC_EducationsID")) u.educationId = r.i("ftMVC_EducationsID");
        if (r.has("InstagramID")) u.instagram = r.p("InstagramID").trim();
        if (r.has("State")) u.state = r.p("State").trim();
        if (r.has("City")) u.city = r.p("City").trim();
        if (r.has("Biography")) u.biography = r.p("Biography").trim();
        if (r.has("Question")) u.question = r.p("Question").trim();
        if (r.has("Answer")) u.answer = r.p("Answer").trim();
        changed();
        return Json.obj("Result", "OK", "Message", "اطلاعات کاربر ذخیره شد");
    }

    /** Type=0 removes the avatar (the app's only use). */
    private Object uploadAvatar(Req r) {
        if (!"POST".equals(r.method)) return Reply.json(405, refusal("UploadAvatar needs POST"));
        Store.User u = store.user(r.i("UserID"));
        if (u == null) return refusal("کاربر یافت نشد");
        if (r.i("Type") != 0) return refusal("نوع " + r.p("Type") + " پشتیبانی نمی شود");
        u.picture = "";
        changed();
        return Json.obj("Result", "OK", "Message", "تصویر کاربر حذف شد");
    }

    /** Finds or creates the user of GoogleAccount; GoogleLogin wraps the user object in an array. */
    private Object google(Req r, boolean full) {
        String account = clean(r.p("GoogleAccount"));
        if (account.isEmpty()) return refusal("حساب گوگل مشخص نیست");
        Store.User u = store.findGoogle(account);
        String picture = clean(r.p("Picture"));
        String uuid = clean(r.p("UUID"));
        if (u == null) {
            u = store.newUser();
            u.googleAccount = account;
            String base = full ? clean(r.p("UserName")) : "";
            if (!USERNAME.matcher(base).matches()) base = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
            if (!USERNAME.matcher(base).matches() || store.findLogin(base) != null) base = "user" + u.id;
            u.userName = base;
            String email = full ? clean(r.p("Email")) : "";
            if (email.isEmpty() && EMAIL.matcher(account).matches()) email = account;
            if (!email.isEmpty() && store.findByEmail(email) == null) {
                u.email = email;
                u.emailOk = true;
            }
            String gender = clean(r.p("Gender")).toLowerCase(Locale.ROOT);
            u.fm = gender.equals("male") || gender.equals("true") ? "true" : gender.equals("female") || gender.equals("false") ? "false" : "null";
        }
        if (!clean(r.p("Name")).isEmpty()) u.name = clean(r.p("Name"));
        if (!clean(r.p("Family")).isEmpty()) u.family = clean(r.p("Family"));
        if (!picture.isEmpty()) u.picture = picture;
        if (!uuid.isEmpty()) u.uuid = uuid;
        changed();
        return userJson(u);
    }

    // ------------------------------------------------------------------ posts

    /** [ {Result: new post id, "0" on failure; Message} ] */
    private Object createPost(Req r) {
        Store.User u = store.user(r.i("UsersID"));
        if (u == null) return List.of(Json.obj("Result", "0", "Message", "کاربر یافت نشد"));
        String title = r.p("Title").trim();
        if (title.isEmpty()) return List.of(Json.obj("Result", "0", "Message", "عنوان نباید خالی باشد"));
        Store.Post p = new Store.Post();
        p.id = store.nextPost++;
        p.userId = u.id;
        p.title = title;
        p.text = r.p("Text").replace("\r\n", "\n").replace("\n", "<br>");
        p.url = clean(r.p("URL"));
        p.slug = "post-" + p.id;
        for (String c : r.p("Categories").split(",")) {
            int id = StandInServer.toInt(c, -1);
            if (store.categories.containsKey(id) && !p.categories.contains(id)) p.categories.add(id);
        }
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(p.title + " " + p.text.replace("<br>", " "));
        while (m.find()) tags.add(m.group(1));
        p.hashtags.addAll(tags);
        store.posts.put(p.id, p);
        changed();
        return List.of(Json.obj("Result", String.valueOf(p.id), "Message", "پست جدید ایجاد شد"));
    }

    /** type=1: attachment of post pid; type=3: dialogue attachment of user pid. */
    synchronized Reply upUp(Req r, List<Part> parts) throws IOException {
        int type = r.i("type");
        int pid = r.i("pid");
        int stored = 0;
        if (type == 1) {
            Store.Post p = store.post(pid);
            if (p == null) return notFound("پست " + pid + " وجود ندارد");
            for (Part part : parts) {
                if (part.fileName() == null && part.data().length == 0) continue;
                String name = safeName(part.fileName() != null ? part.fileName() : part.name());
                Path dir = dataDir.resolve("Attach").resolve("Posts").resolve(String.valueOf(p.id));
                Files.createDirectories(dir);
                Files.write(dir.resolve(name), part.data());
                int ft = fileType(part.contentType(), name);
                int at = p.files.indexOf(name);
                if (at >= 0) p.fileTypes.set(at, ft);
                else {
                    p.files.add(name);
                    p.fileTypes.add(ft);
                }
                stored++;
            }
        } else if (type == 3) {
            Store.User u = store.user(pid);
            if (u == null) return notFound("کاربر " + pid + " وجود ندارد");
            Store.Dialogue last = null;
            for (Store.Dialogue d : store.dialogues.values()) if (d.userId == u.id) last = d;
            for (Part part : parts) {
                if (part.fileName() == null && part.data().length == 0) continue;
                String name = safeName(part.fileName() != null ? part.fileName() : part.name());
                Path dir = dataDir.resolve("Attach").resolve("Dialogues").resolve(String.valueOf(u.id));
                Files.createDirectories(dir);
                Files.write(dir.resolve(name), part.data());
                String url = FILE_HOST + "/Attach/Dialogues/" + u.id + "/" + name;
                if (last != null && !last.attachments.contains(url)) last.attachments.add(url);
                stored++;
            }
        } else {
            return Reply.json(400, refusal("نوع بارگذاری " + type + " پشتیبانی نمی شود"));
        }
        if (stored == 0) return Reply.json(400, refusal("فایلی ارسال نشد"));
        changed();
        return Reply.json(200, Json.obj("Result", "OK", "Message", "فایل ذخیره شد"));
    }

    /** id=0: the newest 10 posts; otherwise the 10 older than id; newest first. */
    private Object tenPosts(Req r) {
        int cursor = r.i("id");
        int viewer = r.i("userid");
        List<Object> out = new ArrayList<>();
        for (Store.Post p : newestFirst()) {
            if (cursor > 0 && p.id >= cursor) continue;
            out.add(postJson(p, viewer));
            if (out.size() == 10) break;
        }
        return out;
    }

    private Object onePost(Store.Post p, int viewer) {
        if (p == null) return List.of();
        p.views++;
        changed();
        return List.of(postJson(p, viewer));
    }

    private Object postById(Req r) {
        return onePost(store.post(r.i("PostID")), r.i("UsersID"));
    }

    private Object postByUrl(Req r) {
        String slug = r.p("PostURL").trim();
        if (slug.endsWith("/")) slug = slug.substring(0, slug.length() - 1);
        slug = slug.substring(slug.lastIndexOf('/') + 1);
        return onePost(store.postBySlug(slug), r.i("UsersID"));
    }

    /** Like / disLike: type=true sets the user's mark (and clears the opposite one, as the app's buttons do), type=false clears it. [ {Result} ] */
    private Object like(Req r, boolean isLike) {
        Store.Post p = store.post(r.i("postid"));
        Store.User u = store.user(r.i("userid"));
        if (p == null || u == null) return List.of(refusal(p == null ? "پست یافت نشد" : "کاربر یافت نشد"));
        Set<Integer> set = isLike ? p.likes : p.dislikes;
        if (bool(r.p("type"))) {
            set.add(u.id);
            (isLike ? p.dislikes : p.likes).remove(u.id);
        } else set.remove(u.id);
        changed();
        return List.of(Json.obj("Result", "OK"));
    }

    // ------------------------------------------------------------------ comments

    private String displayName(Store.User u) {
        return u == null ? "" : u.userName;
    }

    /** { content: {...post header...}, comments: [ {...} ] } */
    private Object comments(Req r) {
        Store.Post p = store.post(r.i("postid"));
        int viewer = r.i("userid");
        if (p == null) return notFound("پست یافت نشد");
        Store.User author = store.user(p.userId);
        Map<String, Object> content = Json.obj("ID", p.id, "CommentCount", String.valueOf(store.commentCount(p.id)),
                "Date_Create", p.created, "DislikeCount", String.valueOf(p.dislikes.size()),
                "LikeCount", String.valueOf(p.likes.size()), "Picture", author == null ? "" : author.picture,
                "Text", p.text, "Title", p.title, "UserName", displayName(author));
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.postId != p.id) continue;
            Store.User cu = store.user(c.userId);
            Store.Comment parent = c.parentId == null ? null : store.comments.get(c.parentId);
            list.add(Json.obj("ID", c.id, "Username", displayName(cu), "Userimage", cu == null ? "" : cu.picture,
                    "Date_Create", c.created, "Like", String.valueOf(c.likes.size()), "Text", c.text,
                    "myLike", c.likes.contains(viewer), "ParentID", c.parentId,
                    "ParentText", parent == null ? "" : parent.text));
        }
        return Json.obj("content", content, "comments", list);
    }

    /** [ {Result: new comment id, Message} ]; [] when nothing was added (the caller's test is getString(0)). */
    private Object commentAdd(Req r) {
        Store.Post p = store.post(r.i("ContentID"));
        Store.User u = store.user(r.i("UserID"));
        String text = r.p("comment").trim();
        if (p == null || u == null || text.isEmpty()) return List.of();
        Store.Comment c = new Store.Comment();
        c.id = store.nextComment++;
        c.postId = p.id;
        c.userId = u.id;
        c.text = text;
        int parent = r.i("ParentID");
        if (parent > 0 && store.comments.containsKey(parent) && store.comments.get(parent).postId == p.id) c.parentId = parent;
        store.comments.put(c.id, c);
        changed();
        return List.of(Json.obj("Result", String.valueOf(c.id), "Message", "نظر شما ثبت شد"));
    }

    private Object likeComment(Req r) {
        Store.Comment c = store.comments.get(r.i("commentid"));
        Store.User u = store.user(r.i("userid"));
        if (c == null || u == null) return List.of();
        if (bool(r.p("type"))) c.likes.add(u.id);
        else c.likes.remove(u.id);
        changed();
        return List.of(Json.obj("Result", "OK", "Like", String.valueOf(c.likes.size()), "myLike", c.likes.contains(u.id)));
    }

    // ------------------------------------------------------------------ bookmarks

    private int folderSum(int userId, int folderId) {
        int n = 0;
        for (Store.Bookmark b : store.bookmarks) if (b.userId == userId && b.folderId == folderId) n++;
        return n;
    }

    /** [ {ID int, Name, Sum int} ] */
    private Object bookmarkFolderList(Req r) {
        int uid = r.i("UserID");
        List<Object> out = new ArrayList<>();
        for (Store.Folder f : store.folders.values()) {
            if (f.userId == uid) out.add(Json.obj("ID", f.id, "Name", f.name, "Sum", folderSum(uid, f.id)));
        }
        return out;
    }

    /** [ {Result: new folder id or "null", Message} ] */
    private Object bookmarkFolderAdd(Req r) {
        Store.User u = store.user(r.i("UserID"));
        String name = r.p("Text").trim();
        if (u == null) return List.of(refusal("کاربر یافت نشد"));
        if (name.isEmpty()) return List.of(refusal("نام فولدر نمیتواند خالی باشد"));
        for (Store.Folder f : store.folders.values()) {
            if (f.userId == u.id && f.name.equals(name)) return List.of(refusal("فولدری با این نام وجود دارد"));
        }
        Store.Folder f = new Store.Folder();
        f.id = store.nextFolder++;
        f.userId = u.id;
        f.name = name;
        store.folders.put(f.id, f);
        changed();
        return List.of(Json.obj("Result", String.valueOf(f.id), "Message", "فولدر ایجاد شد"));
    }

    /** [ {Result: "0" deleted / "null", Message} ] */
    private Object bookmarkFolderDelete(Req r) {
        int uid = r.i("userID");
        Store.Folder f = store.folders.get(r.i("folderID"));
        if (f == null || f.userId != uid) return List.of(refusal("فولدر یافت نشد"));
        store.folders.remove(f.id);
        store.bookmarks.removeIf(b -> b.userId == uid && b.folderId == f.id);
        changed();
        return List.of(Json.obj("Result", "0", "Message", "فولدر حذف شد"));
    }

    /** { Response: {Result: count}, newPost: [ {ID int, Title} ] } for one folder, newest bookmark first. */
    private Object bookmarkFolderPosts(Req r) {
        int uid = r.i("userid");
        int fid = r.i("folderID");
        Store.Folder f = store.folders.get(fid);
        List<Object> list = new ArrayList<>();
        if (fid == 0 || (f != null && f.userId == uid)) {
            for (int i = store.bookmarks.size() - 1; i >= 0; i--) {
                Store.Bookmark b = store.bookmarks.get(i);
                Store.Post p = store.post(b.postId);
                if (b.userId == uid && b.folderId == fid && p != null) list.add(Json.obj("ID", p.id, "Title", p.title));
            }
        }
        return Json.obj("Response", Json.obj("Result", String.valueOf(list.size())), "newPost", list);
    }

    /**
     * type=true: save post PostID in folder BookmarksID → [ {Result: the folder id, Message} ];
     * type=false: remove the user's bookmark of the post → [ {Result: "0", Message} ]; failures Result "null".
     */
    private Object bookmark(Req r) {
        Store.User u = store.user(r.i("UserID"));
        Store.Post p = store.post(r.i("PostID"));
        if (u == null || p == null) return List.of(refusal(u == null ? "کاربر یافت نشد" : "پست یافت نشد"));
        if (bool(r.p("type"))) {
            int fid = r.i("BookmarksID");
            Store.Folder f = store.folders.get(fid);
            if (fid != 0 && (f == null || f.userId != u.id)) return List.of(refusal("فولدر یافت نشد"));
            Store.Bookmark b = store.bookmark(u.id, p.id);
            if (b == null) {
                b = new Store.Bookmark();
                b.userId = u.id;
                b.postId = p.id;
                store.bookmarks.add(b);
            }
            b.folderId = fid;
            changed();
            return List.of(Json.obj("Result", String.valueOf(fid), "Message", "در علاقمندی ها ذخیره شد"));
        }
        boolean removed = store.bookmarks.removeIf(b -> b.userId == u.id && b.postId == p.id);
        if (!removed) return List.of(refusal("این پست در علاقمندی ها نیست"));
        changed();
        return List.of(Json.obj("Result", "0", "Message", "از علاقمندی ها حذف شد"));
    }

    /** [ {ftmGRAM_ContentsID int, ftmGRAM_BookmarksID int} ], all folders when BookmarksID is 0. */
    private Object bookmarksList(Req r) {
        int uid = r.i("UsersID");
        int fid = r.i("BookmarksID");
        List<Object> out = new ArrayList<>();
        for (Store.Bookmark b : store.bookmarks) {
            if (b.userId == uid && (fid == 0 || b.folderId == fid)) {
                out.add(Json.obj("ftmGRAM_ContentsID", b.postId, "ftmGRAM_BookmarksID", b.folderId));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ dialogues / activity

    /** [ {Result: new dialogue id, "" on failure; Message} ] */
    private Object createDialogue(Req r) {
        Store.User u = store.user(r.i("userid"));
        String text = r.p("Dialog").trim();
        if (u == null) return List.of(Json.obj("Result", "", "Message", "کاربر یافت نشد"));
        if (text.isEmpty() && clean(r.p("File_Data")).isEmpty() && clean(r.p("File_Sound")).isEmpty())
            return List.of(Json.obj("Result", "", "Message", "متن پیام خالی است"));
        Store.Dialogue d = new Store.Dialogue();
        d.id = store.nextDialogue++;
        d.userId = u.id;
        d.type = r.i("Type");
        d.dialog = text;
        store.dialogues.put(d.id, d);
        changed();
        return List.of(Json.obj("Result", String.valueOf(d.id), "Message", "پیام شما ثبت شد"));
    }

    /** [ {ID, Date_Create, Dialog, Answer (null when unanswered), Answer_Date, Type, Files} ] */
    private Object dialogues(Req r) {
        int uid = r.i("userid");
        List<Object> out = new ArrayList<>();
        for (Store.Dialogue d : store.dialogues.values()) {
            if (d.userId != uid) continue;
            out.add(Json.obj("ID", d.id, "Date_Create", d.created, "Dialog", d.dialog, "Answer", d.answer,
                    "Answer_Date", d.answerDate, "Type", d.type, "Files", new ArrayList<>(d.attachments)));
        }
        return out;
    }

    /** A message is a dialogue of the user; it is unread while it has an answer the user has not viewed. */
    private int unreadMessages(int uid) {
        int n = 0;
        for (Store.Dialogue d : store.dialogues.values()) if (d.userId == uid && d.answer != null && !d.viewed) n++;
        return n;
    }

    /**
     * Type 1 messages, 2 posts commented on, 3 disliked, 4 liked, 5 own posts:
     * { Response: {Result: count}, newPost: [ {ID int, Title, Date_Create, Active bool, FileType [int]} ] }.
     */
    private Object myPost(Req r) {
        int uid = r.i("userid");
        int type = r.i("Type");
        List<Object> rows = new ArrayList<>();
        String count;
        if (type == 1) {
            List<Store.Dialogue> ds = new ArrayList<>();
            for (Store.Dialogue d : store.dialogues.values()) if (d.userId == uid) ds.add(d);
            for (int i = ds.size() - 1; i >= 0; i--) {
                Store.Dialogue d = ds.get(i);
                String title = d.answer == null ? d.dialog : d.dialog + "<br>پاسخ: " + d.answer;
                rows.add(Json.obj("ID", d.id, "Title", title, "Date_Create", d.created,
                        "Active", d.answer == null || d.viewed, "FileType", List.of()));
            }
            count = String.valueOf(unreadMessages(uid));
        } else {
            int n = 0;
            if (type == 2) for (Store.Comment c : store.comments.values()) if (c.userId == uid) n++;
            for (Store.Post p : newestFirst()) {
                boolean hit = switch (type) {
                    case 2 -> store.commented(uid, p.id);
                    case 3 -> p.dislikes.contains(uid);
                    case 4 -> p.likes.contains(uid);
                    case 5 -> p.userId == uid;
                    default -> false;
                };
                if (!hit) continue;
                if (type != 2) n++;
                rows.add(Json.obj("ID", p.id, "Title", p.title, "Date_Create", p.created, "Active", true,
                        "FileType", new ArrayList<>(p.fileTypes)));
            }
            count = String.valueOf(n);
        }
        return Json.obj("Response", Json.obj("Result", count), "newPost", rows);
    }

    private Object messageView(Req r) {
        Store.Dialogue d = store.dialogues.get(r.i("MessageID"));
        if (d == null || d.userId != r.i("userid")) return refusal("پیام یافت نشد");
        d.viewed = true;
        changed();
        return Json.obj("Result", "OK", "Message", "دیده شد");
    }

    // ------------------------------------------------------------------ settings / search

    /**
     * Settings: the record {UserID, Reserve01..Reserve05 ("true"/"false")}, or 404 when the user has none yet
     * (the caller then calls SettingsAdd). SettingsAdd creates it; SettingsUpdate_share writes the given values.
     */
    private Object settings(String name, Req r) {
        Store.User u = store.user(r.i("UserID"));
        if (u == null) return notFound("کاربر یافت نشد");
        String[] v = store.settings.get(u.id);
        if (name.equals("Settings") && v == null) return notFound("تنظیماتی برای این کاربر ثبت نشده است");
        if (v == null) {
            v = new String[]{"false", "false", "false", "false", "false"};
            store.settings.put(u.id, v);
        }
        if (name.equals("SettingsUpdate_share")) {
            for (int i = 0; i < 5; i++) {
                String key = "Reserve0" + (i + 1);
                if (r.has(key)) v[i] = String.valueOf(bool(r.p(key)));
            }
        }
        if (!name.equals("Settings")) changed();
        return Json.obj("UserID", u.id, "Reserve01", v[0], "Reserve02", v[1], "Reserve03", v[2],
                "Reserve04", v[3], "Reserve05", v[4]);
    }

    /** [ {ID, Title} ], newest first; type all / title / text / tag / subject. */
    private Object search(Req r) {
        String kw = r.p("keyword").trim().toLowerCase(Locale.ROOT);
        String type = r.p("type").trim().toLowerCase(Locale.ROOT);
        int max = r.i("pID") > 0 ? r.i("pID") : Integer.MAX_VALUE;
        List<Object> out = new ArrayList<>();
        if (kw.isEmpty()) return out;
        String tag = kw.startsWith("#") ? kw.substring(1) : kw;
        for (Store.Post p : newestFirst()) {
            boolean title = p.title.toLowerCase(Locale.ROOT).contains(kw);
            boolean text = p.text.toLowerCase(Locale.ROOT).contains(kw);
            boolean hashtag = false;
            for (String h : p.hashtags) hashtag |= h.toLowerCase(Locale.ROOT).contains(tag);
            boolean subject = false;
            for (int c : p.categories) {
                String n = store.categoryName(c);
                subject |= n != null && n.toLowerCase(Locale.ROOT).contains(kw);
            }
            boolean hit = switch (type) {
                case "title" -> title;
                case "text" -> text;
                case "tag" -> hashtag;
                case "subject" -> subject;
                default -> title || text || hashtag || subject;
            };
            if (!hit) continue;
            out.add(Json.obj("ID", p.id, "Title", p.title));
            if (out.size() >= max) break;
        }
        return out;
    }
}
