/*
 * Records each successful sign-in as one SQLite row keyed by account and user id, with the parent,
 * class list and contact list stored as Gson JSON, and reads those rows back for sign-in without a
 * network. The static save methods reach the shared instance through App.getDatabase(). put()
 * copies whatever UserManager, ClassesManager and ContactManager hold at that moment, so it must
 * run after they have the signed-in parent's data. The finders build LocalUser or UserRecord lists
 * from the COLUMNS projection. restore() takes the newest row for a user id and pushes it back
 * into the managers and preferences through keepUser, keepClasses and keepContacts.
 */
package com.mirodor.classmate.yzyp.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyp.data.LocalUser;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.model.UserRecord;
import com.mirodor.classmate.yzyp.parent.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The other version's local sign-in store (App.getDatabase()): one row per account and parent for every
 * successful sign-in, with the parent, the classes and the contacts the app kept for it (UserManager,
 * ClassesManager, ContactManager), so the sign-in screens can sign the parent in again without a network.
 */
public class LoginDataStore extends SQLiteOpenHelper {

    /**
     * The order here fixes the cursor indexes: 0 user_id, 1 user_name, 2 user_type, 3
     * class_account, 4 im_token, 5 avatar_url, 6 classes. localUsers and records read by position,
     * so reordering breaks them.
     */
    private static final String COLUMNS = "user_id, user_name, user_type, class_account, im_token, avatar_url, classes";

