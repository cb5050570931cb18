/*
 * Keeps the answer screen's data in a local SQLite database through one SQLiteOpenHelper; five
 * tables are created on first open, and rows are mapped to and from model objects column by
 * column. Rows are found by the ids they carry, not by keys. Only question, attachment and
 * answer_item have an autoincrement _id, and it is used only to return rows in insertion order. No
 * table has a unique constraint, so inserting the same record twice stores two rows, and replacing
 * a row takes a delete first. Each read opens its own cursor and closes it in finally.
 */
package com.mirodor.classmate.yzyp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yzyp.model.AnswerItem;
import com.mirodor.classmate.yzyp.model.AnswerRecord;
import com.mirodor.classmate.yzyp.model.Assignment;
import com.mirodor.classmate.yzyp.model.Attachment;
import com.mirodor.classmate.yzyp.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the answer screen (SQLite "answer.db"): assignments, their questions and attachments,
 * and each student's answer records and items. Questions, attachments and items keep the order they were
 * inserted in.
 */
public class AnswerDao extends SQLiteOpenHelper {

    /**
     * Shared filter for the rows of one question in one student's assignment; its three ? take
     * questionId, assignmentId and studentId, in that order.
     */
    private static final String Q_A_S = "question_id=? AND assignment_id=? AND student_id=?";

