/*
 * Holds one user's profile, messaging identifiers and account amounts as plain fields, each with a
 * getter and setter. No accessor validates or converts anything, so a getter returns exactly what
 * was last set, or the Java default (null, 0 or 0.0) if nothing was set. The referee field is
 * itself a UserBean, so one instance can carry a chain of referees.
 */
package com.uh.zhibo.bean;

public class UserBean extends  BaseBean{

    /**
     * id and unique_id are two separate strings; nothing in this class keeps them consistent with
     * each other.
     */
    private String id;
    private String unique_id;
    private String nickname;
    private String avatar;
    /**
     * gender is an int with no range check, so any integer passed to setGender comes back
     * unchanged.
     */
    private int gender;
    /**
     * birthday and reg_time are stored as raw longs; this class does no time conversion on them.
     */
    private long birthday;
    private String im_sig;
    private String im_uid;
    private long reg_time;
    /**
     * The amounts are doubles, so sums or differences computed from them carry binary
     * floating-point rounding.
     */
    private double balance;
    private double total_recommend_bonus;
    private double total_withdrawals;

    /**
     * verified is held as a String, not a boolean, so callers must compare its text.
     */
    private String verified;
    private int vip_level_id;
    /**
     * referee stays null until setReferee is called, and each referee may hold a referee of its
     * own.
     */
    private UserBean referee;
    private String o_id;

    /**
     * poster, o_agent_rank, money_ss and money default to null, 0 and 0.0 until their setters run.
     */
    private String poster;
    private int o_agent_rank;
    private double money_ss;
    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney_ss() {
        return money_ss;
    }

    public void setMoney_ss(double money_ss) {
        this.money_ss = money_ss;
    }

    public int getO_agent_rank() {
        return o_agent_rank;
    }

    public void setO_agent_rank(int o_agent_rank) {
        this.o_agent_rank = o_agent_rank;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public int getVip_level_id() {
        return vip_level_id;
    }

    public void setVip_level_id(int vip_level_id) {
        this.vip_level_id = vip_level_id;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this object's
     * referee.
     */
    public UserBean getReferee() {
        return referee;
    }

    /**
     * Stores the given reference without copying it; passing this same object would make the
     * referee chain loop back on itself.
     */
    public void setReferee(UserBean referee) {
        this.referee = referee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getIm_sig() {
        return im_sig;
    }

    public void setIm_sig(String im_sig) {
        this.im_sig = im_sig;
    }

    public String getIm_uid() {
        return im_uid;
    }

    public void setIm_uid(String im_uid) {
        this.im_uid = im_uid;
    }

    public long getReg_time() {
        return reg_time;
    }

    public void setReg_time(long reg_time) {
        this.reg_time = reg_time;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotal_recommend_bonus() {
        return total_recommend_bonus;
    }

    public void setTotal_recommend_bonus(double total_recommend_bonus) {
        this.total_recommend_bonus = total_recommend_bonus;
    }

    public double getTotal_withdrawals() {
        return total_withdrawals;
    }

    public void setTotal_withdrawals(double total_withdrawals) {
        this.total_withdrawals = total_withdrawals;
    }
}
