/*
 * Wraps another ListAdapter and appends one extra row that either asks for the next page or marks
 * the end of the list. Counts, items, ids and view types come from the wrapped adapter, while the
 * views for ordinary rows are built here from the items vector. When the extra row is drawn and
 * refreshing is false, the delegate's loadPage gets the current page index. The caller then
 * reports back through doneRefreshing, which advances the index, or setEndOfList, which turns the
 * extra row into the end view.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.model.ClassifiedItems;
import com.torrovo.mismar.utils.AllControlActivity;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.util.Vector;

public class InfiniteAdapter extends ArrayAdapter {
	private InfiniteAdapterDelegate mDelegate;

	private ListAdapter mAdapter;
	private View loadingView;
	private View endOfListView;
	private int pageIndex = 0;
	private boolean refreshing = true;
	private boolean endOfList = false;
	Context context;
	ImageLoader imgLoader;
	int loader;
	ViewFlipper flipper;
	Activity activity;

	/**
	 * Called once a page has arrived, so the next loading row asks for the following page;
	 * notifyDataSetChanged redraws the list.
	 */
	public void doneRefreshing() {
		pageIndex++;
		refreshing = false;
		notifyDataSetChanged();

	}

	/**
	 * After this, the extra row reports view type 1 and getView returns the end-of-list view
	 * instead of asking for more.
	 */
	public void setEndOfList() {
		endOfList = true;
		refreshing = false;
		notifyDataSetChanged();
	}

	public interface InfiniteAdapterDelegate {
		void loadPage(int page);
	}

	InfiniteAdapter(Context context, Vector<ClassifiedItems> pSelectedclassifiedItemsElements) {
		super(context, R.layout.followingrow, pSelectedclassifiedItemsElements);
	    items=pSelectedclassifiedItemsElements;
	    this.context=context;
	}
	Vector<ClassifiedItems> items;
	/**
	 * The vector given here is both the base ArrayAdapter's data and the source of row content in
	 * getView, while adapter supplies counts, ids and view types.
	 */
	public InfiniteAdapter(ListAdapter adapter, View loadingView,
			View endOfListView, InfiniteAdapterDelegate delegate,Activity act,Context context, Vector<ClassifiedItems> pSelectedclassifiedItemsElements,ImageLoader imgLoader,
			int loader, ViewFlipper flipper) {
		super(context, R.layout.followingrow, pSelectedclassifiedItemsElements);
		this.items=pSelectedclassifiedItemsElements;
		this.loader=loader;
		this.flipper=flipper;
		this.context=context;
		this.imgLoader=imgLoader;
		this.mAdapter = adapter;
		this.loadingView = loadingView;
		this.endOfListView = endOfListView;
		this.mDelegate = delegate;
		this.refreshing = false;
		this.activity = act;
		this.endOfList = false;

	}

	@Override
	public int getCount() {
		// Both branches give the wrapped count plus one, so the last position is the extra row
		// whether or not the end has been reached.
		return endOfList ? mAdapter.getCount() + 1 : mAdapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The extra row has no item, so it maps to null here and to id 0 in getItemId.
		return position == getCount() - 1 ? null : mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position == getCount() - 1 ? 0 : mAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two types are reserved for the extra row, 0 for loading and 1 for end of list. Wrapped
		// types are shifted by two, so a wrapped type 0 becomes 2.
		return mAdapter.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == getCount() - 1 ? (endOfList ? 1 : 0) : mAdapter
				.getItemViewType(position) + 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			return endOfListView;
		} else if (getItemViewType(position) == 0) {

			// Skipped while refreshing is true; the methods here only ever clear it.
			if (!refreshing) {
				Log.v("Infinite", "load next page");
				mDelegate.loadPage(pageIndex);
			}

			return loadingView;
		} else {
			if (convertView == null) {
				// Requires the context given to the constructor to be an Activity, or this cast
				// throws.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater
						.inflate(R.layout.iteamrow, parent, false);
				ItemListHolder viewHolder = new ItemListHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.AllIteamRowTitleName);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.AllIteamRowPrice);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.AllIteamRowCDate);
				viewHolder.comments = (TextView) convertView
						.findViewById(R.id.AllIteamRowComments);
				viewHolder.sale = (Button) convertView
						.findViewById(R.id.AllIteamRowSaleBt);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.AllIteamRowIcon);
				convertView.setTag(viewHolder);
			}
			ItemListHolder holder = (ItemListHolder) convertView.getTag();
			// Item data is read from items, not from mAdapter, and rows past its end are left with
			// whatever a recycled view held.
			if(position<items.size()){
				final ClassifiedItems item= items.elementAt(position);
				holder.title.setText(item.getName());
				holder.price.setText(activity.getString(R.string.price)+": "+item.getPrice());
				holder.date.setText(activity.getString(R.string.date)+": "+item.getDate());
				holder.comments.setText(activity.getString(R.string.comments)+": "+item.getComment());
				String curr_lang= SharedPreferencesHelper.getSelectedLangauge(activity);

				  // show is "english::arabic"; only sold, rent and closed get a visible badge
				  String show = item.getShow(); 
				  
				  try {
					  if(show.contains("::")){
							  holder.sale.setVisibility(View.VISIBLE);
							  // With no text after "::", split gives only one element and texts[1]
							  // throws; the catch then hides the badge.
							  String[] texts = show.split("::");
							  // Arabic shows the part after the separator and any other language
							  // the part before it. The status test always uses the first part,
							  // lowercased.
							  if(curr_lang.equalsIgnoreCase("Arabic"))
								holder.sale.setText(texts[1]);
							else
								holder.sale.setText(texts[0]);
							  String statusForSold = texts[0].toLowerCase();
							  if(statusForSold.equals("sold") ||
									  statusForSold.equals("rent") ||	
									  statusForSold.equals("closed")){
									holder.sale.setBackgroundResource(R.drawable.soldbutton);
							  }else{
								  holder.sale.setVisibility(View.INVISIBLE);
							  }
					  
					  }else{
						  holder.sale.setVisibility(View.INVISIBLE);
					  }
				  }catch (Exception e) {
					  holder.sale.setVisibility(View.INVISIBLE);		
				}
				  
				  
				try {
					// Any failure here, such as a null icon string, falls back to the loader
					// drawable.
					imgLoader.DisplayImage(item.getIcon().trim(),loader, holder.icon);
				} catch (Exception e) {
					holder.icon.setImageResource(loader);
				}

		
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stores the current category name in the shared backButtonText before
						// opening this item's details on the flipper.
						AppConstant.backButtonText=AllControlActivity.getCategoyName();		
						new ItemDetails(activity, flipper, 4, item.getId());
					}
				});
				
			}
			return (convertView);
		}
	}




}
