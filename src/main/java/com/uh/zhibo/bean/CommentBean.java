package com.uh.zhibo.bean;

/**
 * A comment: its id, text and the comment it answers.
 */
public class CommentBean extends BaseBean {

    private String id;

    private String content;

    private String refer_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(String refer_id) {
        this.refer_id = refer_id;
    }
}
