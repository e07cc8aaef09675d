/*
 * Builds the user profile screen from UserSession: a money list of coin and game-bean balances, a
 * five-row info list and the avatar. Rows 2 (gender) and 3 (birthday) show arrows and are edited
 * through popups opened by UserInfoItemClickListener. The choice listeners write back into those
 * rows through the shared userInfoList, photoPopup and birthdayPopup fields, so the row order is a
 * contract with them. onEvent rebuilds single parts when the listed event ids arrive.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends Fragment implements MessageEventListener {
	DatePickerPopupWindow birthdayPopup;
	/**
	 * Holds whichever popup is open, either the avatar one from PhotoButtonListener or the gender
	 * one; both choice listeners dismiss it.
	 */
	ChoicePopupWindow photoPopup;
	CornerListView userInfoList;
	/**
	 * Built at construction and handed to popups later; each listener only keeps a reference to
	 * this fragment.
	 */
	View.OnClickListener photoClickListener = new AvatarChoiceListener(this);
	View.OnClickListener genderClickListener = new GenderChoiceListener(this);
	View.OnClickListener birthdayClickListener = new BirthdayChoiceListener(this);
	
	MessageEventListener eventListener;
	private CornerListView moneyList;
	View rootView;
	
    public UserFragment() {
        super();
    }
    
    private void initUserInfo() {
    	userInfoList = (CornerListView) rootView.findViewById(R.id.user_info_list);
    	// A new adapter is created on each call, so a rebuild from onEvent replaces every row.
    	UserInfoAdapter adapter = new UserInfoAdapter(this, getActivity());
    	userInfoList.setAdapter(adapter);
  
    	List<UserInfoItem> items = new ArrayList<UserInfoItem>(5);
    	items.add(new UserInfoItem(this, getActivity().getString(R.string.info_rolename),
    			UserSession.getInstance().getRoleName(), false));
    	items.add(new UserInfoItem(this, getActivity().getString(R.string.info_lzUsername),
    			UserSession.getInstance().getUserName(), false));
    	items.add(new UserInfoItem(this, getActivity().getString(R.string.info_gender),
    			genderLabel(UserSession.getInstance().getGender()), true));
    	items.add(new UserInfoItem(this, getActivity().getString(R.string.info_birthday),
    			UserSession.getInstance().getBirthDate(), true));
    	items.add(new UserInfoItem(this, getActivity().getString(R.string.info_location),
    			UserSession.getInstance().getLocation(), false));
  
    	adapter.setItems(items);
    	userInfoList.setOnItemClickListener(new UserInfoItemClickListener(this));
    }
    
    /**
     * Code 0 shows the female label; every other code shows male.
     */
    private String genderLabel(int gender) {
    	return gender == 0
    			? getActivity().getString(R.string.info_female)
    			: getActivity().getString(R.string.info_male);
    }
    
    private void loadViews() {
    	loadMoney();
    	initUserInfo();
    	loadAvatar();
    	
    	// Runs after all views have been filled from the current session state.
    	UserSession.getInstance().verifyAccount();
    }
    
    private void loadAvatar() {
    	Bitmap bitmap = UserSession.getInstance().getAvatarBitmap();
    	
    	ImageView img = (ImageView) rootView.findViewById(R.id.avatar_img);
    	img.setImageBitmap(bitmap);
    }
    
    private void loadMoney() {
    	moneyList = (CornerListView) rootView.findViewById(R.id.money_list);
    	MoneyAdapter adapter = new MoneyAdapter(this, getActivity());
    	moneyList.setAdapter(adapter);
  
    	List<MoneyItem> items = new ArrayList<MoneyItem>(2);
    	items.add(new MoneyItem(this, getActivity().getString(R.string.money_lzcoin) + "：",
    			UserSession.getInstance().getCoin(), R.drawable.coin_icon));
    	items.add(new MoneyItem(this, getActivity().getString(R.string.money_wnd) + "：",
    			UserSession.getInstance().getGameBean(), R.drawable.wnd_icon));
  
    	adapter.setItems(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_layout, container, false);
       
        ImageButton cameraBtn = (ImageButton) rootView.findViewById(R.id.camera_btn);
        cameraBtn.setOnClickListener(new PhotoButtonListener(this));
  
        // rootView must be set before loadViews, which looks up every view through it.
        loadViews();
        return rootView;
    }
    
    @Override
    public void onEvent(int eventId, Bundle parameters) {
    	switch(eventId) {
    	// Only these three ids rebuild the avatar, money list or info list; others are ignored.
    	case 65538:
    		loadAvatar();
    		break;
    		
    	case 65539:
    		loadMoney();
    		break;
    		
    	case 73729:
    		initUserInfo();
    		break;
    		
    	default:
    		break;
    	}
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement
        // MessageEventListener.
        eventListener = (MessageEventListener) activity;
    }
}
