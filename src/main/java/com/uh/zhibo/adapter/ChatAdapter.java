/*
 * Turns a list of chat message beans into rows of a ListView, all built from one layout whose
 * parts are shown or hidden per message. getView finds each row's child views once through the
 * ViewHolder kept as the view tag. It then resets what earlier messages may have changed, and
 * picks the row content from the message type and, for custom messages, from the custom type.
 * Callers swap in a new list through onDateChange, and the adapter also records in isScrolling
 * whether the list is moving.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.MsgBean;
import com.uh.zhibo.view.CustomTextView;

import java.util.List;

public class ChatAdapter extends BaseAdapter implements OnScrollListener {

	private LayoutInflater inflater;
	/**
	 * Backing list for getCount, getItem and getView; onDateChange assigns the caller's list
	 * itself, so later changes to it show on the next refresh.
	 */
	private List<MsgBean> listMessage = null;
	private boolean isHost = true;
	/**
	 * Set by onScrollStateChanged: true while dragging or flinging, false once idle.
	 */
	private boolean isScrolling = false;
	private ListView mListView;

	public ChatAdapter(Context context, List<MsgBean> list, ListView listView) {
		listMessage = list;
		inflater = LayoutInflater.from(context);
		mListView = listView;
	}

	/**
	 * Replaces the backing list and asks the list view to rebind its rows; a null list makes the
	 * next getCount throw.
	 */
	public void onDateChange(List<MsgBean> list) {
		this.listMessage = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgBean bean = listMessage.get(position);

		final ViewHolder holder;

		if (convertView == null) {
			// The holder is created only here, once per newly inflated row.
			convertView = inflater.inflate(R.layout.item_chat_por_text, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so every bind first restores the defaults: text row shown, red packet
		// block and image hidden, red packet name cleared. Without this, a row reused from an
		// image or red packet message would keep those parts.
		holder.redpoketRl.setVisibility(View.GONE);
		holder.item.setVisibility(View.VISIBLE);
		holder.redpokletName.setText("");
		holder.img.setVisibility(View.GONE);

		SpannableString sp;

		// Switching on a null type string throws NullPointerException; unknown types fall to the
		// default branch.
		switch (bean.getMsg().getType()) {
		case "text": // 文本
			sp = new SpannableString(bean.getMsg().getFromNick() + ": " + bean.getMsg().getText());
			// Only the nick takes the first color: for nick "Ann" the span covers characters 0 to
			// 3, not ": " or the text.
			sp.setSpan(new ForegroundColorSpan(0xfff6b545), 0, bean.getMsg().getFromNick().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			break;

		case "image": // 图片
			sp = new SpannableString(bean.getMsg().getFromNick() + ": ");
			sp.setSpan(new ForegroundColorSpan(0xfff6b545), 0, bean.getMsg().getFromNick().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getMsg().getImgFile(), holder.img);
			break;

		case "custom": // 自定义消息
			switch (bean.getMsg().getCustom().getType()) {
			case "gift": // 礼物

				sp = new SpannableString(
						bean.getMsg().getFromNick() + ": 送了一个" + bean.getMsg().getCustom().getName());
				// Custom messages color the whole line, from 0 to sp.length(), in the second
				// color.
				sp.setSpan(new ForegroundColorSpan(0xffFFCD35), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				break;

			case "dashang": // 打赏
				sp = new SpannableString(
						bean.getMsg().getFromNick() + ": 打赏了主播" + bean.getMsg().getCustom().getRmb() + "大米");
				sp.setSpan(new ForegroundColorSpan(0xffFFCD35), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				break;

			case "hongbaoget": // 领取红包
				sp = new SpannableString(bean.getMsg().getFromNick() + ": 领取" + bean.getMsg().getCustom().getSend_name()
						+ "派发的红包，获得" + bean.getMsg().getCustom().getRmb() + "大米");
				sp.setSpan(new ForegroundColorSpan(0xffFFCD35), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				break;

			case "hongbaoset": // 发红包
				sp = new SpannableString(bean.getMsg().getFromNick() + ": 发了一个红包");
				sp.setSpan(new ForegroundColorSpan(0xffFFCD35), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// Hides the text row and shows the red packet block with the sender nick; the span
				// built above is still set on the hidden content view.
				holder.redpoketRl.setVisibility(View.VISIBLE);
				holder.item.setVisibility(View.GONE);
				holder.redpokletName.setText(bean.getMsg().getFromNick());
				break;

			default: // 其他
				sp = new SpannableString(bean.getMsg().getFromNick() + ": [该消息暂不支持显示]");
				sp.setSpan(new ForegroundColorSpan(0xffFFCD35), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				break;
			}
			break;

		default: // 其他
			sp = new SpannableString(bean.getMsg().getFromNick() + ": [该消息暂不支持显示]");
			sp.setSpan(new ForegroundColorSpan(0xffFFCD35), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		}

		holder.content.setText(sp);
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so later binds skip the lookups.
	 */
	class ViewHolder {
		ImageView img;
		TextView redpokletName;
		CustomTextView content;
		RelativeLayout redpoketRl;
		LinearLayout item;
		public ViewHolder(View view) {
			redpokletName = view.findViewById(R.id.redpoket_name);
			redpoketRl = view.findViewById(R.id.redpoket_rl);
			content = view.findViewById(R.id.sendcontext);
			item = view.findViewById(R.id.text_item);
			img = view.findViewById(R.id.chat_img);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		/**
		 * OnScrollListener.SCROLL_STATE_FLING惯性滚动
		 * OnScrollListener.SCROLL_STATE_IDLE静止
		 * OnScrollListener.SCROLL_STATE_TOUCH_SCROLL拖动
		 **/
		case OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
