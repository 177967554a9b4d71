/*
 * The widget of a type 15 post: workspace and push ids, push type (3 asks for an e-mail, others
 * open a link), image position (1 none, 2 top, 3 right, 4 left) and the texts.
 */
package com.quarovex.sdk.model.bean;

public class WidgetBean {
    private String wid;
    private String pid;
    private int push_type;
    private int img_position;
    private String bg_image;
    private PushContents push_contents;

    public String getWid() {
        return wid;
    }

    public String getPid() {
        return pid;
    }

    public int getPushType() {
        return push_type;
    }

    public int getImgPosition() {
        return img_position;
    }

    public String getBgImage() {
        return bg_image;
    }

    public PushContents getPushContents() {
        return push_contents;
    }

    public static class PushContents {
        private String contents;
        private String e_placeholder;
        private String e_btn;
        private String subscribed_msg;
        private String url;

        public String getContents() {
            return contents;
        }

        public String getEPlaceholder() {
            return e_placeholder;
        }

        public String getEBtn() {
            return e_btn;
        }

        public String getSubscribedMsg() {
            return subscribed_msg;
        }

        public String getUrl() {
            return url;
        }
    }
}
