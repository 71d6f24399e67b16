package com.uh.zhibo.bean;

/**
 * The answer to a comment list request.
 */
public class CommentListBean extends BaseBean {
}
