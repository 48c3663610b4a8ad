/*
 * Binds a list of order beans into rows that show phone, trade id, start and end times, plate, a
 * coloured state and a price, plus a timing button whose label and visibility depend on the hire
 * method and check_state. The adapter is the click listener for every row: the phone icon places a
 * call, and the button opens a confirm dialog. On confirm, dialogAfter posts a start or end action
 * for that trade. doResponse then updates the bean on the UI thread, and after an end it computes
 * the amount still owed and asks mHandler to send a push, whose reply comes back to mHandler as a
 * toast. mContext must be an Activity, since doResponse casts it to run UI work.
 */
package com.drariro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drariro.R;
import com.drariro.global.Information;
import com.drariro.global.OrderFragmentItemInfoBean;
import com.drariro.utils.ACacheUtils;
import com.drariro.utils.BaseViewHolder;
import com.drariro.utils.GTMDateUtil;
import com.drariro.utils.JsonStrUtils;
import com.drariro.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTimeAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	private TextView order_time_tv_start,tv_price,tv_phonenumber,tv_state,tv_order,tv_carnumber,tv_end;
	private Button bt_timecount;
	private ImageView iv_bohao;
	private ACacheUtils mCache;
	private List<OrderFragmentItemInfoBean> mBeanList;
	/**
	 * Overwritten on every bind and every click, so these hold the row that was bound or tapped
	 * last, not any fixed row.
	 */
	private String device_token,phoneNumber,hire_start,device_type,hire_method,hire_end,park_id,objectId,trade_id,hire_method_field;
	private String pay_tool;//支付方式
	private int check_state;
	private int trade_state;
	/**
	 * One client serves both the trade-charge request and the push request.
	 */
	private OkHttpClient client = new OkHttpClient();
	/**
	 * After timing ends, price holds the amount still owed (server total minus the bean's money)
	 * and is read later by the toast and by chargeJPush; num keeps the server total.
	 */
	private double price,num;//需要支付的金额；
	private double money;//自带的钱
	private int index;
	/**
	 * Entries 0 and 1 are both button labels and the markers that dialogAfter and doResponse
	 * compare against to choose start or end.
	 */
	private String[] strIndex = {"开始计时","结束计时","计时结束"};
	private String[] strIndex2 = {"未完成","已完成"};
	/**
	 * Pairs with strIndex2 by index: entry 0 is used for trade_state 0, entry 1 for any other
	 * value.
	 */
	private int[] colorStr ={Color.parseColor("#FF692A"),Color.parseColor("#76d25a")};
	/**
	 * Label of the pending action, set in onClick, shown in the dialog title and captured by
	 * dialogAfter.
	 */
	private String startOrNo;
	public OrderTimeAdapter(Context mContext, List<OrderFragmentItemInfoBean> mBeanList) {
		this.mContext = mContext;
		this.mBeanList = mBeanList;
		// The cache later supplies user_id, registrationID and USER for the push payload.
		mCache = ACacheUtils.get(mContext);
		
	}
	@Override
	public int getCount() {
		// A null list is shown as an empty one.
		return mBeanList == null ? 0 : mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView still carries the last row's text, visibility and listener, so
		// every branch below sets them again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ordertime_item, parent, false);
		}
		order_time_tv_start = BaseViewHolder.get(convertView,R.id.order_time_tv_start);
		tv_end = BaseViewHolder.get(convertView,R.id.tv_end);
		tv_phonenumber = BaseViewHolder.get(convertView,R.id.tv_phonenumber);
		tv_state = BaseViewHolder.get(convertView,R.id.tv_state);
		bt_timecount = BaseViewHolder.get(convertView,R.id.bt_timecount);
		tv_price = BaseViewHolder.get(convertView,R.id.tv_price); 
		iv_bohao = BaseViewHolder.get(convertView,R.id.iv_bohao);
		tv_order = BaseViewHolder.get(convertView,R.id.tv_order); 
		tv_carnumber = BaseViewHolder.get(convertView,R.id.tv_carnumber);
		tv_phonenumber.setText(mBeanList.get(position).getMobilePhoneNumber());
		// The position tag lets the single shared onClick find the bean for the tapped row.
		iv_bohao.setTag(position);
		iv_bohao.setOnClickListener(this);
		/**
		 *  1、后续是带电话；2、状态；3、计时；4、价格
		 */
		phoneNumber = mBeanList.get(position).getMobilePhoneNumber();
		trade_id = mBeanList.get(position).getTrade_id();
		tv_order.setText(trade_id);
		device_token= mBeanList.get(position).getDevice_token();
		device_type = mBeanList.get(position).getDevice_type();
		park_id= mBeanList.get(position).getPark_id();
		objectId= mBeanList.get(position).getObjectId();
		hire_method_field= mBeanList.get(position).getHire_method_field();

		order_time_tv_start.setText(mBeanList.get(position).getHire_start());
		tv_end.setText(mBeanList.get(position).getHire_end());
		tv_carnumber.setText(mBeanList.get(position).getLicense_plate());
		hire_method = mBeanList.get(position).getHire_method();
		pay_tool = mBeanList.get(position).getPay_tool();
		money = mBeanList.get(position).getMoney();
		bt_timecount.setTag(position);
		// trade_state 0 shows the first state label in orange; any other value shows the second
		// label in green.
		if(mBeanList.get(position).getTrade_state() == 0){
			tv_state.setText(strIndex2[0]);
			tv_state.setTextColor(colorStr[0]);
		}else{
			tv_state.setText(strIndex2[1]);
			tv_state.setTextColor(colorStr[1]);
		}
		this.check_state =mBeanList.get(position).getCheck_state();
		// Only rows with this hire method can show the button. check_state 0 shows the start
		// label, 1 shows the end label with the price marked as a deposit, and any other value (2
		// after ending) hides the button and clears its listener.
		if(hire_method.equals("计时/小时")){
			if(pay_tool.equals("")){
				bt_timecount.setVisibility(View.INVISIBLE);
				bt_timecount.setOnClickListener(null);
			}
			if(check_state==0){
				this.trade_state = mBeanList.get(position).getTrade_state();
				bt_timecount.setText(strIndex[0]);
				bt_timecount.setOnClickListener(this);
				// With check_state 0, a row whose money is 0 gets no start button.
				if(mBeanList.get(position).getMoney()==0){
					bt_timecount.setVisibility(View.INVISIBLE);
				}else{
					bt_timecount.setVisibility(View.VISIBLE);
				}
				tv_price.setText(mBeanList.get(position).getMoney()+"元");

			}else if(check_state==1){
				bt_timecount.setText(strIndex[1]);
				bt_timecount.setOnClickListener(this);
				bt_timecount.setVisibility(View.VISIBLE);
				tv_price.setText(mBeanList.get(position).getMoney()+"元(定金)");
			}else{
				tv_price.setText(mBeanList.get(position).getMoney()+"元");
				bt_timecount.setVisibility(View.INVISIBLE);
				bt_timecount.setOnClickListener(null);
			}
		}else{
			tv_price.setText(mBeanList.get(position).getMoney()+"元");
			bt_timecount.setVisibility(View.INVISIBLE);
			bt_timecount.setOnClickListener(null);
			
			
		}
						
		return  convertView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_bohao:   //打电话
			phoneNumber = mBeanList.get((Integer) view.getTag()).getMobilePhoneNumber();
			// ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phoneNumber));
			mContext.startActivity(intent);
			break;
		case R.id.bt_timecount:   //计时
			// The index is kept in a field until dialogAfter hands it to the async response, which
			// later updates mBeanList at this position.
			index = (int) view.getTag();
			// check_state 0 means timing has not started, so the action is start; any other value
			// is treated as end.
			if(mBeanList.get(index).getCheck_state()==0){
				startOrNo = strIndex[0];
			}else{
				startOrNo = strIndex[1];
			}
			trade_id = mBeanList.get(index).getTrade_id();
			phoneNumber = mBeanList.get(index).getMobilePhoneNumber();
			device_token = mBeanList.get(index).getDevice_token();
			device_type = mBeanList.get(index).getDevice_type();
			park_id =mBeanList.get(index).getPark_id();
			objectId = mBeanList.get(index).getObjectId();
			hire_method_field =mBeanList.get(index).getHire_method_field();
			pay_tool =mBeanList.get(index).getPay_tool();
			money =mBeanList.get(index).getMoney();
			doDialog();
			break;

		default:
			break;
		}
		
	}
	private void doDialog() {
		// The title asks the user to confirm the action chosen in onClick; only the positive
		// button leads on to the network request.
		new AlertDialog.Builder(mContext).setTitle("确定"+startOrNo+"吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogAfter();  //确定后执行的操作===上传后台
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).create().show();
	}	
	
	/**
	 * Posts trade_id, mode and a start or end action to the trade-charge endpoint. OkHttp runs the
	 * callback off the main thread, which is why doResponse hands its view work to runOnUiThread.
	 */
	private void dialogAfter(){
		RequestBody body;
		// The row and action are fixed now, so a reply still updates its own row after another
		// row is tapped.
		final int row = index;
		final String action = startOrNo;
		body = new FormBody.Builder()
				.add("trade_id", mBeanList.get(row).getTrade_id())
				.add("mode", "curb")
				.add("action",action.equals(strIndex[0])?"start":"end")
				.build();
		 Request request = new Request.Builder()
					.url(Information.function("drariro_put_trade_charge"))
					.headers(Information.getHeaders())
					.post(body)
					.build();			
		 client.newCall(request).enqueue(new okhttp3.Callback() {
				
				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					// A failed call or an unsuccessful reply changes nothing, so the row keeps its
					// button and the user can tap it again.
					if (response.isSuccessful()) {
						doResponse(response.body().string(), row, action);
					}
					response.close();
				}
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					
					Log.e("GridViewOkHttp", arg1.toString());
				}
			});
	}
	/**
	 * 处理返回的值
	 * @param reString
	 */
	private void doResponse(final String reString, final int row, String action) {
		
		try {
			Log.d("doResponse", reString+":::");
			// A body of exactly "{}" is ignored and leaves the row unchanged.
			if (reString.equals("{}")) {
			}else{
				JSONObject jsonObj = new JSONObject(reString);
				String result = jsonObj.getString("result");
				// The result value is read as text and parsed again as its own object, which holds
				// hire_start, or hire_end and price.
				JSONObject jsonResult = new JSONObject(result);
				// The action captured in dialogAfter decides the branch, not the current
				// startOrNo, which another tap may already have changed.
				if(action.equals(strIndex[0])){   //开始计时
				 	startOrNo = strIndex[1];
				 	// The server time is converted to local time by GTMDateUtil before it is
				 	// stored in the bean.
				 	hire_start = jsonResult.getString("hire_start");
				 	hire_start = GTMDateUtil.GTMToLocal(hire_start,true);
			    	Log.v("hire_starthire_start", hire_start);
				 	((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Bean changes and notifyDataSetChanged run on the UI thread because
							// getView reads mBeanList there; check_state 1 makes the next bind
							// show the end button with the deposit label.
							mBeanList.get(row).setCheck_state(1);
					    	mBeanList.get(row).setHire_start(hire_start);
					    	mBeanList.get(row).setTrade_state(0);
							notifyDataSetChanged();
						}
					});
					
				}else{  //结束计时
					startOrNo = strIndex[0];
					hire_end = jsonResult.getString("hire_end");
					hire_end = GTMDateUtil.GTMToLocal(hire_end,true);
					Log.v("hire_end", hire_end);
					price = jsonResult.getDouble("price");
					num = price ;
					Log.e("price", price+"");
					// Example: the server price is 30 and the bean's money is 10, so price becomes
					// 20 and the toast reports 20; if the server price equals the money, the
					// amount owed is 0.
					if(price == mBeanList.get(row).getMoney()){
						 price = 0;
						 Log.e("price11111", price+"");
					}else{
						price = price-mBeanList.get(row).getMoney();
						Log.e("price222222", price+"");
					}
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// check_state 2 makes the next bind hide the button for good.
							mBeanList.get(row).setCheck_state(2);
					    	mBeanList.get(row).setHire_end(hire_end);
							notifyDataSetChanged();
							ToastUtil.show(mContext,"对方需要支付的价钱为"+price+"元");
						}
					});
					// The push message is sent only after timing ends, and it runs on the
					// handler's thread for the row that was ended.
					mHandler.obtainMessage(0, row, 0).sendToTarget();
				}
				
			}
			
		} catch (JSONException e) {
			// A reply without the expected keys only prints the stack trace, and the row keeps its
			// current state.
			e.printStackTrace();
		}
	}
	/**
	 * 结束计时后发送推送消息并提示发送结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the ended row in arg1; what 1 carries the push reply body in obj.
			switch (msg.what) {
			case 0:
				chargeJPush(msg.arg1);
				break;

				case 1:
				try {
					String string = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(string);
					String result = jsonObject.getString("result");
					JSONObject  jobj = new JSONObject(result);
					String state= jobj.getString("state");
					// Any state other than "ok" counts as a failed send, and a reply that cannot
					// be parsed only prints the stack trace.
					if("ok".equals(state)){
						ToastUtil.show(mContext, "消息发送成功！");
					}else{
						ToastUtil.show(mContext, "消息发送失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	/**
	 * 向后台发送推送消息的接口
	 */
	private void chargeJPush(int row){
		try {
			// The row's own bean, since the shared fields hold whichever row was bound or clicked last.
			OrderFragmentItemInfoBean bean = mBeanList.get(row);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobilePhoneNumber", bean.getMobilePhoneNumber());
			jsonObject.put("push_type", "trade_charge");
			jsonObject.put("device_token", bean.getDevice_token());
			jsonObject.put("device_type", bean.getDevice_type());
			// Sender details come from the local cache, while the recipient's device and phone
			// come from the row's bean.
			jsonObject.put("user_id", mCache.getAsString("user_id"));
			JSONObject extras = new JSONObject();
			extras.put("park_id",bean.getPark_id());
			extras.put("mode","curb");
			extras.put("hire_method_id", bean.getObjectId());
			extras.put("hire_method_field", bean.getHire_method_field());
			extras.put("address","xxxx");
			extras.put("hire_start", bean.getHire_start());
			extras.put("hire_end", bean.getHire_end());
			extras.put("own_device_token", mCache.getAsString("registrationID"));
			extras.put("own_device_type", "android");
			extras.put("own_mobile",  mCache.getAsString("USER"));
			extras.put("push_type", "trade_charge");
			// This is the owed amount computed in doResponse, not the server total.
			extras.put("price", price);
			extras.put("trade_id", bean.getTrade_id());
			extras.put("pay_type", "balance");
			extras.put("pay_tool", bean.getPay_tool());
			jsonObject.put("extras", extras);
			Request request = new Request.Builder()
					.url(Information.function("drariro_jpush_message_p2p"))
					.headers(Information.getHeaders())
					.post(RequestBody.create(Information.MEDIA_TYPE_JSON, JsonStrUtils.JsonStr(jsonObject)))
					.build();			
		 client.newCall(request).enqueue(new okhttp3.Callback() {
				
				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					if (response.isSuccessful()) {
						// The reply goes back through mHandler so that the toast is shown on the
						// handler's thread and not on OkHttp's callback thread.
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = response.body().string();
						mHandler.sendMessage(msg);
					}
					response.close();
				}
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					
					Log.e("GridViewOkHttp", arg1.toString());
				}
			});
		} catch (Exception e) {
			// Errors while building the JSON are only printed, and then no push is sent.
			e.printStackTrace();
		}
	
		
	}
}
