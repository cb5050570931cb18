/*
 * Carries a server reply that lists albums: a message, a numeric code and the album list. The
 * outer class has getters only, so its fields are filled by whatever parses the reply. Album holds
 * one album's id, name, description, creator, cover, photo count and creation time, and only its
 * name can be set afterwards.
 */
package com.mirodor.classmate.yzyp.model;

import java.util.List;

/**
 * 相册（album/defaultAlbum、album/AlbumList 的返回）：msg, code, data。
 */
public class ALBUM {

    private String msg;
    private int code;
    /**
     * Null until filled, e.g. when the reply carries no data.
     */
    private List<Album> data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<Album> getData() {
        return data;
    }

    /**
     * 一个相册：createTime 毫秒，newPage 封面（最新一张照片的地址，没有照片时为 null），albumNum 照片张数
     */
    public static class Album {
        private int albumId;
        private String albumName;
        private String albumDescription;
        /**
         * Milliseconds since the epoch, held as a long because such values exceed the int range.
         */
        private long createTime;
        private String creatorName;
        private String newPage;
        private int albumNum;

        /**
         * Explicit no-argument constructor, so an instance can be created empty and filled field
         * by field.
         */
        public Album() {
        }

        public int getAlbumId() {
            return albumId;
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

        public long getCreateTime() {
            return createTime;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getNewPage() {
            return newPage;
        }

        public int getAlbumNum() {
            return albumNum;
        }
    }
}
