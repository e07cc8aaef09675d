/*
 * Bottom tab bar of the main screen: four tabs hosted in a FragmentTabHost, each with an indicator
 * inflated from tab_item that holds an icon and a hidden "new" mark. It listens on the news, game
 * and safe caches for dataLoadedEvent and marks the main tab while any cache has unread items, and
 * it marks the more tab when an update is available. Mark changes go through TabMarkHandler
 * messages; TabTouchListener swaps icons on touch-down and TabChangeListener hides a mark once its
 * tab is current. Cache listeners are added in onCreateView and removed in onDestroyView.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

public class MainTabFragment extends Fragment implements MessageListener, MessageEventListener
{
	/**
	 * Index i in TAB_TAGS, SELECTED_ICONS and UNSELECTED_ICONS must name the same tab, in the
	 * order the tabs are added in onCreateView.
	 */
	public static final String TAB_TAGS[] = new String[]{"main", "game", "mine", "more"};
	public static final int SELECTED_ICONS[] = new int[]{R.drawable.icon_home_select, R.drawable.icon_game_select, R.drawable.icon_mine_select, R.drawable.icon_more_select};
	public static final int UNSELECTED_ICONS[] = new int[]{R.drawable.icon_home, R.drawable.icon_game, R.drawable.icon_mine, R.drawable.icon_more};
	/**
	 * onStart reads it once and then resets it to -1, whatever its value.
	 */
	public static int pendingTab = -1;// 需要FragmentTabHost.setCurrentTab(pendingTab)，但等到Fragment的做完枝叶再做，在onStart中
	
	FragmentTabHost tabHost;
	View homeIndicator;
	View moreIndicator;
	MessageEventListener callback;
	/**
	 * Created with the Looper of the thread that constructs the fragment, so mark changes run on
	 * that thread.
	 */
	private Handler markHandler = new TabMarkHandler(this);
	
	/**
	 * 生成TabIndicator
	 * 
	 * @param iconResId
	 * @return
	 */
	private View createTabView(int iconResId)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item, null);
		ImageView icon = (ImageView)view.findViewById(R.id.tab_icon);
		icon.setImageResource(iconResId);
		
		// Hide mark of "新" tag
		ImageView mark = (ImageView)view.findViewById(R.id.tab_mark_new);
		mark.setVisibility(View.INVISIBLE);
		return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.v("MainTabFragment", "onCreateView");
		View view = inflater.inflate(R.layout.main_tab, container, false);
		tabHost = (FragmentTabHost)view.findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getFragmentManager(), R.id.realtabcontent);
		
		// The first tab starts with its selected icon because tab 0 is current after setup; the
		// home and more indicators are kept for later mark changes.
		View tabIndicator = createTabView(R.drawable.icon_home_select);
		this.homeIndicator = tabIndicator;
		tabHost.addTab(tabHost.newTabSpec("main").setIndicator(tabIndicator), HomeFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("game").setIndicator(createTabView(R.drawable.icon_game)), GameFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("mine").setIndicator(createTabView(R.drawable.icon_mine)), UserFragment.class, null);
		tabIndicator = createTabView(R.drawable.icon_more);
		this.moreIndicator = tabIndicator;
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator(tabIndicator), MoreFragment.class, null);
		
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// Each of the four tab widgets gets the divider background and a TabTouchListener that
		// swaps icons on touch-down.
		for (int i = 0; i < 4; i++)
		{
			// 设置分隔条
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_item_style);
			tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new TabTouchListener(this));
		}// for
		
		// Replays a load that finished before this view existed, so the home mark shows straight
		// away.
		if (HelperManager.newsCache.hasUnread || HelperManager.gameCache.hasUnread || HelperManager.safeCache.hasUnread)
		{
			onMessage(MessageControl.dataLoadedEvent, null);
		}
		
		HelperManager.newsCache.eventBus.addListener(MessageControl.dataLoadedEvent, this);
		HelperManager.gameCache.eventBus.addListener(MessageControl.dataLoadedEvent, this);
		HelperManager.safeCache.eventBus.addListener(MessageControl.dataLoadedEvent, this);
		
		return view;
	}
	
	/**
	 * Called before the current tab changes: getCurrentTab still names the tab being left, which
	 * gets its unselected icon, and the given view then gets the selected icon for index.
	 */
	void updateTabIcon(View tabView, int index)
	{
		// 替换游标图标
		ImageView prevIcon = (ImageView)tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.findViewById(R.id.tab_icon);
		prevIcon.setImageResource(UNSELECTED_ICONS[tabHost.getCurrentTab()]);
		ImageView icon = (ImageView)tabView.findViewById(R.id.tab_icon);
		icon.setImageResource(SELECTED_ICONS[index]);
	}
	
	@Override
	public void onEvent(int eventid, Bundle param)
	{
		FragmentManager fm = getFragmentManager();
		Fragment fragment;
		switch (eventid)
		{
			// This event only shows a toast and is not passed on to the tabs.
			case 65537:// 网络不可用
				Clock.showToast(HelperManager.appContext, "当前网络连接不可用，请确认后重试", Toast.LENGTH_LONG);
			break;
			case 77825:// 版本检查结果
				// A forced update shows a dialog with the right button only, and that button
				// starts the download through UpdateDialogCallback.
				if (1 == UpdateChecker.getInstance().getForcedUpdate() && UpdateChecker.getInstance().isUpdateAvailable())
				{
					CustomDialogFragment customDialog = CustomDialogFragment.newInstance(UpdateChecker.getInstance().getTitle(), UpdateChecker
							.getInstance().getChangelog(), "", "立即更新", new UpdateDialogCallback(this));
					customDialog.hideLeftButton();
					customDialog.show(getFragmentManager(), CustomDialogFragment.fragmentTag);
				}
				// The tags are compared by reference, which matches here because the same string
				// literals are passed to newTabSpec.
				if (tabHost.getCurrentTabTag() != "more" && UpdateChecker.getInstance().isUpdateAvailable())
				{
					setMarkVisible(true, moreIndicator);
				}
				// 继续分发给各Tab
			default:
			for (int i = 0; i < TAB_TAGS.length; i++)
			{
				// Tab fragments are looked up by their TAB_TAGS tag; tabs not yet created or not
				// added are skipped, and each added fragment must implement MessageEventListener
				// or the cast throws.
				fragment = fm.findFragmentByTag(TAB_TAGS[i]);
				if (fragment != null)
				{
					if (fragment.isAdded())
					{
						((MessageEventListener)fragment).onEvent(eventid, param);
					}// if
				}// if check fragment isadd
			}// for tab's fragment
		}// switch event id
	}// onEvent
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement MessageEventListener, or attaching throws
		// ClassCastException.
		callback = (MessageEventListener)activity;
	}
	
	@Override
	public void onMessage(String eventid, Object param)
	{
		// An unread item in any cache counts, whichever cache sent the event; no mark is set while
		// main is current, since TabChangeListener hides it there.
		boolean hasUnread = HelperManager.safeCache.hasUnread || HelperManager.gameCache.hasUnread || HelperManager.newsCache.hasUnread;
		if (hasUnread)
		{
			if (eventid == MessageControl.dataLoadedEvent)
			{
				if (tabHost.getCurrentTabTag() != "main")
				{
					setMarkVisible(true, homeIndicator);
				}
			}// if data loaded
		} // if hasUnread
	}
	
	/**
	 * Visibility goes in arg1 as 1 or 0 and the indicator goes in obj, which is the form
	 * TabMarkHandler reads.
	 */
	void setMarkVisible(boolean flag, View tabIndicator)
	{
		Message msg = Message.obtain();
		msg.arg1 = flag ? 1 : 0;
		msg.obj = tabIndicator;
		markHandler.sendMessage(msg);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The icon is swapped before setCurrentTab because updateTabIcon unselects the icon of the
		// tab that is still current.
		if (pendingTab >= 0 && pendingTab < 5)
		{
			updateTabIcon(tabHost.getTabWidget().getChildAt(pendingTab), pendingTab);
			tabHost.setCurrentTab(pendingTab);
		}
		pendingTab = -1;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Removing the listeners stops cache events from reaching a fragment whose tabHost view is
		// gone.
		HelperManager.newsCache.eventBus.removeListener(MessageControl.dataLoadedEvent, this);
		HelperManager.gameCache.eventBus.removeListener(MessageControl.dataLoadedEvent, this);
		HelperManager.safeCache.eventBus.removeListener(MessageControl.dataLoadedEvent, this);
		Log.v("MainTabFragment", "onDestroyView");
	}
}
