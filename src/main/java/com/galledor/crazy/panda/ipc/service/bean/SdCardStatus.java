/*
 * Holds an SD card status code and, in the nested SdCardCapacity, the card's total, used, free and
 * reserved amounts as ints. The capacity object is a separate bean reached through getSd. Nothing
 * here checks that used plus free equals total.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * SD 卡状态
 */
public class SdCardStatus {

    /**
     * SD 卡当前状态
     */
    private int status;

    /**
     * SD卡 容量信息
     */
    private SdCardCapacity sd;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null until setSd runs, so check for null before reading capacity fields.
     */
    public SdCardCapacity getSd() {
        return sd;
    }

    public void setSd(SdCardCapacity sd) {
        this.sd = sd;
    }



    /**
     * Static, so the JSON parser can build it without an enclosing SdCardStatus. The units of the
     * int capacity fields are not defined here.
     */
    public static class SdCardCapacity {
        /**
         * sd卡总容量
         */
        private int total;
        /**
         * sd卡总使用量
         */
        private int used;
        /**
         * sd卡剩余容量
         */
        private int free;
        /**
         * sd卡给录制预留的容量
         */
        private int spare_record;
        /**
         * sd卡给拍照预留的容量
         */
        private int spare_photo;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getUsed() {
            return used;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        /**
         * Returns the stored int directly; free is not computed from total minus used.
         */
        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }

        /**
         * The two spare amounts are stored separately, and whether free already includes them is
         * not defined here.
         */
        public int getSpare_record() {
            return spare_record;
        }

        public void setSpare_record(int spare_record) {
            this.spare_record = spare_record;
        }

        public int getSpare_photo() {
            return spare_photo;
        }

        public void setSpare_photo(int spare_photo) {
            this.spare_photo = spare_photo;
        }
    }
}
