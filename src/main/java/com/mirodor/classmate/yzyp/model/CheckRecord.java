/*
 * Holds one class's attendance for a day as the server sends it: three counts plus a roster. Each
 * CheckUser reports its userId and userName as the id and title a SelectedItem must give, so the
 * roster can go straight into a selection list.
 */
package com.mirodor.classmate.yzyp.model;

import java.util.List;

/**
 * Attendance of one class on one day: {into, sum, off, list:[{userId, userName, status, portraiturl}]}.
 */
public class CheckRecord {
    private int into;
    private int sum;
    private int off;
    /**
     * Null until set; unlike Notice.pictures, nothing here starts it as an empty list.
     */
    private List<CheckUser> list;

    public int getInto() {
        return into;
    }

    public void setInto(int into) {
        this.into = into;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public List<CheckUser> getList() {
        return list;
    }

    public void setList(List<CheckUser> list) {
        this.list = list;
    }

    /**
     * One student of the record. status: 0 none, 1 到园, 2 未到, 3 请假.
     */
    public static class CheckUser extends SelectedItem {
        private int userId;
        private String userName;
        /**
         * Stays 0 until set, which is the "none" state.
         */
        private int status;
        private String portraiturl;

        public CheckUser() {
            super();
        }

        /**
         * The selection id is the userId, so setUserId is the only way to change it.
         */
        @Override
        public int getId() {
            return userId;
        }

        /**
         * The title shown in a selection list is the student's name, or null if userName was never
         * set.
         */
        @Override
        public String getTitle() {
            return userName;
        }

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPortraiturl() {
            return portraiturl;
        }

        public void setPortraiturl(String portraiturl) {
            this.portraiturl = portraiturl;
        }
    }
}
