/*
 * Builds each request the app sends to its live-streaming backend. Every static method fixes one
 * endpoint path and packs its arguments into a RequestParams form under the server's field names.
 * It then passes the path, the form and the expected bean class to HttpHelper.executeGet or
 * executePost, and returns the AsyncHttpClient that HttpHelper gives back. The bean class argument
 * and the type parameter of the caller's HttpCallBack name the same type, so the two must change
 * together. No state is kept between calls. Some methods splice ids or types into the path, and
 * the two LoginType methods map the enum to the numeric codes the server expects.
 */
package com.uh.zhibo.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.uh.zhibo.bean.ApplyListBean;
import com.uh.zhibo.bean.AwardListBean;
import com.uh.zhibo.bean.BannerBean;
import com.uh.zhibo.bean.CommentBean;
import com.uh.zhibo.bean.CommentListBean;
import com.uh.zhibo.bean.DefaultIntBean;
import com.uh.zhibo.bean.DefaultStringBean;
import com.uh.zhibo.bean.GiftListBean;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.MemberListBean;
import com.uh.zhibo.bean.MsgListBean;
import com.uh.zhibo.bean.PayBean;
import com.uh.zhibo.bean.RankBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.bean.VertifyBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.bean.WantuBean;
import com.uh.zhibo.share.LoginType;

import java.io.File;

/**
 * 请求工具类
 */
public class Requester {

	/*-------------------------------------------系统相关--------------------------------------------*/
	// 获取Android版本号
	public static AsyncHttpClient getVersionCode(HttpCallBack<DefaultIntBean> callBack) {
		// Uses GET with no form at all. DefaultIntBean is the class HttpHelper is asked to build
		// for the callback.
		String url = "https://appapi.liveshow.example/v1/system/versions";
		return HttpHelper.executeGet(DefaultIntBean.class, url, callBack);
	}

	/*-------------------------------------------用户相关--------------------------------------------*/

