package com.valrezo.fetratgram;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Application-wide state and helpers. Every member is static: many screens reach them through a
 * "globals global;" field that is never assigned, which works only because static access through
 * a null reference does not dereference it.
 */
public class globals {

    /**
     * Instances carry no state, since every member is static.
     */
    public globals() {
    }

    //=================================================constants
    public static final String DB_NAME = "ValrezoGram.db";
    private static final String TAG = "ft-globals";
    /**
     * Returned by networkAccess when offline; callers compare the text.
     */
    private static final String CONNECT_NOT = "Connect_Not";
    private static final String FOLDER_ATTACH = "ValrezoGram Attach";
    private static final String FOLDER_USERS = "ValrezoGram Users";
    /**
     * Connect and read limits, each on its own, for Down_load and DownloadImageTask.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * For the HEAD check; file_test_server waits 500 ms longer than this for its worker.
     */
    private static final int SERVER_TEST_TIMEOUT_MS = 3000;

    //=================================================app state
    // Read before any write in splash.onCreate: the online start path runs only when it is true.
    public static boolean Connect_Internet = true;
    public static boolean chkData = false;
    /**
     * inserUser writes this into the UUID column in place of ActUser_UUID.
     */
    public static String DeviseID = "";
    /**
     * While null, Down_load does nothing and file_test_mobile returns false.
     */
    public static File Main_Folder = null;
    public static Activity ActivityCall = null;
    public static String Service_Token = "YOUR_API_TOKEN";

    //-------------------------------------------------posts, comments, bookmarks
    public static String ShowPost_URL = null;
    public static int ShowPost_ID = 0;
    public static Integer Post_selectedID = null;
    public static Integer CommentReplyID = null;
    public static int BookmarksFolder_ID = 0;
    public static int Even_Odd = 0;

    //-------------------------------------------------login
    public static String Login_UserName = "";
    public static int Login_type = 0;
    public static String forgot_email = "";
    public static String forgot_phone = "";
    public static String forgot_username = "";
    public static boolean Delete_UserID_Guest = false;

    //-------------------------------------------------search
    public static String Search_Word = "";
    public static String Search_Type = "";
    public static String Search_Media = "";

    //-------------------------------------------------screens and share settings
    public static int profileTab = 0;
    // Settings rows Reserve01..05; the seeded value of each is 'true'.
    public static String setti01 = "true";
    public static String setti02 = "true";
    public static String setti03 = "true";
    public static String setti04 = "true";
    public static String setti05 = "true";

    //=================================================selected user
    public static int ActUser_ID = 0;
    /**
     * Stored in the column ftmGRAM_EducationsID by inserUser.
     */
    public static int ActUser_ftMVC_EducationsID = 0;
    public static int ActUser_Selected = 0;
    public static int ActUser_Sync = 0;
    /**
     * Reset by cleanValueSelectedUser, but neither loader sets it.
     */
    public static int ActUser_BookmarksID = 0;
    public static String ActUser_NAME = "";
    public static String ActUser_Family = "";
    public static String ActUser_UserName = "";
    public static String ActUser_Password = "";
    public static String ActUser_Picture = "";
    public static String ActUser_Email = "";
    public static String ActUser_Phone = "";
    public static String ActUser_F_M = "";
    public static String ActUser_Website = "";
    public static String ActUser_InstagramID = "";
    public static String ActUser_State = "";
    public static String ActUser_City = "";
    public static String ActUser_Biography = "";
    public static String ActUser_googleAccount = "";
    public static String ActUser_Active = "";
    public static String ActUser_UUID = "";
    public static String ActUser_Question = "";
    public static String ActUser_Answer = "";
    /**
     * Phone_ok and Email_ok are also only reset, never loaded.
     */
    public static String ActUser_Phone_ok = "";
    public static String ActUser_Email_ok = "";
    //-------------------------------------------------statistics
    public static int ActUser_LastPostVisited = 0;
    public static int ActUser_CommentCount = 0;
    public static int ActUser_LikeCount = 0;
    public static int ActUser_DislikeCount = 0;
    public static int ActUser_PostCount = 0;
    public static int ActUser_SaveCount = 0;
    public static int ActUser_ShareCount = 0;

