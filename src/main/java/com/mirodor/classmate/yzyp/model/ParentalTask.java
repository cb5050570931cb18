/*
 * Carries one parental task, with its timing, scoring and attachments, between screens as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and with the same types, because a Parcel holds no names. Attachments are read into the
 * list made by the field initializer, so a task rebuilt through CREATOR starts from that empty
 * list.
 */
package com.mirodor.classmate.yzyp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A parental task (mobileJob/getTaskList), passed to the detail screen as the "task" extra.
 * finishTime is in seconds; type 4 阅读, 5 独立, 6 协助; status &gt; 3 submitted, &gt;= 8 finished.
 */
public class ParentalTask implements Parcelable {
    /**
     * Written with writeLong and read with readLong, so ids beyond int range survive the trip.
     */
    private long taskId;
    private String name;
    private String content;
    private String creatorName;
    private int type;
    private int status;
    private int score;
    private int submitCount;
    private int needCorrectedCount;
    /**
     * A long in seconds; to compare it with System.currentTimeMillis(), multiply by 1000 (90 s is
     * 90000 ms).
     */
    private long finishTime;
    /**
     * startTimeString and finishTimeString are stored apart from finishTime; nothing in this class
     * keeps them in step with it.
     */
    private String startTimeString;
    private String finishTimeString;
    /**
     * Initialised here, so both constructors begin with an empty list; the Parcel constructor has
     * readTypedList fill this same list in place.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();

    public ParentalTask() {
        super();
    }

    /**
     * Protected, so code outside the package and subclasses rebuilds a task through CREATOR.
     */
    protected ParentalTask(Parcel in) {
        // Same order as writeToParcel.
        taskId = in.readLong();
        name = in.readString();
        content = in.readString();
        creatorName = in.readString();
        type = in.readInt();
        status = in.readInt();
        score = in.readInt();
        submitCount = in.readInt();
        needCorrectedCount = in.readInt();
        finishTime = in.readLong();
        startTimeString = in.readString();
        finishTimeString = in.readString();
        in.readTypedList(attachments, Attachment.CREATOR);
    }

    /**
     * Any field added must be written here and read in the Parcel constructor at the same
     * position; otherwise every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(taskId);
        out.writeString(name);
        out.writeString(content);
        out.writeString(creatorName);
        out.writeInt(type);
        out.writeInt(status);
        out.writeInt(score);
        out.writeInt(submitCount);
        out.writeInt(needCorrectedCount);
        out.writeLong(finishTime);
        out.writeString(startTimeString);
        out.writeString(finishTimeString);
        out.writeTypedList(attachments);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a ParentalTask, for example from
     * getParcelableExtra("task").
     */
    public static final Creator<ParentalTask> CREATOR = new Creator<ParentalTask>() {
        public ParentalTask createFromParcel(Parcel in) {
            return new ParentalTask(in);
        }

        // Only allocates the array; its slots stay null.
        public ParentalTask[] newArray(int size) {
            return new ParentalTask[size];
        }
    };

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public int getNeedCorrectedCount() {
        return needCorrectedCount;
    }

    public void setNeedCorrectedCount(int needCorrectedCount) {
        this.needCorrectedCount = needCorrectedCount;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getFinishTimeString() {
        return finishTimeString;
    }

    public void setFinishTimeString(String finishTimeString) {
        this.finishTimeString = finishTimeString;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show up in this task.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