	/**
	 * 获取上级联系方式
	 *
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient myContact(HttpCallBack<DefaultStringBean> callBack) {
		// Uses the executePost overload without RequestParams, so the POST carries no form fields.
		String url = "https://appapi.liveshow.example/v1/users/referee";
		return HttpHelper.executePost(DefaultStringBean.class, url, callBack);
	}


	/**
	 * 申请提现
	 *
	 * @param type
	 * @param money
	 * @param note
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient applyMoney(String type, String money, String note,
											 HttpCallBack<LiveBean> callBack) {

		// type, money and note are sent as strings exactly as given. Formatting or checking the
		// amount is left to whoever calls this. The reply is read as a LiveBean.
		String url = "https://appapi.liveshow.example/v1/withdraw/apply";
		RequestParams rp = new RequestParams();
		rp.put("type", type);
		rp.put("money", money);
		rp.put("note", note);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}


	/**
	 * 申请历史
	 *
	 * @param type     类型
	 * @param page     页码
	 * @param pagesize 每页多条数据
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient applyHistory(String type, int page, int pagesize,
											   HttpCallBack<ApplyListBean> callBack) {
		// page and pagesize are ints, which RequestParams turns into text. For example, page 2
		// with pagesize 20 is sent as page=2 and pagesize=20 beside type.
		String url = "https://appapi.liveshow.example/v1/withdraw/record";
		RequestParams rp = new RequestParams();
		rp.put("type", type);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		return HttpHelper.executePost(ApplyListBean.class, url, rp, callBack);
	}



	/**
	 * 删除回放视频
	 *
	 * @param id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient delVideo(String id,
										   HttpCallBack<LiveBean> callBack) {
		// The id argument is sent under the form key name, not id, so callers must pass the value
		// the server expects in that field.
		String url = "https://appapi.liveshow.example/v1/live/del-video";
		RequestParams rp = new RequestParams();
		rp.put("name", id);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}


	/**
	 * 删除留言
	 *
	 * @param msgid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient delMsg(String msgid,
										 HttpCallBack<DefaultStringBean> callBack) {
		// Only msgid is sent, and the reply is parsed as DefaultStringBean rather than LiveBean.
		String url = "https://appapi.liveshow.example/v1/interact/del-msg";
		RequestParams rp = new RequestParams();
		rp.put("msgid", msgid);
		return HttpHelper.executePost(DefaultStringBean.class, url, rp, callBack);
	}

	/**
	 * 发送留言
	 *
	 * @param video_id
	 * @param type
	 * @param imgFile  不上传，始终发送空值
	 * @param data
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient sendMsg(String video_id, String type, File imgFile,
										  String data, HttpCallBack<LiveBean> callBack) {
		// Four fields go out: video_id, type, imgFile and data. The reply is parsed as a LiveBean.
		String url = "https://appapi.liveshow.example/v1/interact/send-msg";
		RequestParams rp = new RequestParams();
		rp.put("video_id", video_id);
		rp.put("type", type);
		// A String is put here instead of the File, so the form stays plain key-value text. The
		// imgFile parameter is never read, so passing null for it has no effect.
		rp.put("imgFile", "");
		rp.put("data", data);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * 添加视频回放
	 *
	 * @param title 标题
	 * @param description
	 * @param type
	 * @param video_url
	 * @param purview
	 * @param price
	 * @param rebate
	 * @param thumb
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient addVideo(String title, String description, String type,
										   String video_url, String purview, String price, String rebate, String thumb,
										   HttpCallBack<LiveBean> callBack) {
		// All eight fields are strings passed through untouched. price and rebate get no numeric
		// parsing here, and a caller wanting a number checked must do it before calling.
		String url = "https://appapi.liveshow.example/v1/live/add-video";
		RequestParams rp = new RequestParams();
		rp.put("title", title);
		rp.put("description", description);
		rp.put("type", type);
		rp.put("video_url", video_url);
		rp.put("purview", purview);
		rp.put("price", price);
		rp.put("rebate", rebate);
		rp.put("thumb", thumb);

		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * 立即提醒
	 *
	 * @param roomid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient remind(String roomid,
										 HttpCallBack<LiveBean> callBack) {
		// Only the room id is sent. The reply is parsed as a LiveBean.
		String url = "https://appapi.liveshow.example/v1/live/remind";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * 获取历史消息
	 *
	 * @param video_id
	 * @param type
	 * @param page
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getMsgHistory(String video_id, String type,
												int page, HttpCallBack<MsgListBean> callBack) {
		// Unlike applyHistory, no pagesize is sent, so the number of items per page is whatever
		// the server applies.
		String url = "https://appapi.liveshow.example/v1/interact/msg";
		RequestParams rp = new RequestParams();
		rp.put("video_id", video_id);
		rp.put("type", type);
		rp.put("page", page);
		return HttpHelper.executePost(MsgListBean.class, url, rp, callBack);
	}


	/**
	 * 获取我的直播间列表
	 *
	 * @param uid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getAnchorRooms(String uid,
												 HttpCallBack<LiveListBean> callBack) {
		// The uid is sent as a form field, not as part of the path.
		String url = "https://appapi.liveshow.example/v1/live/rooms";
		RequestParams rp = new RequestParams();
		rp.put("uid", uid);
		return HttpHelper.executePost(LiveListBean.class, url, rp, callBack);
	}

	/**
	 * 获取视频列表
	 *
	 * @param roomid
	 * @param page
	 * @return
	 */

	public static AsyncHttpClient getRoomsVideo(String roomid,
												int page, int pagesize, HttpCallBack<ViewerListBean> callBack) {
		// The reply is parsed into ViewerListBean. todayCommend, todayHot, videoList,
		// getRedPackLog and getMySubUser use the same bean type.
		String url = "https://appapi.liveshow.example/v1/live/videos";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}

	/**
	 * 获取邀请排行
	 *
	 * @param roomid
	 * @param callBack
	 * @return
	 */

	public static AsyncHttpClient getInviteRank(String roomid,
												HttpCallBack<RankBean> callBack) {
		// Only roomid is sent. The reply is parsed as a RankBean.
		String url = "https://appapi.liveshow.example/v1/live/invites";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		return HttpHelper.executePost(RankBean.class, url, rp, callBack);
	}

	/**
	 * 获取直播间信息
	 *
	 * @param roomid
	 * @param callBack
	 * @return
	 */

	public static AsyncHttpClient getLiveInfo(String roomid, String videoid,
											  HttpCallBack<LiveInfoBean> callBack) {
		// videoid is sent alongside roomid, and both go as plain form strings.
		String url = "https://appapi.liveshow.example/v1/live/info";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		rp.put("videoid", videoid);
		return HttpHelper.executePost(LiveInfoBean.class, url, rp, callBack);
	}


	/**
	 * 获取直播间观众
	 *
	 * @param roomid
	 * @param callBack
	 * @return
	 */

	public static AsyncHttpClient getLiveMember(String roomid, HttpCallBack<ViewerListBean> callBack) {
		// Hits the same viewer path as getLiveMembers, but by POST with only roomid, and parses a
		// ViewerListBean. getLiveMembers uses GET, adds start, page and num, and parses a
		// MemberListBean.
		String url = "https://appapi.liveshow.example/v1/live/viewer";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}