    public LoginDataStore(Context context) {
        super(context, "login_store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one account hold several parents, while a repeat sign-in of the
        // same pair replaces its row. saved_at orders rows for latest().
        db.execSQL("CREATE TABLE login (account TEXT NOT NULL, user_id TEXT NOT NULL, password TEXT, user_type TEXT,"
                + " user_name TEXT, class_account TEXT, im_token TEXT, avatar_url TEXT, user TEXT, classes TEXT,"
                + " contacts TEXT, saved_at INTEGER, PRIMARY KEY (account, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a sign-in of ui.LoginActivity. */
    public static void saveLoginData(String userId, String account, String password, String imToken,
                                     String userName, String userType) {
        // No class account is passed here, so that column stays null; the avatar, user, classes
        // and contacts still come from the managers.
        App.getDatabase().put(account, password, userType, userId, userName, null, imToken);
    }

    /** Keeps a sign-in of ui.LoginActivity_yx. */
    public static void save(String account, String password, String userType, String userId,
                            String classAccount, String token) {
        // The user name is read from the UserInfo singleton, not passed in by the caller.
        App.getDatabase().put(account, password, userType, userId, UserInfo.getInstance().getUsername(),
                classAccount, token);
    }

    private void put(String account, String password, String userType, String userId, String userName,
                     String classAccount, String imToken) {
        // Precondition: UserManager must already hold the signed-in parent, because its avatar URL
        // is read straight from this object.
        UserInfo user = UserManager.getInstance().get();
        ContentValues row = new ContentValues();
        row.put("account", account);
        row.put("user_id", userId);
        row.put("password", password);
        row.put("user_type", userType);
        row.put("user_name", userName);
        row.put("class_account", classAccount);
        row.put("im_token", imToken);
        row.put("avatar_url", user.getPortraiturl());
        row.put("user", JSONUtil.gson.toJson(user));
        row.put("classes", JSONUtil.gson.toJson(ClassesManager.getInstance().getClassesList()));
        row.put("contacts", JSONUtil.gson.toJson(ContactManager.getInstance().get()));
        row.put("saved_at", System.currentTimeMillis());
        // CONFLICT_REPLACE drops the existing row with the same account and user id and inserts
        // this one, which also refreshes saved_at.
        getWritableDatabase().insertWithOnConflict("login", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List findUsersByAccount(String account) {
        // The password is not checked here; the result is one LocalUser per parent kept under the
        // account, with class names as its description.
        return localUsers(query("SELECT " + COLUMNS + " FROM login WHERE account = ?", account));
    }

    public List findUsersByAccountAndPassword(String account, String password) {
        return localUsers(query("SELECT " + COLUMNS + " FROM login WHERE account = ? AND password = ?",
                account, password));
    }

    public List queryRecordsByAccount(String account) {
        // Same rows as findUsersByAccount, mapped to UserRecord.
        return records(query("SELECT " + COLUMNS + " FROM login WHERE account = ?", account));
    }

    public List queryRecordsByAccountAndPassword(String account, String password) {
        return records(query("SELECT " + COLUMNS + " FROM login WHERE account = ? AND password = ?",
                account, password));
    }

    public Collection queryClasses(String userId) {
        String json = latest("classes", userId);
        // With no row for the id, the result is an empty list; otherwise it is the class list as
        // it was at the newest sign-in.
        return json == null ? new ArrayList() : JSONUtil.parseToList(json, Classes.class);
    }

    public Collection queryContacts(String userId) {
        String json = latest("contacts", userId);
        return json == null ? new ArrayList() : JSONUtil.parseToList(json, UserInfo.class);
    }

    // The main version keeps no groups, courses or notices for a parent, nor the entries, image texts,
    // gifts, points, topics of the other variant: nothing of them is stored, so nothing comes back.

    public Collection queryGroups(String userId) {
        return new ArrayList();
    }

    public Collection queryCourses(String userId) {
        return new ArrayList();
    }

    public Collection queryNotices(String userId) {
        return new ArrayList();
    }

    public Collection queryEntries(String userId) {
        return new ArrayList();
    }

    public Collection queryImageTexts(String userId) {
        return new ArrayList();
    }

    public Collection queryGifts(String userId) {
        return new ArrayList();
    }

    public Collection queryPointsHistory(String classId) {
        return new ArrayList();
    }

    public Collection queryTopics(String userId) {
        return new ArrayList();
    }

    public Collection queryTopicContents(String userId) {
        return new ArrayList();
    }

    /** Makes the stored parent with this id the app's signed-in one, with its kept classes and contacts. */
    public void restore(String userId) {
        // Order matters: the user is set first, then classes, then contacts. keepUser reads the
        // user's id, so a row for userId is expected to exist.
        keepUser(JSONUtil.gson.fromJson(latest("user", userId), UserInfo.class));
        // The query results are copied into typed lists for the keep methods.
        keepClasses(new ArrayList<Classes>(queryClasses(userId)));
        keepContacts(new ArrayList<UserInfo>(queryContacts(userId)));
    }

    /** The parent becomes UserManager's, and the preferences the screens read name it. */
    public static void keepUser(UserInfo user) {
        UserManager.getInstance().set(user);
        UserManager.getInstance().save();
        Context context = App.getInstance();
        // The id is written twice to the "userId" preferences, as an int and as its text; commit()
        // writes synchronously.
        context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("userId", user.getUserid())
                .putString("userId2", String.valueOf(user.getUserid())).commit();
        context.getSharedPreferences("portraitur", Context.MODE_PRIVATE).edit()
                .putString("portraitur", user.getPortraiturl()).commit();
    }

    /** The parent's classes; the current class stays when it is one of them, otherwise the first is current. */
    public static void keepClasses(List<Classes> classes) {
        ClassesManager manager = ClassesManager.getInstance();
        Classes current = null;
        for (Classes c : classes) {
            // The && binds tighter than ||, so the first class is taken as a fallback, and any
            // later class whose clsid equals the manager's current class replaces it. Example:
            // classes 1, 2, 3 with current clsid 2 gives class 2; with current clsid 9 it stays
            // class 1.
            if (current == null || manager.get() != null && c.getClsid() == manager.get().getClsid()) {
                current = c;
            }
        }
        // The manager's own list is refilled in place, and only after the loop has read the old
        // current class. An empty input leaves no current class.
        manager.getClassesList().clear();
        manager.getClassesList().addAll(classes);
        manager.set(current);
        manager.save();
        if (current != null) {
            // Class state is saved only when there is a current class.
            App.getInstance().saveClassState(current.getSchoolId(), current.getGradeId(), current.getClassId());
        }
    }

    /** The current class's contacts. */
    public static void keepContacts(List<UserInfo> contacts) {
        // The manager's list is replaced in place rather than swapped for a new one.
        ContactManager.getInstance().get().clear();
        ContactManager.getInstance().get().addAll(contacts);
        ContactManager.getInstance().save();
    }

    private Cursor query(String sql, String... args) {
        // The caller owns the cursor; latest, localUsers and records each close theirs in a
        // finally block.
        return getReadableDatabase().rawQuery(sql, args);
    }

    /** A column of the parent's latest sign-in, or null. */
    private String latest(String column, String userId) {
        // The column name is joined into the SQL text, and callers pass only "user", "classes" or
        // "contacts". The newest row for the user id is taken across all accounts.
        Cursor c = query("SELECT " + column + " FROM login WHERE user_id = ? ORDER BY saved_at DESC LIMIT 1", userId);
        try {
            // A NULL column value also comes back as null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static List localUsers(Cursor c) {
        List users = new ArrayList();
        try {
            while (c.moveToNext()) {
                // Reads index 0 user_id, 1 user_name, 2 user_type and 6 classes.
                users.add(new LocalUser(c.getString(0), c.getString(1), c.getString(2), classNames(c.getString(6))));
            }
        } finally {
            c.close();
        }
        return users;
    }

    private static List records(Cursor c) {
        List records = new ArrayList();
        try {
            while (c.moveToNext()) {
                // Reads index 0 user_id, 2 user_type, 3 class_account and 5 avatar_url.
                records.add(new UserRecord(c.getString(0), c.getString(2), c.getString(3), c.getString(5)));
            }
        } finally {
            c.close();
        }
        return records;
    }

    /** "小一班、中二班": tells apart the parents of one account. */
    private static String classNames(String json) {
        StringBuilder names = new StringBuilder();
        for (Classes c : JSONUtil.parseToList(json, Classes.class)) {
            // The separator goes before every name except the first, so a single class gives just
            // its name and an empty list gives "".
            names.append(names.length() == 0 ? "" : "、").append(c.getClsname());
        }
        return names.toString();
    }
}
