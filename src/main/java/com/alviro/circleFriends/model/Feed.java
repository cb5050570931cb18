/*
 * Plain data holder for one class-circle message and the objects nested in it: its author
 * (Creator), an optional album (AlbumClass) and library item (Lib), plus picture, comment, like
 * and resource-id lists. Every field is reached through a getter and setter pair that stores and
 * returns values as given, with no validation or copying. The nested classes are static, so they
 * can be created without a Feed.
 */
package com.alviro.circleFriends.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One class-circle message (classMessage/list_app). type: 0 照片, 1 课程, 2 食谱, 3 任务, 4 宝库;
 * createTime in seconds. resouces collects the uploaded picture ids when a feed is posted.
 */
public class Feed {
    private int messageId;
    private int type;
    private String content;
    /**
     * Seconds as a long; multiply by 1000 before passing it to Java APIs that take milliseconds.
     */
    private long createTime;
    private Creator creator;
    /**
     * Left null until setImages is called, unlike the three lists below.
     */
    private List<FeedImage> images;
    /**
     * comments, favours and resouces start as empty ArrayLists, so their getters return a list
     * rather than null unless a setter stores null.
     */
    private List<FeedComment> comments = new ArrayList<FeedComment>();
    private List<FeedFavourite> favours = new ArrayList<FeedFavourite>();
    private List<String> resouces = new ArrayList<String>();
    /**
     * Stored as given; it is not derived from the images list.
     */
    private int albumPicNum;
    private AlbumClass albumClass;
    /**
     * albumClass and lib stay null unless set, and neither is checked against type.
     */
    private Lib lib;

    public Feed() {
        super();
    }

    /**
     * Key that tells feeds apart in a list: the message id.
     */
    public String getUID() {
        // String.valueOf turns a messageId of 42 into "42"; two feeds with the same messageId
        // share a key.
        return String.valueOf(messageId);
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public List<FeedImage> getImages() {
        return images;
    }

    /**
     * Stores the caller's list itself, without copying.
     */
    public void setImages(List<FeedImage> images) {
        this.images = images;
    }

    /**
     * Returns the stored list itself, so adding a comment to it changes this feed.
     */
    public List<FeedComment> getComments() {
        return comments;
    }

    public void setComments(List<FeedComment> comments) {
        this.comments = comments;
    }

    public List<FeedFavourite> getFavours() {
        return favours;
    }

    public void setFavours(List<FeedFavourite> favours) {
        this.favours = favours;
    }

    public List<String> getResouces() {
        return resouces;
    }

    public void setResouces(List<String> resouces) {
        this.resouces = resouces;
    }

    public int getAlbumPicNum() {
        return albumPicNum;
    }

    public void setAlbumPicNum(int albumPicNum) {
        this.albumPicNum = albumPicNum;
    }

    public AlbumClass getAlbumClass() {
        return albumClass;
    }

    public void setAlbumClass(AlbumClass albumClass) {
        this.albumClass = albumClass;
    }

    public Lib getLib() {
        return lib;
    }

    public void setLib(Lib lib) {
        this.lib = lib;
    }

    /**
     * Author of a feed.
     */
    public static class Creator {
        /**
         * Author fields are plain values with no checks; userId is 0 when never set.
         */
        private int userId;
        private String userName;
        private String portraiturl;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPortraiturl() {
            return portraiturl;
        }

        public void setPortraiturl(String portraiturl) {
            this.portraiturl = portraiturl;
        }
    }

    /**
     * Album a photo feed belongs to.
     */
    public static class AlbumClass {
        private int albumId;
        private String albumName;
        private String albumDescription;

        public int getAlbumId() {
            return albumId;
        }

        public void setAlbumId(int albumId) {
            this.albumId = albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getAlbumDescription() {
            return albumDescription;
        }

        public void setAlbumDescription(String albumDescription) {
            this.albumDescription = albumDescription;
        }
    }

    /**
     * Treasury item (audio or video) shared in a feed. resSize in bytes.
     */
    public static class Lib {
        /**
         * Fields keep their underscore names, and the accessors mirror them (getLib_id and so on).
         */
        private int lib_id;
        private String lib_name;
        private String lib_type_name;
        private int lib_play_num;
        /**
         * A boxed Long, so unlike the other numeric fields it can be null when no size was set.
         */
        private Long resSize;
        private String libUrl;
        /**
         * Kept as a raw int; its values are not defined in this class.
         */
        private int favourState;

        public int getLib_id() {
            return lib_id;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public String getLib_name() {
            return lib_name;
        }

        public void setLib_name(String lib_name) {
            this.lib_name = lib_name;
        }

        public String getLib_type_name() {
            return lib_type_name;
        }

        public void setLib_type_name(String lib_type_name) {
            this.lib_type_name = lib_type_name;
        }

        public int getLib_play_num() {
            return lib_play_num;
        }

        public void setLib_play_num(int lib_play_num) {
            this.lib_play_num = lib_play_num;
        }

        /**
         * Returns the boxed value; unboxing a null into a long throws NullPointerException.
         */
        public Long getResSize() {
            return resSize;
        }

        public void setResSize(Long resSize) {
            this.resSize = resSize;
        }

        public String getLibUrl() {
            return libUrl;
        }

        public void setLibUrl(String libUrl) {
            this.libUrl = libUrl;
        }

        public int getFavourState() {
            return favourState;
        }

        public void setFavourState(int favourState) {
            this.favourState = favourState;
        }
    }
}