	/**
	 * 关注
	 *
	 * @param roomid
	 * @param callBack
	 * @return
	 */

	public static AsyncHttpClient subscribeLive(String roomid, HttpCallBack<LiveInfoBean> callBack) {
		// Only roomid is sent, and the reply is read as LiveInfoBean, the same type getLiveInfo
		// returns.
		String url = "https://appapi.liveshow.example/v1/live/subscribe";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		return HttpHelper.executePost(LiveInfoBean.class, url, rp, callBack);
	}

	/**
	 * 设置主播等权限
	 *
	 * @param roomid
	 * @param user_id
	 * @param type    操作类型
	 * @param callBack
	 * @return
	 */

	public static AsyncHttpClient memberManage(String roomid, String user_id, int type,
											   HttpCallBack<LiveInfoBean> callBack) {
		// type is an int operation code sent as text. Which values mean which permission is
		// decided outside this class.
		String url = "https://appapi.liveshow.example/v1/user/manage";
		RequestParams rp = new RequestParams();
		rp.put("roomid", roomid);
		rp.put("user_id", user_id);
		rp.put("type", type);
		return HttpHelper.executePost(LiveInfoBean.class, url, rp, callBack);
	}

	/**
	 * 获取轮播图
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient getBanner(HttpCallBack<BannerBean> callBack) {
		// Uses a POST with no form, through the same body-less executePost overload as myContact.
		String url = "https://appapi.liveshow.example/v1/live/banner";
		return HttpHelper.executePost(BannerBean.class, url, callBack);
	}

	/**
	 * 今日推荐、新晋主播列表
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient todayCommend(int page, int pagesize,
											   HttpCallBack<ViewerListBean> callBack) {
		// Uses the same path as videoList with flag 0, but sends only page and pagesize, without
		// cid, type or key.
		String url = "https://appapi.liveshow.example/v1/live/commend";
		RequestParams rp = new RequestParams();
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}


	/**
	 * 获取直播分类排序
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient getLiveSort(String type,
											  HttpCallBack<LiveListBean> callBack) {
		// type is the only field. The reply is parsed as LiveListBean.
		String url = "https://appapi.liveshow.example/v1/live/sort";
		RequestParams rp = new RequestParams();
		rp.put("type", type);
		return HttpHelper.executePost(LiveListBean.class, url, rp, callBack);
	}

	/**
	 * 今日热播、往期回放
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient todayHot(String cid, String key, int page,
										   int pagesize, HttpCallBack<ViewerListBean> callBack) {
		// Uses the same path as videoList with flag 1, but without the type field.
		String url = "https://appapi.liveshow.example/v1/live/hot";
		RequestParams rp = new RequestParams();
		rp.put("cid", cid);
		rp.put("key", key);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}

	/**
	 * 发现页面的视频列表
	 *
	 * @param flag     0推荐，1热播，其他为视频列表
	 * @param cid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient videoList(int flag, String cid, String type,
											String key, int page, int pagesize,
											HttpCallBack<ViewerListBean> callBack) {
		// url starts empty. Each branch of the if chain below assigns it, so the request never
		// goes out with an empty url.
		String url = "";
		// flag picks the endpoint: 0 gives the recommended list, 1 the hot list, and any other
		// value, such as 2 or -1, the general video list. The same five fields are sent in all
		// three cases, so cid, type and key also reach the recommended and hot endpoints.
		if (flag == 0) {
			url = "https://appapi.liveshow.example/v1/live/commend";
		} else if (flag == 1) {
			url = "https://appapi.liveshow.example/v1/live/hot";
		} else {
			url = "https://appapi.liveshow.example/v1/live/video";
		}
		RequestParams rp = new RequestParams();
		rp.put("cid", cid);
		rp.put("type", type);
		rp.put("key", key);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}

	/**
	 * 打赏
	 *
	 * @param liveId   直播ID
	 * @param payType  支付类型
	 * @param amount   支付金额
	 * @param pay_type
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient reward(String liveId, String payType,
										 String amount, String pay_type, HttpCallBack<InteractBean> callBack) {
		// The live id goes into the path, not the form. With liveId 42 the path ends in
		// interact/reward/42. No encoding is applied, so the id must already be safe as a path
		// segment.
		String url = "https://appapi.liveshow.example/v1/interact/";
		url = url + "reward" + "/" + liveId;
		RequestParams rp = new RequestParams();
		// payType and pay_type are separate fields, each copied from its own argument, and neither
		// is derived from the other.
		rp.put("payType", payType);
		// platform is fixed to android in each payment request here: reward, sendGift, sendRedPack
		// and buyVideo.
		rp.put("platform", "android");
		rp.put("amount", amount);
		rp.put("pay_type", pay_type);
		return HttpHelper.executePost(InteractBean.class, url, rp, callBack);
	}


	/**
	 * 道具购买
	 *
	 * @param liveId   直播ID
	 * @param payType  支付类型
	 * @param num      数量
	 * @param pay_type
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient sendGift(String liveId, String payType,
										   String gift, String name, String money, int num, String pay_type, HttpCallBack<InteractBean> callBack) {
		// Has the same shape as reward, with gift as the path segment before liveId. The gift,
		// name, money and num fields describe what is bought.
		String url = "https://appapi.liveshow.example/v1/interact/";
		url = url + "gift" + "/" + liveId;
		RequestParams rp = new RequestParams();
		rp.put("payType", payType);
		rp.put("platform", "android");
		rp.put("gift", gift);
		rp.put("name", name);
		rp.put("money", money);
		// num is the only int here, sent as text. For example, 3 is sent as num=3.
		rp.put("num", num);
		rp.put("pay_type", pay_type);
		return HttpHelper.executePost(InteractBean.class, url, rp, callBack);
	}

	/**
	 * 发红包
	 *
	 * @param liveId   直播ID
	 * @param payType  支付类型
	 * @param pack_num 红包个数
	 * @param amount   红包总价值
	 * @param pay_type
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient sendRedPack(String liveId, String payType,
											  String pack_num, String amount, String pay_type,
											  HttpCallBack<InteractBean> callBack) {
		// Has the same path scheme as reward and sendGift, with redpack as the segment. For
		// example, liveId 42 gives a path ending in interact/redpack/42.
		String url = "https://appapi.liveshow.example/v1/interact/";
		url = url + "redpack" + "/" + liveId;
		RequestParams rp = new RequestParams();
		rp.put("payType", payType);
		rp.put("platform", "android");
		// pack_num and amount are both strings, sent unchanged. Whether amount is split across
		// pack_num packs is left to the server.
		rp.put("pack_num", pack_num);
		rp.put("amount", amount);
		rp.put("pay_type", pay_type);
		return HttpHelper.executePost(InteractBean.class, url, rp, callBack);
	}

	/**
	 * 领取红包
	 *
	 * @param liveId
	 * @param k
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getRedPack(String liveId, String k,
											 HttpCallBack<InteractBean> callBack) {
		// Unlike sendRedPack, liveId goes into the form under liveId rather than into the path.
		String url = "https://appapi.liveshow.example/v1/interact/redpack-get";
		RequestParams rp = new RequestParams();
		rp.put("liveId", liveId);
		// k is passed through unchanged. getRedPackLog takes the same k value.
		rp.put("k", k);
		return HttpHelper.executePost(InteractBean.class, url, rp, callBack);
	}

	/**
	 * 领取红包记录
	 *
	 * @param k
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getRedPackLog(String k,
												HttpCallBack<ViewerListBean> callBack) {
		// Only k is sent. The reply is parsed as ViewerListBean.
		String url = "https://appapi.liveshow.example/v1/interact/redpack-log";
		RequestParams rp = new RequestParams();
		rp.put("k", k);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}

	/**
	 * 购买视频
	 *
	 * @param videoId  视频ID
	 * @param payType  支付类型
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient buyVideo(String videoId, String payType, HttpCallBack<InteractBean> callBack) {
		// Puts videoId into the path the same way as reward. Only payType and platform are sent,
		// with no pay_type field.
		String url = "https://appapi.liveshow.example/v1/interact/";
		url = url + "video" + "/" + videoId;
		RequestParams rp = new RequestParams();
		rp.put("payType", payType);
		rp.put("platform", "android");
		return HttpHelper.executePost(InteractBean.class, url, rp, callBack);
	}

	/**
	 * 获取打赏列表
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient getAwardList(HttpCallBack<AwardListBean> callBack) {
		// Uses GET with no parameters, like getGiftList and getVip.
		String url = "https://appapi.liveshow.example/v1/reward/list";
		return HttpHelper.executeGet(AwardListBean.class, url, callBack);
	}

	/**
	 * 获取礼物列表
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient getGiftList(HttpCallBack<GiftListBean> callBack) {
		// Uses GET with no form. The reply is parsed as GiftListBean.
		String url = "https://appapi.liveshow.example/v1/gift/list";
		return HttpHelper.executeGet(GiftListBean.class, url, callBack);
	}

	/**
	 * 上传视频
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient uploadVideo(String title, String description,
											  String type, String video_url, String purview, String price, String rebate,
											  String thumb, String vertical, String is_default,
											  HttpCallBack<LiveBean> callBack) {
		// Sends the addVideo fields plus vertical and is_default, but to a different path. All ten
		// values are strings passed through as given.
		String url = "https://appapi.liveshow.example/v1/users/vod/upload";
		RequestParams rp = new RequestParams();
		rp.put("title", title);
		rp.put("description", description);
		rp.put("type", type);
		rp.put("video_url", video_url);
		rp.put("purview", purview);
		rp.put("price", price);
		rp.put("rebate", rebate);
		rp.put("thumb", thumb);
		rp.put("vertical", vertical);
		rp.put("is_default", is_default);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * 删除视频
	 *
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient deleteVideo(String vodId,
											  HttpCallBack<DefaultIntBean> callBack) {
		// vodId appears twice: once appended to the path after delete, and once as a form field.
		String url = "https://appapi.liveshow.example/v1/users/vod/delete" + "/" + vodId;
		RequestParams rp = new RequestParams();
		rp.put("vodId", vodId);
		return HttpHelper.executePost(DefaultIntBean.class, url, rp, callBack);
	}

	/**
	 * @param nickname 昵称
	 * @param avatar   填充用户头像对应的wantu_key ,选填项
	 * @param poster   填充用户海报对应的wantu_key ,选填项
	 * @param push_cid 绑定推送服务
	 * @param gender   性别
	 * @param birthday 生日,格式:年-月-日,例如:1990-08-20
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient updateUserInfo(String nickname,
												 String avatar, String poster, String push_cid, String gender,
												 String birthday, HttpCallBack<UserInfoBean> callBack) {
		// Posts to the same users path as bindGetui. This call sends all six profile fields,
		// push_cid included.
		String url = "https://appapi.liveshow.example/v1/users";
		RequestParams rp = new RequestParams();
		rp.put("nickname", nickname);
		rp.put("avatar", avatar);
		rp.put("poster", poster);
		rp.put("push_cid", push_cid);
		rp.put("gender", gender);
		rp.put("birthday", birthday);
		return HttpHelper.executePost(UserInfoBean.class, url, rp, callBack);
	}

	/**
	 * @param type     【必选参数】类型
	 * @param targetId 【必选参数】针对目标的id
	 * @param start    拉取id为 start 的一页评论
	 * @param page     页码
	 * @param num      评论数
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getCommentList(String type, String targetId,
												 String start, int page, int num,
												 HttpCallBack<CommentListBean> callBack) {
		// type and targetId become path segments. For example, type video and targetId 7 give a
		// path ending in comment/list/video/7.
		String url = "https://appapi.liveshow.example/v1/comment/list" + "/" + type + "/" + targetId;
		RequestParams rp = new RequestParams();
		rp.put("start", start);
		rp.put("page", page);
		rp.put("num", num);
		// This is one of the few GET calls that also carries RequestParams. getLiveMembers and
		// getHotLive are the others.
		return HttpHelper.executeGet(CommentListBean.class, url, rp, callBack);
	}

	/**
	 * @param type
	 * @param targetId
	 * @param content   【必选】评论内容
	 * @param refer_id  【可选】提及到的用户ID
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient sendComment(String type, String targetId,
											  String content, String refer_id, HttpCallBack<CommentBean> callBack) {
		// Has the same path scheme as getCommentList, with add in place of list. content and
		// refer_id travel in the form.
		String url = "https://appapi.liveshow.example/v1/comment/add" + "/" + type + "/" + targetId;
		RequestParams rp = new RequestParams();
		rp.put("content", content);
		rp.put("refer_id", refer_id);
		return HttpHelper.executePost(CommentBean.class, url, rp, callBack);
	}

	/**
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getWantuToken(HttpCallBack<WantuBean> callBack) {
		// Uses GET with no form. Its result type WantuBean is shared with getWantuFileName.
		String url = "https://appapi.liveshow.example/v1/wantu/token";
		return HttpHelper.executeGet(WantuBean.class, url, callBack);
	}

	/**
	 * @param type
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getWantuFileName(int type,
												   HttpCallBack<WantuBean> callBack) {
		// The int type is appended through string concatenation. For example, 1 gives a path
		// ending in wantu/name/1.
		String url = "https://appapi.liveshow.example/v1/wantu/name" + "/" + type;
		return HttpHelper.executeGet(WantuBean.class, url, callBack);
	}

	/*-------------------------------------------个人中心部分--------------------------------------------*/

