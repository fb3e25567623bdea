/*
 * Models an order listing as nested holders with public fields and no logic: a top-level status
 * and info, a data block with a count and a list of entries, and per entry its text fields, three
 * int flags and a picture block of two string lists. Only the entry type overrides toString, for
 * logging.
 */
package com.MELNENIX.example.sunxiuuser.moudle;

import java.util.List;

public class OrderBean {


    public int status;
    public String info;
    public DataBean data;

    public static class DataBean {

        public int num;
        /**
         * num is a separate field; nothing here keeps it equal to the list size, and the list
         * stays null until assigned.
         */
        public List<ListBean> list;

        public static class ListBean {


            public String id;
            public String status;
            public String content;
            public String reception;
            public String jietime;
            public String cname;
            public String address;
            public String ctime;
            public PicBean pic;
            public int type;
            public int isred;
            public int cancel;

            @Override
            public String toString() {
                return "ListBean{" +
                        "id='" + id + '\'' +
                        ", status='" + status + '\'' +
                        ", content='" + content + '\'' +
                        ", reception='" + reception + '\'' +
                        ", jietime='" + jietime + '\'' +
                        ", cname='" + cname + '\'' +
                        ", address='" + address + '\'' +
                        ", ctime='" + ctime + '\'' +
                        ", pic=" + pic +
                        ", type=" + type +
                        ", isred=" + isred +
                        ", cancel=" + cancel +
                        '}';
            }

            public static class PicBean {

                public List<String> pic;
                public List<String> thumb;

            }
        }
    }

}
