/*
 * Models an order-flow reply: a code, a message, the osn, freeTypeName and shipsn, plus a list of
 * ActionInfoBean steps. Each step carries an int actiontype, systype and isSelect, a time, a name
 * and a description. Each step also holds its own list of ExpressInfoBean entries with context and
 * time text, giving two levels of nesting.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class OrderFlowResponse {
    private String code;
    private String message;
    private String osn;
    private String freeTypeName;
    private String shipsn;
    private List<ActionInfoBean> actionInfo;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOsn() {
        return osn;
    }

    public String getFreeTypeName() {
        return freeTypeName;
    }

    public String getShipsn() {
        return shipsn;
    }

    public List<ActionInfoBean> getActionInfo() {
        return actionInfo;
    }

    public static class ActionInfoBean {
        private int actiontype;
        private int systype;
        private int isSelect;
        private String actiontime;
        private String realname;
        private String actiondes;
        private List<ExpressInfoBean> expressInfo;

        public int getActiontype() {
            return actiontype;
        }

        public int getSystype() {
            return systype;
        }

        /**
         * Unlike the outer class, ActionInfoBean has setters for systype, isSelect, actiontime,
         * realname and actiondes, so callers can rewrite a step in place. actiontype and
         * expressInfo stay read-only.
         */
        public void setSystype(int systype) {
            this.systype = systype;
        }

        public int getIsSelect() {
            return isSelect;
        }

        /**
         * isSelect is an int flag rather than a boolean, and it defaults to 0 when never assigned.
         */
        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public String getActiontime() {
            return actiontime;
        }

        public void setActiontime(String actiontime) {
            this.actiontime = actiontime;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getActiondes() {
            return actiondes;
        }

        public void setActiondes(String actiondes) {
            this.actiondes = actiondes;
        }

        /**
         * Returns the nested list itself, or null when never assigned, so callers that iterate
         * over it must check for null first.
         */
        public List<ExpressInfoBean> getExpressInfo() {
            return expressInfo;
        }

        public static class ExpressInfoBean {
            private String context;
            private String time;

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
