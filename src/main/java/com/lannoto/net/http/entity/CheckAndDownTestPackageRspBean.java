/*
 * Maps the test package reply. ret holds a status and tasks_data, each entry wraps one Pack, and
 * each Pack lists its Tasks. To reach the tasks, walk ret, then tasks_data, then pack, then tasks;
 * any step may be null if the reply leaves it out. Each Task names the server to test and an int
 * type code choosing the kind of test. checkNum is the only field with a setter, so it is the one
 * value meant to change after parsing.
 */
package com.lannoto.net.http.entity;

import java.util.List;

/**
 * 测试包：每个包含若干任务，任务类型 1 宽带接入 2 网页浏览 3 视频 4 文件下载 5 Ping
 */
public class CheckAndDownTestPackageRspBean extends HttpResult {
    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    /**
     * This status is separate from HttpResult's ret_code and is kept as received.
     */
    public static class Ret {
        private int status;
        private List<Data> tasks_data;

        public int getStatus() {
            return status;
        }

        public List<Data> getTasks_data() {
            return tasks_data;
        }
    }

    /**
     * Holds only a pack, matching how each tasks_data entry is nested.
     */
    public static class Data {
        private Pack pack;

        public Pack getPack() {
            return pack;
        }
    }

    public static class Pack {
        private String id;
        private String name;
        private String des;
        /**
         * start_time and end_time stay as the raw strings received; nothing here parses or
         * compares them.
         */
        private String start_time;
        private String end_time;
        private List<Task> tasks;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<Task> getTasks() {
            return tasks;
        }
    }

    /**
     * One test to run. The s_ fields describe its target server in the same shape as the resource
     * lists, so they can be copied into the upload beans.
     */
    public static class Task {
        private String task_id;
        private int type;
        private long s_id;
        private String s_name;
        private String s_url;
        private String s_ip;
        private String s_logo;
        private String s_category;
        /** 本地已有的结果条数 */
        private int checkNum;

        public String getTask_id() {
            return task_id;
        }

        public int getType() {
            return type;
        }

        public long getS_id() {
            return s_id;
        }

        public String getS_name() {
            return s_name;
        }

        public String getS_url() {
            return s_url;
        }

        public String getS_ip() {
            return s_ip;
        }

        public String getS_logo() {
            return s_logo;
        }

        public String getS_category() {
            return s_category;
        }

        public int getCheckNum() {
            return checkNum;
        }

        /**
         * This changes the Task object inside the parsed tree, so everyone holding the same reply
         * sees the new count.
         */
        public void setCheckNum(int checkNum) {
            this.checkNum = checkNum;
        }
    }
}