	/**
	 * 获取我的推广用户列表
	 *
	 * @param page      页码
	 * @param pagesize  每页多少条记录
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getMySubUser(int page, int pagesize,
											   HttpCallBack<ViewerListBean> callBack) {
		// page and pagesize are the only fields. The current user is not named in the request.
		String url = "https://appapi.liveshow.example/v1/users/sub-users";
		RequestParams rp = new RequestParams();
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		return HttpHelper.executePost(ViewerListBean.class, url, rp, callBack);
	}

	/**
	 * @param payType  【必选】 支付方式
	 * @param platform 【必选】设备类型
	 * @param level    购买VIP的等级
	 * @param contact  用户联系方式
	 * @param mobile   用户手机号
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient buyVip(String contact, String mobile,
										 String payType, String platform, String level, HttpCallBack<PayBean> callBack) {
		// payType and platform both go into the path. For example, payType 1 and platform android
		// give a path ending in vip/buy/1/android.
		String url = "https://appapi.liveshow.example/v1/vip/";
		url = url + "buy" + "/" + payType + "/" + platform;
		RequestParams rp = new RequestParams();
		// Only level, contact and mobile go in the form. The reply is parsed as a PayBean.
		rp.put("level", level);
		rp.put("contact", contact);
		rp.put("mobile", mobile);
		return HttpHelper.executePost(PayBean.class, url, rp, callBack);
	}

	/**
	 * @param name       【必选】真实姓名
	 * @param id_card_no 【必选】护照或身份证号
	 * @param id_pic     身份证正反面照,多个图片使用 逗号 分开
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient updateVertify(String name, String id_card_no,
												String id_pic, HttpCallBack<DefaultStringBean> callBack) {
		// id_pic is sent as a single field. Several pictures must already be joined with commas by
		// the caller.
		String url = "https://appapi.liveshow.example/v1/users/verify";
		RequestParams rp = new RequestParams();
		rp.put("name", name);
		rp.put("id_card_no", id_card_no);
		rp.put("id_pic", id_pic);
		return HttpHelper.executePost(DefaultStringBean.class, url, rp, callBack);
	}

	/**
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getVerify(HttpCallBack<VertifyBean> callBack) {
		// Uses GET with no parameters. The reply is parsed as VertifyBean, the type that pairs
		// with updateVertify.
		String url = "https://appapi.liveshow.example/v1/get/users/verify";
		return HttpHelper.executeGet(VertifyBean.class, url, callBack);
	}

	/**
	 * @param uid
	 * @param start
	 * @param page
	 * @param num
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getUserVod(String uid, String start,
											 int page, int num, HttpCallBack<LiveListBean> callBack) {
		// Sends uid, start, page and num by POST. getHotLive sends the same paging trio by GET.
		String url = "https://appapi.liveshow.example/v1/users/vods";
		RequestParams rp = new RequestParams();
		rp.put("uid", uid);
		rp.put("start", start);
		rp.put("page", page);
		rp.put("num", num);
		return HttpHelper.executePost(LiveListBean.class, url, rp, callBack);
	}

	/**
	 * 获取某房间的观众
	 *
	 * @param liveId
	 * @param start
	 * @param page
	 * @param num
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getLiveMembers(String liveId, String start,
												 int page, int num, HttpCallBack<MemberListBean> callBack) {
		// liveId is sent under the key roomid, matching the field name that getLiveMember uses for
		// the same path.
		String url = "https://appapi.liveshow.example/v1/live/viewer";
		RequestParams rp = new RequestParams();
		rp.put("roomid", liveId);
		rp.put("start", start);
		rp.put("page", page);
		rp.put("num", num);
		return HttpHelper.executeGet(MemberListBean.class, url, rp, callBack);
	}

	/**
	 * 退出直播间
	 *
	 * @param liveId 直播间id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient quitLive(String liveId,
										   HttpCallBack<DefaultStringBean> callBack) {
		// liveId is appended to the path and no form is sent. For example, liveId 42 gives a path
		// ending in live/exit/42.
		String url = "https://appapi.liveshow.example/v1/live/exit" + "/" + liveId;
		return HttpHelper.executePost(DefaultStringBean.class, url, callBack);
	}

	/**
	 * 进入直播间
	 *
	 * @param liveId 直播间id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient enterLive(String liveId,
											HttpCallBack<LiveBean> callBack) {
		// Uses the same body-less pattern as quitLive, with enter as the segment. The reply is
		// parsed as a LiveBean.
		String url = "https://appapi.liveshow.example/v1/live/enter" + "/" + liveId;
		return HttpHelper.executePost(LiveBean.class, url, callBack);
	}

	/**
	 * 结束直播
	 *
	 * @param liveId
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient endLive(String liveId,
										  HttpCallBack<LiveBean> callBack) {
		// Uses the same body-less pattern, with end as the segment, parsed as LiveBean.
		String url = "https://appapi.liveshow.example/v1/live/end" + "/" + liveId;
		return HttpHelper.executePost(LiveBean.class, url, callBack);
	}

	/**
	 * @param title       【必选】直播/回看标题
	 * @param is_vertical 【必选】直播间方向
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient publishLive(String title, int is_vertical,
											  HttpCallBack<LiveBean> callBack) {
		// is_vertical is an int sent as text, next to title. Its values are set by the caller.
		String url = "https://appapi.liveshow.example/v1/live/start";
		RequestParams rp = new RequestParams();
		rp.put("title", title);
		rp.put("is_vertical", is_vertical);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getVip(HttpCallBack<VipListBean> callBack) {
		// Uses GET with no parameters. The reply is parsed as VipListBean.
		String url = "https://appapi.liveshow.example/v1/system/vip-levels";
		return HttpHelper.executeGet(VipListBean.class, url, callBack);
	}

	/**
	 * 获取点播详情
	 *
	 * @param video_id 【必选】参数 视频id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getVideoDetails(String video_id,
												  HttpCallBack<LiveBean> callBack) {
		// Only video_id is sent, and the reply is read as a LiveBean.
		String url = "https://appapi.liveshow.example/v1/vod/details";
		RequestParams rp = new RequestParams();
		rp.put("video_id", video_id);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * @param id          【必选】参数 id
	 * @param title       标题
	 * @param description 描述
	 * @param thumb       缩略图
	 * @param is_default  是否默认
	 * @param vertical    是否竖屏
	 * @return
	 */
	public static AsyncHttpClient modifyVideo(String id, String title,
											  String description, String thumb, String is_default, String vertical,
											  HttpCallBack<LiveBean> callBack) {
		// Unlike uploadVideo, no type, video_url, purview, price or rebate is sent. id selects the
		// video to change.
		String url = "https://appapi.liveshow.example/v1/users/vod/modify";
		RequestParams rp = new RequestParams();
		rp.put("id", id);
		rp.put("title", title);
		rp.put("description", description);
		rp.put("thumb", thumb);
		rp.put("is_default", is_default);
		rp.put("vertical", vertical);
		return HttpHelper.executePost(LiveBean.class, url, rp, callBack);
	}

