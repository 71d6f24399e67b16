/*
 * Adapts one page of category entries for a paged grid, each cell showing an icon and name and
 * opening ClassActivity when tapped. The list constructor shows every entry on one page. The paged
 * constructor copies entries from the page start onward, and getCount caps how many of them
 * appear, so pageItemCount must be positive.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.ClassActivity;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassPagerItemAdapter extends BaseAdapter {
	private Context context;
	private List<LiveBean> classBeans;
	private int index;
	private int pageItemCount;
	private int totalSize;
	private List<LiveBean> totalClass;

	public ClassPagerItemAdapter(Context context, ArrayList<LiveBean> classBeans) {
		this.context = context;
		this.classBeans = classBeans;
		// One page that shows every item.
		totalSize = classBeans.size();
		// With index 0 this shows every item: 5 items gives 5 / 5 = 1, index 0 is not 1, so 5; an
		// empty list gives 0 / 1 = 0, so 0.
		pageItemCount = Math.max(totalSize, 1);
	}

	public ClassPagerItemAdapter(Context context, List<LiveBean> classBeans, int index, int pageItemCount) {
		this.context = context;
		this.index = index;
		this.pageItemCount = pageItemCount;
		this.classBeans = new ArrayList<LiveBean>();
		totalClass = classBeans;
		totalSize = classBeans.size();
		// Copies to the end of the whole list, not one page; getCount decides what shows.
		int start = index * pageItemCount;
		for (int i = start; i < classBeans.size(); i++) {
			this.classBeans.add(classBeans.get(i));
		}
	}

	@Override
	public int getCount() {
		// Only the page whose index equals totalSize / pageItemCount is short: with 10 items at 8
		// per page, page 0 gives 8 and page 1 gives 10 - 8 = 2; with 16 items both pages give 8.
		int partialPage = totalSize / pageItemCount;
		if (index == partialPage) {
			return totalSize - pageItemCount * index;
		} else {
			return pageItemCount;
		}
	}

	@Override
	public Object getItem(int position) {
		return classBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveBean classBean = classBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_class_sel, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(classBean.getName());
		// Set on each bind so a recycled cell opens the category it now shows, passing its id and
		// name as the "id" and "title" extras.
		holder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ClassActivity.class).putExtra("id", classBean.getId())
						.putExtra("title", classBean.getName()));
			}
		});

		ImageLoader.getInstance().displayImage(classBean.getIcon(), holder.img);

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		CustomTextView title;
		LinearLayout item;

		public ViewHolder(View view) {
			title = view.findViewById(R.id.item_class_sel_title);
			item = view.findViewById(R.id.item_class_sel_ll);
			img = view.findViewById(R.id.item_class_sel_img);
		}
	}
}
