/*
 * Data holder for the feedback config list response: a result code, message, timestamp and a list
 * of config entries. Each ReturnValueDTO entry carries a type, display text, icon address, issue
 * type, key and a list of SubLevelDTO children. Each child has its own display text, child display
 * text and key. Two entry members, isToMatch and url, have lower-case names unlike the capitalized
 * response fields, and both have setters.
 */
package com.ixtavex.kit.model.feedback.request.bean;

import java.io.Serializable;
import java.util.List;

public class FeedbackConfigListBean implements Serializable {

    /**
     * Primitive ints, so a missing Result or TS reads as 0, which cannot be told apart from a real
     * 0.
     */
    private int Result;
    private String ResultMessage;
    private List<ReturnValueDTO> ReturnValue;
    private int TS;

    public int getResult() {
        return Result;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public List<ReturnValueDTO> getReturnValue() {
        return ReturnValue;
    }

    public int getTS() {
        return TS;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public void setResultMessage(String ResultMessage) {
        this.ResultMessage = ResultMessage;
    }

    public void setReturnValue(List<ReturnValueDTO> ReturnValue) {
        this.ReturnValue = ReturnValue;
    }

    public void setTS(int TS) {
        this.TS = TS;
    }

    public static class ReturnValueDTO implements Serializable {

        private String ConfigType;
        private String Display;
        /**
         * Has a getter but no setter, so code outside the class can read IconUrl but not change
         * it.
         */
        private String IconUrl;
        private String IssueType;
        private String Key;
        private List<SubLevelDTO> SubLevel;
        /**
         * Read through isToMatch() and written through setToMatch(); false until set.
         */
        private boolean isToMatch;

        public boolean isToMatch() {
            return isToMatch;
        }

        /**
         * Not tied to any capitalized response field; it holds whatever setUrl last stored, or
         * null.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getConfigType() {
            return ConfigType;
        }

        public String getDisplay() {
            return Display;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public String getIssueType() {
            return IssueType;
        }

        public String getKey() {
            return Key;
        }

        public List<SubLevelDTO> getSubLevel() {
            return SubLevel;
        }

        public void setConfigType(String ConfigType) {
            this.ConfigType = ConfigType;
        }

        public void setDisplay(String Display) {
            this.Display = Display;
        }

        public void setIssueType(String IssueType) {
            this.IssueType = IssueType;
        }

        public void setKey(String Key) {
            this.Key = Key;
        }

        public void setSubLevel(List<SubLevelDTO> SubLevel) {
            this.SubLevel = SubLevel;
        }

        public void setToMatch(boolean toMatch) {
            isToMatch = toMatch;
        }

        /**
         * Second level of an entry; getSubLevel returns null when nothing filled SubLevel, since
         * the field has no initial list.
         */
        public static class SubLevelDTO implements Serializable {

            private String ChildDisplay;
            private String Display;
            private String Key;

            public String getChildDisplay() {
                return ChildDisplay;
            }

            public String getDisplay() {
                return Display;
            }

            public String getKey() {
                return Key;
            }

            public void setChildDisplay(String childDisplay) {
                ChildDisplay = childDisplay;
            }

            public void setDisplay(String Display) {
                this.Display = Display;
            }

            public void setKey(String Key) {
                this.Key = Key;
            }
        }
    }
}
