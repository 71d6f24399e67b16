package com.uh.zhibo.bean;

/**
 * The answer to a room members request.
 */
public class MemberListBean extends BaseBean {
}
