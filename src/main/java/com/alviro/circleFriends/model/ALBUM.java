package com.alviro.circleFriends.model;

import java.util.List;

/**
 * 相册列表（album/AlbumList）的返回：msg, code, data。
 */
public class ALBUM {

    private String msg;
    private int code;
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
     * 相册选择列表中的一项
     */
    public static class Album {
        private int albumId;
        private String albumName;

        public Album() {
        }

        public int getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }
    }
}
