/*
 * Popup holding one or two lock buttons with text labels that are read from SharedPreferences
 * under "lock" plus the contact id. Taps on the lock images and long presses on their rows are
 * turned into type codes 0, 1, 2 or -1 and sent to OnLockListener. showState decides how many rows
 * appear and which code the first button sends. resetLockState shows the open icon for one second
 * and keeps both buttons unclickable during that time.
 */
package com.landalia.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.selrador.boqicamera.R;

public class LockPopWindow extends BasePopWindow implements View.OnClickListener,View.OnLongClickListener{

	// 弹出界面视图
	private View conentView;
	private Context context;
	private LayoutInflater inflater;
	private ImageView img_lock_one,img_lock_two;
	private LinearLayout ll_lock_one,ll_lock_two;
	/**
	 * 0 shows only the first row. Any other value shows both, and only 1 gives the first button a
	 * nonzero code.
	 */
	private int showState = 0;
	private TextView tx_lock_one,tx_lock_two;
	private String contactId;
	
	/**
	 * height is the popup's height; it is also passed to super, which leaves it unused.
	 */
	public LockPopWindow(Context context, AttributeSet attrs, int height,int state,String contactId) {
		super(context, attrs, height);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(
				R.layout.popwin_lock, null);
		 setHeight(height);
		
		// context and contactId must be set before initUI, which reads the labels with them.
		this.context = context;
		this.contactId = contactId;
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 
		showState = state;
		initUI(conentView);
	}

	@Override
	public void onClick(View v) {
		// Mapping for the first image: showState 0 gives 0, 1 gives 1, 2 gives -1. The second
		// image always gives 2. Nothing happens without a listener.
		if(onLockListener != null){
			int type = -1;
			if(v.getId()==R.id.img_lock_one){
				if(showState == 0){
					type = 0;
					
				}else{
					if(showState == 1){
						type = 1;
					}else{
						type = -1;
					}
					
				}
			}else{
				if(v.getId()==R.id.img_lock_two){
					type = 2;
					
				}else{
					type = -1;
				}
			}
			// The cast holds because only the two lock images are registered with this click
			// listener.
			onLockListener.dealLockClick((ImageView)v, type);
		}
	}
	
	private void initUI(View view){
		ll_lock_one = (LinearLayout)view.findViewById(R.id.ll_lock_one);
		ll_lock_two = (LinearLayout)view.findViewById(R.id.ll_lock_two);
		img_lock_one = (ImageView)view.findViewById(R.id.img_lock_one);
		img_lock_two = (ImageView)view.findViewById(R.id.img_lock_two);
		tx_lock_one = (TextView)view.findViewById(R.id.tx_lock_one);
		tx_lock_two = (TextView)view.findViewById(R.id.tx_lock_two);
		
		
		String lock_sp_text = SharedPreferencesManager.getInstance().getData(context, "lock"+contactId, "0");
		String lock_sp_text_one = SharedPreferencesManager.getInstance().getData(context, "lock"+contactId, "1");
		String lock_sp_text_two = SharedPreferencesManager.getInstance().getData(context, "lock"+contactId, "2");
		// With state 0 the second row is hidden and the first label uses its own read.
		if(showState == 0){
			ll_lock_one.setVisibility(View.VISIBLE);
			ll_lock_two.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(lock_sp_text)){
				tx_lock_one.setText(lock_sp_text);
			}
		}else{
			ll_lock_one.setVisibility(View.VISIBLE);
			ll_lock_two.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(lock_sp_text_one)){
				tx_lock_one.setText(lock_sp_text_one);
			}
		}
		// The second label is filled in every state, even while its row is hidden.
		if(!TextUtils.isEmpty(lock_sp_text_two)){
			tx_lock_two.setText(lock_sp_text_two);
		}
		
		img_lock_one.setOnClickListener(this);
		img_lock_two.setOnClickListener(this);
		ll_lock_one.setOnLongClickListener(this);
		ll_lock_two.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		// The mapping matches onClick, but the label view is passed along too. It stays null for
		// any other view id, and the long press is consumed whether or not a listener is set.
		if(onLockListener != null){
			TextView curTextView = null ;
			int type = -1;
			if(v.getId()==R.id.ll_lock_one){
				if(showState == 0){
					type = 0;
				}else{
					if(showState == 1){
						type = 1;
					}
					
				}
				curTextView = tx_lock_one;
			}else{
				if(v.getId()==R.id.ll_lock_two){
					type = 2;
					curTextView = tx_lock_two;
				}else{
					type = -1;
				}
			}
			onLockListener.dealLongLockClick(curTextView, type);
		}
		return true;
	}
	/**
	 * 重置按钮图片
	 * @param type
	 */
	public void resetLockState(int type){
		// Type 1 animates the first lock and any other value the second. Both buttons stay
		// unclickable for 1000 ms, and the Handler is bound to the calling thread's Looper.
		if(type == 1){
			img_lock_one.setImageResource(R.drawable.lock_open);
			img_lock_one.setClickable(false);
			img_lock_two.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					img_lock_one.setImageResource(R.drawable.lock_close);
					img_lock_one.setClickable(true);
					img_lock_two.setClickable(true);
				}
			}, 1000);
		}else{
			img_lock_two.setImageResource(R.drawable.lock_open);
			img_lock_two.setClickable(false);
			img_lock_one.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					img_lock_two.setImageResource(R.drawable.lock_close);
					img_lock_two.setClickable(true);
					img_lock_one.setClickable(true);
				}
			}, 1000);
		}
	}

	private OnLockListener onLockListener;
	
	public void setOnLockListener(OnLockListener onLockListener) {
		this.onLockListener = onLockListener;
	}

	public interface OnLockListener{
		//短的按钮监听
		public void dealLockClick(ImageView lock_img,int type);
		//长按按钮监听
		public void dealLongLockClick(TextView lock_text,int type);
	}
}