    public AnswerDao(Context context) {
        // Version 1; raising it runs onUpgrade, which as written leaves the tables untouched.
        super(context, "answer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value is stored as TEXT, including times, scores and status, so numbers come back
        // as strings and compare as text in SQL.
        db.execSQL("CREATE TABLE assignment (assignment_id TEXT, student_id TEXT, class_id TEXT, status TEXT,"
                + " begin_answer_time TEXT, end_answer_time TEXT, begin_submit_time TEXT, end_submit_time TEXT,"
                + " begin_sendback_time TEXT, end_sendback_time TEXT, deadline TEXT, score TEXT, type TEXT,"
                + " flower_count TEXT, title TEXT, publish_time TEXT, subject_id TEXT)");
        // Readers sort on this _id column to get rows back in the order they were inserted.
        db.execSQL("CREATE TABLE question (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT,"
                + " assignment_id TEXT, student_id TEXT)");
        db.execSQL("CREATE TABLE attachment (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT,"
                + " assignment_id TEXT, student_id TEXT, name TEXT, url TEXT)");
        // answer_record has no _id, so the single-row read in getAnswerRecord takes whichever
        // matching row SQLite returns first.
        db.execSQL("CREATE TABLE answer_record (question_id TEXT, assignment_id TEXT, student_id TEXT, class_id TEXT,"
                + " student_score TEXT, answer_time TEXT)");
        db.execSQL("CREATE TABLE answer_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT,"
                + " assignment_id TEXT, student_id TEXT, class_id TEXT, answer_num TEXT, answer_type TEXT,"
                + " content TEXT, create_time TEXT, is_pigai TEXT, is_read TEXT)");
    }

    /**
     * Empty, so an upgraded database keeps its old tables and data as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- assignments

    public Assignment getAssignment(String assignmentId, String studentId, String classId) {
        // Selects all columns of the row matching all three ids; class_id is part of the match, so
        // the same assignment for the same student in another class is a separate row.
        Cursor c = getReadableDatabase().query("assignment", null, "assignment_id=? AND student_id=? AND class_id=?",
                new String[]{assignmentId, studentId, classId}, null, null, null);
        try {
            // No match gives null rather than an empty Assignment; duplicate rows are not
            // detected, and only the first one is read.
            if (!c.moveToFirst()) {
                return null;
            }
            Assignment a = new Assignment();
            a.setAssignmentId(text(c, "assignment_id"));
            a.setStudentId(text(c, "student_id"));
            a.setClassId(text(c, "class_id"));
            a.setStatus(text(c, "status"));
            a.setBeginAnswerTime(text(c, "begin_answer_time"));
            a.setEndAnswerTime(text(c, "end_answer_time"));
            a.setBeginSubmitTime(text(c, "begin_submit_time"));
            a.setEndSubmitTime(text(c, "end_submit_time"));
            a.setBeginSendbackTime(text(c, "begin_sendback_time"));
            a.setEndSendbackTime(text(c, "end_sendback_time"));
            a.setDeadline(text(c, "deadline"));
            a.setScore(text(c, "score"));
            a.setType(text(c, "type"));
            a.setFlowerCount(text(c, "flower_count"));
            a.setTitle(text(c, "title"));
            a.setPublishTime(text(c, "publish_time"));
            a.setSubjectId(text(c, "subject_id"));
            return a;
        } finally {
            c.close();
        }
    }

    /**
     * Writes every field as one new row without looking for an existing one, so storing the same
     * ids again adds a second row, of which getAssignment reads only the first.
     */
    public void insertAssignment(Assignment a) {
        ContentValues v = new ContentValues();
        v.put("assignment_id", a.getAssignmentId());
        v.put("student_id", a.getStudentId());
        v.put("class_id", a.getClassId());
        v.put("status", a.getStatus());
        v.put("begin_answer_time", a.getBeginAnswerTime());
        v.put("end_answer_time", a.getEndAnswerTime());
        v.put("begin_submit_time", a.getBeginSubmitTime());
        v.put("end_submit_time", a.getEndSubmitTime());
        v.put("begin_sendback_time", a.getBeginSendbackTime());
        v.put("end_sendback_time", a.getEndSendbackTime());
        v.put("deadline", a.getDeadline());
        v.put("score", a.getScore());
        v.put("type", a.getType());
        v.put("flower_count", a.getFlowerCount());
        v.put("title", a.getTitle());
        v.put("publish_time", a.getPublishTime());
        v.put("subject_id", a.getSubjectId());
        getWritableDatabase().insert("assignment", null, v);
    }

    public void deleteAssignment(String assignmentId, String studentId, String classId) {
        getWritableDatabase().delete("assignment", "assignment_id=? AND student_id=? AND class_id=?",
                new String[]{assignmentId, studentId, classId});
    }

    /**
     * Stores the int as its decimal string, e.g. 3 becomes "3", which Assignment.getStatusCode
     * parses back to 3; if no row matches all three ids, nothing changes and no row is created.
     */
    public void updateStatus(int status, String assignmentId, String studentId, String classId) {
        ContentValues v = new ContentValues();
        v.put("status", String.valueOf(status));
        getWritableDatabase().update("assignment", v, "assignment_id=? AND student_id=? AND class_id=?",
                new String[]{assignmentId, studentId, classId});
    }

    // ---- questions and attachments

    public List getQuestions(String assignmentId, String studentId) {
        // Only question_id is read back into each Question; the other columns serve only as
        // filters.
        List<Question> list = new ArrayList<Question>();
        // Ordered by _id, so questions come back in insertion order; an unknown assignment gives
        // an empty list, not null.
        Cursor c = getReadableDatabase().query("question", null, "assignment_id=? AND student_id=?",
                new String[]{assignmentId, studentId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                Question q = new Question();
                q.setQuestionId(text(c, "question_id"));
                list.add(q);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List getAttachments(String questionId, String assignmentId, String studentId) {
        List<Attachment> list = new ArrayList<Attachment>();
        // Filtered by Q_A_S, so the attachments returned belong to one question of one student's
        // copy of the assignment, in insertion order.
        Cursor c = getReadableDatabase().query("attachment", null, Q_A_S,
                new String[]{questionId, assignmentId, studentId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                Attachment a = new Attachment();
                a.setName(text(c, "name"));
                a.setUrl(text(c, "url"));
                list.add(a);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---- answer records

    public AnswerRecord getAnswerRecord(String questionId, String assignmentId, String studentId) {
        // Reads only the first matching row; returns null when the student has no record for that
        // question.
        Cursor c = getReadableDatabase().query("answer_record", null, Q_A_S,
                new String[]{questionId, assignmentId, studentId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            AnswerRecord r = new AnswerRecord();
            r.setQuestionId(text(c, "question_id"));
            r.setAssignmentId(text(c, "assignment_id"));
            r.setStudentId(text(c, "student_id"));
            r.setClassId(text(c, "class_id"));
            r.setStudentScore(text(c, "student_score"));
            r.setAnswerTime(text(c, "answer_time"));
            return r;
        } finally {
            c.close();
        }
    }

    public void insertAnswerRecord(AnswerRecord r) {
        ContentValues v = new ContentValues();
        v.put("question_id", r.getQuestionId());
        v.put("assignment_id", r.getAssignmentId());
        v.put("student_id", r.getStudentId());
        v.put("class_id", r.getClassId());
        v.put("student_score", r.getStudentScore());
        v.put("answer_time", r.getAnswerTime());
        getWritableDatabase().insert("answer_record", null, v);
    }

    /**
     * Each record goes through insertAnswerRecord on its own, with no transaction, so a failure
     * midway leaves the earlier rows stored; every element must be an AnswerRecord, or the cast
     * throws ClassCastException.
     */
    public void insertAnswerRecords(List records) {
        for (Object r : records) {
            insertAnswerRecord((AnswerRecord) r);
        }
    }

    /**
     * Removes every matching row, duplicates included, whatever its class_id.
     */
    public void deleteAnswerRecord(String questionId, String assignmentId, String studentId) {
        getWritableDatabase().delete("answer_record", Q_A_S, new String[]{questionId, assignmentId, studentId});
    }

    /**
     * Drops that student's records for every question of the assignment, whatever their class_id.
     */
    public void deleteAnswerRecords(String assignmentId, String studentId) {
        getWritableDatabase().delete("answer_record", "assignment_id=? AND student_id=?",
                new String[]{assignmentId, studentId});
    }

    // ---- answer items

    public List getAnswerItems(String questionId, String assignmentId, String studentId) {
        List<AnswerItem> list = new ArrayList<AnswerItem>();
        // Ordered by _id, so items return in the order insertAnswerItems wrote them; class_id is
        // read back but is not used to filter.
        Cursor c = getReadableDatabase().query("answer_item", null, Q_A_S,
                new String[]{questionId, assignmentId, studentId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                AnswerItem item = new AnswerItem();
                item.setQuestionId(text(c, "question_id"));
                item.setAssignmentId(text(c, "assignment_id"));
                item.setStudentId(text(c, "student_id"));
                item.setClassId(text(c, "class_id"));
                item.setAnswerNum(text(c, "answer_num"));
                item.setAnswerType(text(c, "answer_type"));
                item.setContent(text(c, "content"));
                item.setCreateTime(text(c, "create_time"));
                item.setIsPiGai(text(c, "is_pigai"));
                item.setIsRead(text(c, "is_read"));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insertAnswerItems(List items) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list: if an exception escapes the loop, e.g. a
        // ClassCastException on an element that is not an AnswerItem, none of the items are kept.
        db.beginTransaction();
        try {
            for (Object o : items) {
                AnswerItem item = (AnswerItem) o;
                ContentValues v = new ContentValues();
                v.put("question_id", item.getQuestionId());
                v.put("assignment_id", item.getAssignmentId());
                v.put("student_id", item.getStudentId());
                v.put("class_id", item.getClassId());
                v.put("answer_num", item.getAnswerNum());
                v.put("answer_type", item.getAnswerType());
                v.put("content", item.getContent());
                v.put("create_time", item.getCreateTime());
                v.put("is_pigai", item.getIsPiGai());
                v.put("is_read", item.getIsRead());
                db.insert("answer_item", null, v);
            }
            // Marked successful only after the loop finishes; endTransaction in finally then
            // commits, or rolls back if this line was never reached.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes all items of one question for that student; since inserts only add rows, replacing a
     * question's answer takes this delete followed by insertAnswerItems.
     */
    public void deleteAnswerItems(String questionId, String assignmentId, String studentId) {
        getWritableDatabase().delete("answer_item", Q_A_S, new String[]{questionId, assignmentId, studentId});
    }

    /**
     * Looks the column up by name on each call; getColumnIndexOrThrow throws
     * IllegalArgumentException if the column is missing, and getString gives null for a NULL
     * value.
     */
    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