	/**
	 * 重置密码
	 *
	 * @param mobile   【必选】手机号
	 * @param code     【必选】验证码
	 * @param password 【必选】新密码
	 * @param callBack 回调
	 * @return
	 */
	public static AsyncHttpClient reset(String mobile, String code,
										String password, HttpCallBack<UserInfoBean> callBack) {
		// Three strings are sent as given. The reply is parsed as UserInfoBean, like both login
		// methods.
		String url = "https://appapi.liveshow.example/v1/users/reset-pwd";
		RequestParams rp = new RequestParams();
		rp.put("mobile", mobile);
		rp.put("code", code);
		rp.put("password", password);
		return HttpHelper.executePost(UserInfoBean.class, url, rp, callBack);
	}

	/**
	 * 获取用户信息
	 *
	 * @param clientId
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getUserInfo(String clientId, HttpCallBack<UserBean> callBack) {
		// clientId is appended to the users path and fetched by GET with no form.
		String url = "https://appapi.liveshow.example/v1/users" + "/" + clientId;
		return HttpHelper.executeGet(UserBean.class, url, callBack);
	}

	/**
	 * 获取直播列表
	 *
	 * @param start
	 * @param page
	 * @param num
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getHotLive(String start, int page,
											 int num, HttpCallBack<LiveListBean> callBack) {
		// start, page and num are sent with a GET. The reply is parsed as LiveListBean.
		String url = "https://appapi.liveshow.example/v1/live/list";
		RequestParams rp = new RequestParams();
		rp.put("start", start);
		rp.put("page", page);
		rp.put("num", num);
		return HttpHelper.executeGet(LiveListBean.class, url, rp, callBack);
	}

	/**
	 * 退出登陆的请求
	 */
	public static AsyncHttpClient logout(HttpCallBack<DefaultIntBean> callBack) {
		// Posts with no form. The reply is parsed as DefaultIntBean.
		String url = "https://appapi.liveshow.example/v1/users/logout";
		return HttpHelper.executePost(DefaultIntBean.class, url, callBack);
	}

