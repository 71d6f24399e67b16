package com.uh.zhibo.bean;

/**
 * A VIP order: the same WeChat pay fields as the other orders, handed to payWechat.
 */
public class PayBean extends InteractBean {
}