    /**
     * Fills the selected-user values from a server user object. UserID is required (a missing or
     * non-numeric one throws before anything changes); the other fields are taken when present.
     */
    public static void ActUser_add(JSONObject person) throws JSONException {
        // Must stay before cleanValueSelectedUser, so a failing UserID leaves the previous user's
        // values in place.
        int userID = person.getInt("UserID");
        // The reset also clears BookmarksID, Phone_ok and Email_ok, which the JSON does not fill,
        // so they do not carry over from the previous user.
        cleanValueSelectedUser();
        ActUser_ID = userID;
        // optInt also accepts numeric text, so "12" gives 12. Anything else gives 0.
        ActUser_ftMVC_EducationsID = person.optInt("ftMVC_EducationsID", 0);
        ActUser_Selected = 1;
        ActUser_Sync = 0;
        // A JSON null is returned by optString as the text "null", not as the default.
        ActUser_NAME = person.optString("Name", "");
        ActUser_Family = person.optString("Family", "");
        ActUser_UserName = person.optString("UserName", "");
        ActUser_Password = person.optString("Password", "");
        ActUser_Picture = person.optString("Picture", "");
        ActUser_Email = person.optString("Email", "");
        ActUser_Phone = person.optString("Phone", "");
        ActUser_F_M = person.optString("F_M", "");
        ActUser_Website = person.optString("Website", "");
        ActUser_InstagramID = person.optString("InstagramID", "");
        ActUser_State = person.optString("State", "");
        ActUser_City = person.optString("City", "");
        ActUser_Biography = person.optString("Biography", "");
        ActUser_googleAccount = person.optString("googleAccount", "");
        ActUser_Active = person.optString("Active", "");
        ActUser_UUID = person.optString("UUID", "");
        ActUser_Question = person.optString("Question", "");
        ActUser_Answer = person.optString("Answer", "");
        //آمار
        ActUser_LastPostVisited = person.optInt("LastPostVisited", 0);
        ActUser_CommentCount = person.optInt("CommentCount", 0);
        ActUser_LikeCount = person.optInt("LikeCount", 0);
        ActUser_DislikeCount = person.optInt("DislikeCount", 0);
        ActUser_PostCount = person.optInt("PostCount", 0);
        ActUser_SaveCount = person.optInt("SaveCount", 0);
        ActUser_ShareCount = person.optInt("ShareCount", 0);
    }

    /**
     * Fills the selected-user values from the current row of a "SELECT * FROM ftmGRAM_Users"
     * cursor. The indexes are positional over the table's column order (ID 0 ... Sync 21).
     */
    public static void ActUserOffline_add(Cursor allrows, Context context) {
        // Positional reads depend on the table's column order. Column 20 is not read, and Selected
        // is set to 1 instead.
        cleanValueSelectedUser();
        ActUser_ID = allrows.getInt(0);
        // nn turns SQL NULL into "", so the text values are never null after loading.
        ActUser_NAME = nn(allrows.getString(1));
        ActUser_Family = nn(allrows.getString(2));
        ActUser_UserName = nn(allrows.getString(3));
        ActUser_Password = nn(allrows.getString(4));
        ActUser_Picture = nn(allrows.getString(5));
        ActUser_Email = nn(allrows.getString(6));
        ActUser_Phone = nn(allrows.getString(7));
        ActUser_F_M = nn(allrows.getString(8));
        ActUser_Website = nn(allrows.getString(9));
        // getInt gives 0 for a NULL column.
        ActUser_ftMVC_EducationsID = allrows.getInt(10);
        ActUser_InstagramID = nn(allrows.getString(11));
        ActUser_State = nn(allrows.getString(12));
        ActUser_City = nn(allrows.getString(13));
        ActUser_Biography = nn(allrows.getString(14));
        ActUser_googleAccount = nn(allrows.getString(15));
        ActUser_Active = nn(allrows.getString(16));
        ActUser_UUID = nn(allrows.getString(17));
        ActUser_Question = nn(allrows.getString(18));
        ActUser_Answer = nn(allrows.getString(19));
        // In memory Selected is 1 whatever mark the row has on disk.
        ActUser_Selected = 1;
        ActUser_Sync = allrows.getInt(21);
    }

