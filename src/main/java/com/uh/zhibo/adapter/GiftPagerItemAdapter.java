/*
 * Adapts one page of the gift picker for a paged grid, with the same paging as the category
 * adapter: the page list holds entries from the page start onward and getCount caps how many show.
 * The first two cells of page 0 are fixed red packet and tip entries that open dialogs on the host
 * activity, so the context must be a PLMediaPlayerActivity or the cast throws ClassCastException.
 * Tapping any other cell makes it the only selected gift in the full list and redraws this page.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.GiftBean;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerItemAdapter extends BaseAdapter {
	private Context context;
	private List<GiftBean> giftBeans;
	private int index;
	private int pageItemCount;
	private int totalSize;
	/**
	 * Full list this page was cut from; selection is cleared over it so at most one gift is
	 * selected at a time across pages.
	 */
	private List<GiftBean> allGifts;

	public GiftPagerItemAdapter(Context context, ArrayList<GiftBean> giftBeans) {
		this.context = context;
		this.giftBeans = giftBeans;
		// One page that shows every item.
		allGifts = giftBeans;
		totalSize = giftBeans.size();
		pageItemCount = Math.max(totalSize, 1);
	}

	public GiftPagerItemAdapter(Context context, List<GiftBean> giftBeans, int index, int pageItemCount) {
		this.context = context;
		this.index = index;
		this.pageItemCount = pageItemCount;
		this.giftBeans = new ArrayList<GiftBean>();
		allGifts = giftBeans;
		totalSize = giftBeans.size();
		int start = index * pageItemCount;
		for (int i = start; i < giftBeans.size(); i++) {
			this.giftBeans.add(giftBeans.get(i));
		}
	}

	@Override
	public int getCount() {
		// Example: 11 gifts at 8 per page gives 11 / 8 = 1, so page 0 shows 8 and page 1 shows 11
		// - 8 = 3.
		int partialPage = totalSize / pageItemCount;
		if (index == partialPage) {
			return totalSize - pageItemCount * index;
		} else {
			return pageItemCount;
		}
	}

	@Override
	public Object getItem(int position) {
		return giftBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GiftBean giftBean = giftBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_gift_sel, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets the price visibility, because a recycled cell may have been a special
		// entry with the price hidden; INVISIBLE keeps the price's space in the layout.
		if (index == 0 && position == 0) { // 如果是前面两个特殊礼物
			holder.img.setImageResource(R.drawable.live_lucky);
			holder.name.setText("红包");
			holder.price.setText("0");
			holder.price.setVisibility(View.INVISIBLE);
		} else if (index == 0 && position == 1) {
			holder.img.setImageResource(R.drawable.live_award);
			holder.name.setText("打赏");
			holder.price.setText("0");
			holder.price.setVisibility(View.INVISIBLE);
		} else {
			ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(giftBean.getIcon()), holder.img);
			holder.name.setText(giftBean.getName());
			holder.price.setText(giftBean.getMoney());
			holder.price.setVisibility(View.VISIBLE);
		}

		// The highlight follows only the bean's selected flag, so it is set on every bind in both
		// states.
		if (giftBean.isSelected()) {
			holder.item.setBackgroundResource(R.drawable.gift_chosen_bg);
		} else {
			holder.item.setBackgroundResource(R.color.transparent);
		}

		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two special entries leave the selection alone; they close the gift dialog
				// and open their own dialog through the activity's showDialog.
				if (index == 0 && position == 0) {
					((PLMediaPlayerActivity) context).giftDialog.dismiss();
					((PLMediaPlayerActivity) context).showDialog(((PLMediaPlayerActivity) context).luckDialog);
				} else if (index == 0 && position == 1) {
					((PLMediaPlayerActivity) context).giftDialog.dismiss();
					((PLMediaPlayerActivity) context).showDialog(((PLMediaPlayerActivity) context).awardDialog);
				} else {
					// Clears the beans of every page; notifyDataSetChanged then rebinds to
					// redraw the highlight.
					for (GiftBean bean : allGifts) {
						bean.setSelected(false);
					}
					giftBean.setSelected(true);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		CustomTextView name;
		LinearLayout item;
		CustomTextView price;

		public ViewHolder(View view) {
			name = view.findViewById(R.id.item_gift_name);
			item = view.findViewById(R.id.item_gift_layout);
			img = view.findViewById(R.id.item_gift_img);
			price = view.findViewById(R.id.item_gift_price);
		}
	}
}
