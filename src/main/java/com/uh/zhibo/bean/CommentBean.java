package com.uh.zhibo.bean;

/**
 * The answer to a new comment.
 */
public class CommentBean extends BaseBean {
}