    /** Resets every selected-user value: numbers to 0, text to "". */
    public static void cleanValueSelectedUser() {
        // Must list every ActUser_ field. A field left out here keeps the previous user's value.
        ActUser_ID = 0;
        ActUser_ftMVC_EducationsID = 0;
        ActUser_Selected = 0;
        ActUser_Sync = 0;
        ActUser_BookmarksID = 0;
        ActUser_NAME = "";
        ActUser_Family = "";
        ActUser_UserName = "";
        ActUser_Password = "";
        ActUser_Picture = "";
        ActUser_Email = "";
        ActUser_Phone = "";
        ActUser_F_M = "";
        ActUser_Website = "";
        ActUser_InstagramID = "";
        ActUser_State = "";
        ActUser_City = "";
        ActUser_Biography = "";
        ActUser_googleAccount = "";
        ActUser_Active = "";
        ActUser_UUID = "";
        ActUser_Question = "";
        ActUser_Answer = "";
        ActUser_Phone_ok = "";
        ActUser_Email_ok = "";
        ActUser_LastPostVisited = 0;
        ActUser_CommentCount = 0;
        ActUser_LikeCount = 0;
        ActUser_DislikeCount = 0;
        ActUser_PostCount = 0;
        ActUser_SaveCount = 0;
        ActUser_ShareCount = 0;
    }