	/**
	 * 用户登录
	 *
	 * @param loginType  登录类型(`1`:手机号,`2`:微博,`3`:QQ,`4`:微信)
	 * @param clientId
	 * @param openId     第三方平台用户ID
	 * @param nickname   平台用户昵称
	 * @param token      第三方授权登录校验使用的token
	 * @param pwd        密码
	 * @param other      和登录类型相关的其他数据
	 * @param iconUrl    头像
	 * @param gender     性别
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient login(LoginType loginType, String clientId,
										String openId, String nickname, String token, String pwd,
										String other, String iconUrl, String gender,
										HttpCallBack<UserInfoBean> callBack) {
		// type stays null unless one of the four cases matches. The switch below fills it, for
		// example QQ gives 3.
		String type = null;
		// Switching on a null loginType throws NullPointerException before any request is built.
		switch (loginType) {
			case MOBILE:
				type = "1";
				break;
			case SINA:
				type = "2";
				break;
			case QQ:
				type = "3";
				break;
			case WECHAT:
				type = "4";
				break;
		}
		// The fields are renamed for the server: openId is sent as external_uid, nickname as
		// external_name, pwd as password and iconUrl as avatar.
		RequestParams rp = new RequestParams();
		rp.put("type", type);
		rp.put("clientId", clientId);
		rp.put("external_uid", openId);
		rp.put("external_name", nickname);
		rp.put("token", token);
		rp.put("password", pwd);
		rp.put("other", other);
		rp.put("avatar", iconUrl);
		rp.put("gender", gender);
		String url = "https://appapi.liveshow.example/v1/users/oauth";
		return HttpHelper.executePost(UserInfoBean.class, url, rp, callBack);
	}

	/**
	 * 用户登陆
	 *
	 * @param username
	 * @param password
	 * @return
	 */
	public static AsyncHttpClient login(String username, String password,
										HttpCallBack<UserInfoBean> callBack) {
		// Sends only username and password, to a different path from the LoginType login method.
		RequestParams rp = new RequestParams();
		rp.put("username", username);
		rp.put("password", password);
		String url = "https://appapi.liveshow.example/v1/users/login";
		return HttpHelper.executePost(UserInfoBean.class, url, rp, callBack);
	}

