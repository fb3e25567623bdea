/*
 * Holds the parsed skill catalogue: an appointment list and an urgent list of groups, each group
 * with an id, a name and child skills. Fields are private with getters and no setters or
 * constructors, so only a reflective parser fills them.
 */
package com.MELNENIX.example.sunxiuuser.moudle;

import java.util.List;

/**
 * 技能类型 (Gson bean). Only DataBean is read:
 * {"appointmentList":[{"id","name","sub":[{"id","sub","name"}]}],"urgentList":[...same...]}.
 * Both kinds of group hold children of the type UrgentListBean.SubBean.
 */
public class SkillBean {

    public static class DataBean {

        private List<AppointmentListBean> appointmentList;
        /**
         * With Gson, either list is null when its key is missing from the JSON, so check before
         * iterating.
         */
        private List<UrgentListBean> urgentList;

        public List<AppointmentListBean> getAppointmentList() {
            return appointmentList;
        }

        public List<UrgentListBean> getUrgentList() {
            return urgentList;
        }

        public static class AppointmentListBean {

            private String id;
            private String name;
            private List<UrgentListBean.SubBean> sub;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<UrgentListBean.SubBean> getSub() {
                return sub;
            }
        }

        public static class UrgentListBean {

            private String id;
            private String name;
            private List<SubBean> sub;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<SubBean> getSub() {
                return sub;
            }

            public static class SubBean {

                private String id;
                /**
                 * A plain string, separate from the group's sub list; a child has no children of
                 * its own.
                 */
                private String sub;
                private String name;

                public String getId() {
                    return id;
                }

                public String getSub() {
                    return sub;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