    //=================================================database
    /**
     * Whether the local database exists and holds its tables (it is created by
     * splash.DB_CreateDatebase). The file is opened read-only, so a missing one is not created.
     */
    public static boolean isCreateDatabase(Context context) {
        File dbPath = context.getDatabasePath(DB_NAME);
        // A missing file returns false before opening, with nothing logged.
        if (dbPath == null || !dbPath.exists()) return false;
        SQLiteDatabase checkDB = null;
        Cursor c = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            // Table names are bound as arguments. The count is the number of the two tables that
            // exist.
            c = checkDB.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)",
                    new String[]{"ftmGRAM_Users", "ftmGRAM_Settings"});
            // 2 means both tables exist; a new empty database gives 0.
            return c.moveToFirst() && c.getInt(0) == 2;
        } catch (Exception e) {
            /** db doesn't exist or cannot be read **/
            Log.w(TAG, "isCreateDatabase: " + e.getMessage());
            // Any open or query failure counts as "not created".
            return false;
        } finally {
            // The cursor is closed before its database.
            if (c != null) c.close();
            if (checkDB != null) checkDB.close();
        }
    }

    /** Clears the Selected mark on every local user. */
    public static void cancelSelectedUser(Context context) {
        SQLiteDatabase mydb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            ContentValues cv = new ContentValues();
            cv.put("Selected", 0);
            // A null where-clause clears the mark on every row.
            mydb.update("ftmGRAM_Users", cv, null, null);
        } finally {
            mydb.close();
        }
    }

    /** Marks only the given user as Selected. */
    public static void selectedUser(int actionUserID, Context context) {
        SQLiteDatabase mydb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            ContentValues none = new ContentValues();
            none.put("Selected", 0);
            // Clearing every row first leaves only rows with this ID marked. An unknown ID leaves
            // none selected.
            mydb.update("ftmGRAM_Users", none, null, null);
            ContentValues one = new ContentValues();
            one.put("Selected", 1);
            mydb.update("ftmGRAM_Users", one, "ID = ?", new String[]{String.valueOf(actionUserID)});
        } finally {
            mydb.close();
        }
    }

    /**
     * Offline switch to the guest: the 'guest' row becomes the only Selected user and is loaded
     * into the selected-user values. Nothing is loaded when there is no guest row.
     */
    public static void GuestToSelected(Context context) {
        // Clears the marks through its own connection, which is closed before this one opens.
        cancelSelectedUser(context);
        SQLiteDatabase mydb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        Cursor allrows = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("Selected", 1);
            // Every row named 'guest' is marked; only the first one found is loaded.
            mydb.update("ftmGRAM_Users", cv, "UserName = ?", new String[]{"guest"});
            allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Users WHERE UserName = ?", new String[]{"guest"});
            // With no guest row nothing is marked and the in-memory user is left as it was.
            if (allrows.moveToFirst()) {
                ActUserOffline_add(allrows, context);
            } else {
                Log.w(TAG, "GuestToSelected: no guest user");
            }
        } finally {
            if (allrows != null) allrows.close();
            mydb.close();
        }
    }

    /** Inserts the selected-user values as a new Selected row of ftmGRAM_Users. */
    public static void inserUser(Context context) {
        SQLiteDatabase mydb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            ContentValues cv = new ContentValues();
            // The user's ID becomes the row ID. insertOrThrow throws SQLException on a constraint
            // failure instead of returning -1.
            cv.put("ID", ActUser_ID);
            cv.put("NAME", ActUser_NAME);
            cv.put("Family", ActUser_Family);
            cv.put("UserName", ActUser_UserName);
            cv.put("Password", ActUser_Password);
            cv.put("Picture", ActUser_Picture);
            cv.put("Email", ActUser_Email);
            cv.put("Phone", ActUser_Phone);
            cv.put("F_M", ActUser_F_M);
            cv.put("Website", ActUser_Website);
            // The column name differs from the field name.
            cv.put("ftmGRAM_EducationsID", ActUser_ftMVC_EducationsID);
            cv.put("InstagramID", ActUser_InstagramID);
            cv.put("State", ActUser_State);
            cv.put("City", ActUser_City);
            cv.put("Biography", ActUser_Biography);
            cv.put("googleAccount", ActUser_googleAccount);
            cv.put("Active", ActUser_Active);
            // The UUID column takes the device ID, not the user's UUID.
            cv.put("UUID", DeviseID);
            cv.put("Question", ActUser_Question);
            cv.put("Answer", ActUser_Answer);
            // Other rows keep their Selected mark.
            cv.put("Selected", 1);
            cv.put("Sync", 0);
            mydb.insertOrThrow("ftmGRAM_Users", null, cv);
        } finally {
            mydb.close();
        }
    }

    //=================================================text and dates
    /** Server text to display text: "<br>" becomes a line break. */
    public static String okText(String txt) {
        if (txt == null) return "";
        // Only the exact lowercase "<br>" is replaced; "<br/>" and "<BR>" stay as they are.
        return txt.replace("<br>", "\n");
    }

    /** Display text to server text, the inverse of okText: line breaks become "<br>". */
    public static String convertParagraph(String txt) {
        if (txt == null) return "";
        // "\r\n" is replaced first, so a Windows line break gives one "<br>" instead of "\r<br>".
        return txt.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** Escapes '#' so it survives in a query string that is not otherwise encoded. */
    public static String convertHASH(String txt) {
        if (txt == null) return "";
        // Only '#' is escaped. Other reserved characters such as '&' or spaces pass through
        // unchanged.
        return txt.replace("#", "%23");
    }

    /** Server date ("yyyy-MM-dd'T'HH:mm...") as a Persian "Y/m/d H:i" date; "" when unparsable. */
    public static String ShamsiDate(String serverDate) {
        // Same as dateToShamsi.
        return dateToShamsi(serverDate);
    }

    /** Server date ("yyyy-MM-dd'T'HH:mm...") as a Persian "Y/m/d H:i" date; "" when unparsable. */
    public static String dateToShamsi(String serverDate) {
        if (serverDate == null) return "";
        String s = serverDate.trim();
        // The text "null" from the server counts as no date.
        if (s.isEmpty() || s.equals("null")) return "";
        // Longest pattern first. "yyyy-MM-dd" matches the start of every input, so trying it
        // earlier would always drop the time.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(p, Locale.US);
                // Non-lenient, so out-of-range values such as month 13 fail instead of rolling
                // over.
                format.setLenient(false);
                // Only a prefix is read, so seconds, fractions or a zone after it are ignored.
                Date date = format.parse(s, new ParsePosition(0));
                // Parsing with a ParsePosition returns null on failure instead of throwing.
                if (date != null) {
                    // The time is read in the device's time zone, since any zone text is ignored.
                    return new PersianDateFormat("Y/m/d H:i").format(new PersianDate(date));
                }
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return "";
    }

    /** Whether the text is an Iranian mobile number (09 and nine digits). */
    public static boolean isValidCellPhone(String phone) {
        // The whole text must match: exactly 11 digits starting "09". A "+98" prefix or spaces
        // fail.
        return phone != null && phone.matches("09[0-9]{9}");
    }

    //=================================================device
    /** "Connect_Not" when there is no connected network, otherwise the kind of network. */
    public static String networkAccess(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service reads as offline.
        if (cm == null) return CONNECT_NOT;
        Network network = null;
        NetworkInfo info = null;
        // getActiveNetwork exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                network = cm.getActiveNetwork();
            } catch (RuntimeException e) {
                network = null;
            }
        }
        try {
            info = cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            info = null;
        }
        // NetworkInfo decides when it is available. The Network alone decides only when
        // getActiveNetworkInfo gave null.
        boolean connected = (info != null) ? info.isConnected() : (network != null);
        if (!connected) return CONNECT_NOT;

        NetworkCapabilities caps = null;
        // Network is set only from API 23, so this also runs only there.
        if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                caps = cm.getNetworkCapabilities(network);
            } catch (RuntimeException e) {
                caps = null;
            }
        }
        // Capabilities are tried first, in the order Wi-Fi, cellular, Ethernet. The legacy type is
        // used only when they give no answer.
        if (caps != null) {
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "Connect_WiFi";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "Connect_Mobile";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "Connect_Ethernet";
        }
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "Connect_WiFi";
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "Connect_Mobile";
        }
        // Connected, but not Wi-Fi, mobile or Ethernet, e.g. VPN or Bluetooth.
        return "Connect_Other";
    }

    /** The first non-loopback address of the device (IPv4 or IPv6), or "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // A null interface list makes Collections.list throw. That is caught below and gives
            // "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (addr.isLoopbackAddress()) continue;
                    String sAddr = addr.getHostAddress();
                    if (sAddr == null) continue;
                    boolean isIPv4 = addr instanceof Inet4Address;
                    // With useIPv4, IPv6 addresses are skipped, and the other way round.
                    if (useIPv4) {
                        if (isIPv4) return sAddr;
                    } else if (!isIPv4) {
                        int delim = sAddr.indexOf('%'); // drop the zone suffix
                        // "fe80::1%wlan0" becomes "FE80::1".
                        return delim < 0 ? sAddr.toUpperCase(Locale.US) : sAddr.substring(0, delim).toUpperCase(Locale.US);
                    }
                }
            }
        } catch (Throwable ex) {
            Log.w(TAG, "getIPAddress: " + ex.getMessage());
        }
        return "";
    }

    /** Operating system and version, e.g. "Android 14 (SDK 34)". */
    public static String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Storage permission check before writing downloads: WRITE_EXTERNAL_STORAGE before Android 10,
     * READ_EXTERNAL_STORAGE (the one the app requests) from then on.
     */
    public static boolean checkPermission(Context context) {
        if (context == null) return false;
        // Q is API 29.
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //=================================================files
    /** MIME type from the file name's extension; "application/octet-stream" when unknown. */
    public static String getMimeType(String path) {
        String type = null;
        if (path != null) {
            String name = path;
            int q = name.indexOf('?');
            // The query is cut first, so "a.jpg?v=2" gives "jpg".
            if (q >= 0) name = name.substring(0, q);
            // Only the last segment is used, so dots in directory names are ignored.
            name = name.substring(name.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            // A trailing dot, as in "file.", means no extension.
            if (dot >= 0 && dot < name.length() - 1) {
                // MimeTypeMap looks up lowercase extensions, so "JPG" is lowered first.
                String extension = name.substring(dot + 1).toLowerCase(Locale.US);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return type != null ? type : "application/octet-stream";
    }

    /** The last path segment of a URL or URI, e.g. ".../Attach/12/a.jpg" gives "a.jpg". */
    public static String UrlTOFilename(String uri) {
        if (uri == null) return "";
        String name = null;
        try {
            // getLastPathSegment leaves out the query, so ".../a.jpg?x=1" gives "a.jpg".
            name = Uri.parse(uri).getLastPathSegment();
        } catch (Exception e) {
            name = null;
        }
        if (name == null) {
            // Split drops trailing empty strings, so "a/b/" gives "b" and "/" gives "".
            String[] parts = uri.split("/");
            name = parts.length > 0 ? parts[parts.length - 1] : "";
        }
        return name;
    }

    /** Whether Main_Folder/relPath exists on the device. */
    public static boolean file_test_mobile(String relPath) {
        if (Main_Folder == null || relPath == null) return false;
        // relPath may hold subfolders and is resolved under Main_Folder.
        return new File(Main_Folder, relPath).exists();
    }

    /**
     * Whether the server has the file (a HEAD request answered with 200). The request runs on a
     * worker thread and is given a few seconds, since the callers are on the UI thread.
     */
    public static boolean file_test_server(final String url) {
        if (!isUsableUrl(url)) return false;
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(url.trim()).openConnection();
                    con.setRequestMethod("HEAD");
                    con.setConnectTimeout(SERVER_TEST_TIMEOUT_MS);
                    con.setReadTimeout(SERVER_TEST_TIMEOUT_MS);
                    con.setInstanceFollowRedirects(true);
                    // Only 200 counts. A 204 or 206 reads as missing. Redirects are followed.
                    return con.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (Throwable e) {
                    // Any failure, a timeout included, reads as "not on the server".
                    return false;
                } finally {
                    if (con != null) con.disconnect();
                }
            }
        });
        try {
            Thread t = new Thread(task, "file_test_server");
            // A daemon thread, so a hanging request does not keep the process alive.
            t.setDaemon(true);
            t.start();
            // The caller waits at most 3.5 s. A request that takes longer reads as missing.
            Boolean ok = task.get(SERVER_TEST_TIMEOUT_MS + 500, TimeUnit.MILLISECONDS);
            return ok != null && ok;
        } catch (Throwable e) {
            // Interrupts the worker; the result is false either way.
            task.cancel(true);
            return false;
        }
    }

    // Target files being downloaded now, so one file is not fetched twice at the same time.
    private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Downloads url in the background into the local cache: kind 1 (post attachment) to
     * Main_Folder/ValrezoGram Attach/folderId/fileName, kind 2 (avatar) to
     * Main_Folder/ValrezoGram Users/folderId/fileName. Nothing happens when the file is already
     * there, the url is empty or "null", or the names are not plain file names.
     */
    public static void Down_load(final String url, String fileName, String folderId, int kind) {
        if (!isUsableUrl(url) || Main_Folder == null) return;
        String section;
        if (kind == 1) section = FOLDER_ATTACH;
        else if (kind == 2) section = FOLDER_USERS;
        else return;
        // Rejecting separators, "." and ".." keeps the target inside its section folder.
        if (!isPlainName(fileName) || !isPlainName(folderId)) return;

        final File dir = new File(new File(Main_Folder, section), folderId);
        final File target = new File(dir, fileName);
        // Any existing file counts as cached, whatever its size.
        if (target.exists()) return;
        final String key = target.getAbsolutePath();
        // add returns false when this target is already being fetched, so a second call just
        // returns.
        if (!downloading.add(key)) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                File part = null;
                try {
                    // mkdirs can fail because another thread made the folder; the second exists()
                    // covers that case.
                    if (!dir.exists() && !dir.mkdirs() && !dir.exists()) return;
                    con = (HttpURLConnection) new URL(url.trim()).openConnection();
                    con.setConnectTimeout(TIMEOUT_MS);
                    con.setReadTimeout(TIMEOUT_MS);
                    con.setInstanceFollowRedirects(true);
                    // A non-200 answer leaves nothing on disk.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return;
                    // Written to a temporary file first, so a broken download never looks cached.
                    part = new File(dir, target.getName() + ".part");
                    InputStream in = con.getInputStream();
                    try {
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // If the target appeared in the meantime, the part file is deleted and the
                    // target is not overwritten.
                    if (!target.exists() && part.renameTo(target)) part = null;
                } catch (Throwable e) {
                    Log.w(TAG, "Down_load " + url + ": " + e.getMessage());
                } finally {
                    // A part file still set here means the download failed or was not moved.
                    if (part != null) part.delete();
                    if (con != null) con.disconnect();
                    // Removed in finally, so after a failure a later call can try again.
                    downloading.remove(key);
                }
            }
        }, "Down_load").start();
    }

    private static boolean isUsableUrl(String url) {
        if (url == null) return false;
        String u = url.trim();
        // The text "null" from the server counts as no URL.
        return !u.isEmpty() && !u.equals("null");
    }

    private static boolean isPlainName(String name) {
        // Rejects empty names, "." and "..", and any name holding '/', '\' or a NUL character.
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    //=================================================nested classes
    /** Downloads an image and shows it in the given ImageView; bad or empty URLs show nothing. */
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A weak reference, so a pending download does not keep a closed screen's view alive.
         */
        private final WeakReference<ImageView> imageRef;

        public DownloadImageTask(ImageView bmImage) {
            this.imageRef = new WeakReference<ImageView>(bmImage);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            if (urls == null || urls.length == 0 || !isUsableUrl(urls[0])) return null;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(urls[0].trim()).openConnection();
                con.setConnectTimeout(TIMEOUT_MS);
                con.setReadTimeout(TIMEOUT_MS);
                con.setInstanceFollowRedirects(true);
                // Any status other than 200 shows nothing.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                InputStream in = con.getInputStream();
                try {
                    // decodeStream returns null for data that is not an image, so nothing is
                    // shown.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Throwable e) {
                Log.w(TAG, "DownloadImageTask " + urls[0] + ": " + e.getMessage());
                return null;
            } finally {
                if (con != null) con.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            ImageView bmImage = imageRef.get();
            // The view may have been collected while the download ran.
            if (result != null && bmImage != null) {
                bmImage.setImageBitmap(result);
            }
        }
    }

    /** A copy of the selected user's values, taken when the object is made. */
    public static class Person {
        /**
         * Sync, Selected, BookmarksID, Phone_ok, Email_ok and LastPostVisited are not copied.
         */
        private final int ID, ftMVC_EducationsID;
        private final String NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website,
                InstagramID, State, City, Biography, googleAccount, Active, UUID, Question, Answer;
        private final int CommentCount, LikeCount, DislikeCount, PostCount, SaveCount, ShareCount;

        public Person() {
            ID = ActUser_ID;
            ftMVC_EducationsID = ActUser_ftMVC_EducationsID;
            NAME = ActUser_NAME;
            Family = ActUser_Family;
            UserName = ActUser_UserName;
            Password = ActUser_Password;
            Picture = ActUser_Picture;
            Email = ActUser_Email;
            Phone = ActUser_Phone;
            F_M = ActUser_F_M;
            Website = ActUser_Website;
            InstagramID = ActUser_InstagramID;
            State = ActUser_State;
            City = ActUser_City;
            Biography = ActUser_Biography;
            googleAccount = ActUser_googleAccount;
            Active = ActUser_Active;
            UUID = ActUser_UUID;
            Question = ActUser_Question;
            Answer = ActUser_Answer;
            CommentCount = ActUser_CommentCount;
            LikeCount = ActUser_LikeCount;
            DislikeCount = ActUser_DislikeCount;
            PostCount = ActUser_PostCount;
            SaveCount = ActUser_SaveCount;
            ShareCount = ActUser_ShareCount;
        }

        public int get_ID() { return ID; }
        public int get_ftMVC_EducationsID() { return ftMVC_EducationsID; }
        public String get_NAME() { return NAME; }
        public String get_Family() { return Family; }
        public String get_UserName() { return UserName; }
        public String get_Password() { return Password; }
        public String get_Picture() { return Picture; }
        public String get_Email() { return Email; }
        public String get_Phone() { return Phone; }
        public String get_F_M() { return F_M; }
        public String get_Website() { return Website; }
        public String get_InstagramID() { return InstagramID; }
        public String get_State() { return State; }
        public String get_City() { return City; }
        public String get_Biography() { return Biography; }
        public String get_googleAccount() { return googleAccount; }
        public String get_Active() { return Active; }
        public String get_UUID() { return UUID; }
        public String get_Question() { return Question; }
        public String get_Answer() { return Answer; }
        public int get_CommentCount() { return CommentCount; }
        public int get_LikeCount() { return LikeCount; }
        public int get_DislikeCount() { return DislikeCount; }
        public int get_PostCount() { return PostCount; }
        public int get_SaveCount() { return SaveCount; }
        public int get_ShareCount() { return ShareCount; }
    }
}