	/**
	 * 绑定个推
	 *
	 * @param push_cid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient bindGetui(String push_cid,
											HttpCallBack<DefaultIntBean> callBack) {
		// Uses the same path as updateUserInfo, but sends push_cid alone and reads a
		// DefaultIntBean instead of UserInfoBean.
		String url = "https://appapi.liveshow.example/v1/users";
		RequestParams rp = new RequestParams();
		rp.put("push_cid", push_cid);
		return HttpHelper.executePost(DefaultIntBean.class, url, rp, callBack);
	}

	/**
	 * 绑定第三方账号
	 *
	 * @param loginType     登陆类型（1：手机号，2：微博，3：QQ，4：微信）
	 * @param external_uid  第三方唯一ID
	 * @param external_name 用户昵称
	 * @param token         用户授权Token
	 * @param other         和登录类型相关的其他数据
	 * @param avatar        头像路径（未发送）
	 * @param gender        性别（未发送）
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient bind(LoginType loginType, String external_uid,
									   String external_name, String token, String other, String avatar, String gender,
									   HttpCallBack<UserBean> callBack) {
		// Repeats login's enum-to-code mapping, so the two switches must stay in step if the codes
		// change. A null loginType throws here too.
		String type = null;
		switch (loginType) {
			case MOBILE:
				type = "1";
				break;
			case SINA:
				type = "2";
				break;
			case QQ:
				type = "3";
				break;
			case WECHAT:
				type = "4";
				break;
		}
		// Sends type, external_uid, external_name, token and other. No clientId or password is
		// included, unlike login.
		RequestParams rp = new RequestParams();
		rp.put("type", type);
		rp.put("external_uid", external_uid);
		rp.put("external_name", external_name);
		rp.put("token", token);
		rp.put("other", other);
		String url = "https://appapi.liveshow.example/v1/users/bind";
		return HttpHelper.executePost(UserBean.class, url, rp, callBack);
	}

}
