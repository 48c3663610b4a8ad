/*
 * Shows a parking-space hire request that arrived as a push message and lets the owner accept or
 * refuse it. onCreateView inflates the layout, wires the buttons, copies the request fields from
 * the host activity's intent and then fetches the park details on a worker thread. Replies from
 * that fetch and from the accept, refuse and state-change calls come back as Messages to mHandler.
 * In mHandler, what 0 fills the detail views, 1 and 2 toast the push outcome and 3 logs the state
 * change. Fields set by getInfoData and by message 0 are shared state that the push builders read
 * later.
 */
package com.drariro.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drariro.R;
import com.drariro.UI.AsyncImageLoader.PreReadTask;
import com.drariro.global.DetailBean;
import com.drariro.global.Information;
import com.drariro.global.JpushBean;
import com.drariro.utils.ACacheUtils;
import com.drariro.utils.Data;
import com.drariro.utils.JsonStrUtils;
import com.drariro.utils.PostCLientUtils;
import com.drariro.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailFragment extends Fragment implements View.OnClickListener{

	private String park_id;
	private String mode;
	private String address;
	private String detailAddress;
	private TextView mTxtAddress,tv_addressdetail,txt_start,txt_end,txt_CarDescribe;
	private TextView txt_prices,txt_types,txt_times;
	private ImageView iv_phone;
	private TextView tv_phone;
    private Button consent,refuse;
	private String start,end;
	/**
	 * Position of the request's hire method within the park's hire_method array; it is kept
	 * between runs of message 0.
	 */
	private int methodIndex;
	private double price;
	private String own_mobile;
	private String hire_method_id;
	private String hire_method_field;
	private String hire_start,hire_end, own_device_token, own_device_type,message_id;
	private ACacheUtils mCache;
	private View view;
	/**
	 * Display name of the matched hire method, set only in message 0; the value 计时/小时 blanks the
	 * hire dates both on screen and in the accept push.
	 */
	private String method;
	/**
	 * Sent by changeState as the message's new state; the same value is sent whichever button is
	 * tapped.
	 */
	private int state;
	private String consents,str;
	private String stringExtra;
	private String park_description;
	
	/**
	 * One OkHttpClient shared by all three request methods, so they reuse its connection pool and
	 * dispatcher threads.
	 */
	private final OkHttpClient client = new OkHttpClient();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		
        // Order matters: initView needs the inflated view, and getInfoData must run before
        // refreshView because the fetch reads park_id and mode and message 0 reads hire_method_id
        // and the hire dates it copies.
        view = inflater.inflate(R.layout.activity_detail, null);
        mCache = ACacheUtils.get(getActivity());
		initView();
        getInfoData();
    	refreshView();
        
		return view;
		
	}

    /**
     * 刷新界面
     */
    private void refreshView() {
        // The task's background step only starts the thread in getParkInfo and returns null, so
        // the task finishing says nothing about whether the reply has arrived.
        ReadInfo task = new ReadInfo();
        task.execute();

    }

	/**
	 * The detail fetch runs on a plain Thread and the OkHttp callbacks on OkHttp's threads, so
	 * they hand results here and all view and toast work runs on this handler's looper thread;
	 * msg.obj is a ResultEntity for case 0 and the raw reply body otherwise.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DetailBean.ResultEntity result=(DetailBean.ResultEntity) msg.obj;
				String s=  result.getAddress();

				// The address is split at the first "&" only: "A&B&C" gives "A" as the address and
				// "B&C" as the detail; without "&" the whole text is the address and the detail view
				// keeps its layout text.
				if (s.contains("&")) {
					address=s.substring(0, s.indexOf("&"));
					detailAddress= s.substring(s.indexOf("&")+1,s.length());
					mTxtAddress.setText(address);
					tv_addressdetail.setText(detailAddress);
				}else{
					address = s;
					mTxtAddress.setText(s);
				}

				// hire_method is JSON array text of objects with objectId and method; a parse
				// error, a missing key, a null hire_method_id or a price index out of range falls
				// into the catch, leaving the price view unchanged.
				String hire_method = result.getHire_method();

				try {
					JSONArray jsonArray = new JSONArray(hire_method);
					for (int i = 0; i < jsonArray.length(); i++) {
						// Every entry is scanned with no break, so with duplicate objectIds the
						// last match sets both method and methodIndex.
						String objectId = jsonArray.getJSONObject(i).getString("objectId");		//所有车位信息id
						Log.v("method", objectId);
						if (hire_method_id.equals(objectId)) {
							method = jsonArray.getJSONObject(i).getString("method");		//匹配车位信息id
							txt_types.setText(method);
							System.out.println(i);
							methodIndex = i;
							Log.e("数值",methodIndex+"");

						}
					}
					// methodIndex is the position of the matching objectId in hire_method and picks the
					// price at the same position in hire_price. If nothing matches, methodIndex keeps its
					// earlier value, which is 0 on the first run.
					txt_prices.setText(result.getHire_price().get(methodIndex));
					Log.v("txt_prices",methodIndex+"");
				} catch (Exception e) {
					e.printStackTrace();
				}


				//分别显示起始长租日期
				if (hire_start != null && !hire_start.isEmpty()) {
					// Keeps only the text before the first space, so "A B" gives "A"; a null or
					// empty start becomes "" so consentJPush sends an empty string, and start
					// keeps its earlier value.
					start = hire_start.substring(0, hire_start.indexOf(" "));
				}else {
					hire_start = "";
				}


				if (hire_end != null && !hire_end.isEmpty()) {
					end = hire_end.substring(0, hire_end.indexOf(" "));
				}else{
					hire_end = "";
				}
				//如果是计时/小时就不显示长租日期
				if ("计时/小时".equals(method)) {
					txt_start.setText("");
					txt_end.setText("");
				}else {
					txt_start.setText(start);
					txt_end.setText(end);
				}
				tv_phone.setText(own_mobile);
				break;
			case 1:
				// The toast text is chosen here; parsePushReply only decides whether it or the
				// retry text is shown.
				str=(String) msg.obj;
				consents = "您已同意对方的出租请求！";
				parsePushReply(str, consents);

				break;
			case 2:
				str=(String) msg.obj;
				consents = "您已拒绝对方的出租请求！";
				parsePushReply(str, consents);
				break;
			case 3:
				 str=(String) msg.obj;
				try {
					// Same double parse as parsePushReply; the outcome is only logged, never shown.
					JSONObject jsonObject = new JSONObject(str);
					String resultJson = jsonObject.getString("result");
					JSONObject resultObject = new JSONObject(resultJson);
					String state = resultObject.getString("state");

					if("ok".equals(state)){
						Log.v("改变消息推送状态接口","改变消息推送状态成功！");
					}else {
						Log.v("改变消息推送状态接口","改变消息推送状态失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
		// The reply's result member holds JSON as text, e.g. {"result":"{\"state\":\"ok\"}"}, so
		// it is parsed again; state "ok" toasts the given text, any other state the retry text,
		// and a missing key ends in the catch with no toast.
		private void parsePushReply(String str, String consents) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(str);
				String resultJson = jsonObject.getString("result");
				JSONObject resultObject = new JSONObject(resultJson);
				String state = resultObject.getString("state");

				// 如果返回state为ok则:
				if("ok".equals(state)){
					// 显示提示
					ToastUtil.show(view.getContext().getApplicationContext(), consents);
				}else{
					// 显示提示
					ToastUtil.show(view.getContext().getApplicationContext(), "发送失败，请重新发送");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

	};
	class ReadInfo extends PreReadTask<String, Void, Void> {

		/**
		 * 在后台获取车位信息
		 */
		@Override
		protected Void doInBackground(String... arg0) {

			getParkInfo();
			return null;

		}

	}

	private void getParkInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject js = new JSONObject();
				try {
					// The request body carries only park_id and mode, both copied from the push by
					// getInfoData.
					js.put("park_id", park_id);
					js.put("mode", mode);
					Log.e("js", js.toString());

					String json = JsonStrUtils.JsonStr(js);
					String reply = PostCLientUtils.doHttpsPost(Information.function("drariro_get_park_info"), json);
					// Parsing here makes a non-JSON reply throw into the catch below, so nothing
					// reaches the handler; the parsed object is not used afterwards.
					JSONObject jsonObject = new JSONObject(reply);
					Log.v("doHttpsPost", reply);
					if (reply.equals("{}")) {
						// The toast is shown on the main thread, and an empty "{}" reply ends this
						// thread before the parsing and the message below.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(view.getContext(), "没有数据！");
							}
						});
						return;
					}

					Gson gson = new Gson();
					// Gson maps the whole reply onto DetailBean, and only its result entity is
					// passed on.
					DetailBean detailBean = gson.fromJson(reply,DetailBean.class);
					DetailBean.ResultEntity result=detailBean.getResult();


					// 发送消息，画面显示
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					mHandler.sendMessage(msg);


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
    
	private void getInfoData() {
		 
		// The push payload is the serializable extra "data" of the host activity's intent and must
		// be present, since every field below is read from it; park_id is also stored through Data
		// under the same key.
		JpushBean jpushbean = (JpushBean) getActivity().getIntent().getSerializableExtra("data");
		Log.v("datadata", jpushbean+"");
		// 获取停车场id
		park_id = jpushbean.getPark_id();
		Data.putData("park_id", park_id);
		Log.e("park_id", park_id);
		price = jpushbean.getPrice();
		Log.e("price", price+"");
		hire_start = jpushbean.getHire_start();
		
		hire_end = jpushbean.getHire_end();
		
		own_mobile = jpushbean.getOwn_mobile();

        mode = jpushbean.getMode();
        
		// The push message's objectId becomes message_id, the key changeState sends to update that
		// message.
		message_id = jpushbean.getObjectId();
		Log.e("message_id", message_id);
        own_device_type = jpushbean.getOwn_device_type();
        Log.e("own_mobile", own_mobile+own_device_type);
	
        // hire_method_field and the device token and type are not displayed; they only address the
        // accept and refuse pushes or travel in them.
        hire_method_field = jpushbean.getHire_method_field();
        own_device_token = jpushbean.getOwn_device_token();
        
        hire_method_id = jpushbean.getHire_method_id();

	}

	private void initView() {
		mTxtAddress = view.findViewById(R.id.txt_detail);   // 地址
		tv_addressdetail = view.findViewById(R.id.tv_addressdetail);   // 地址
		txt_start = view.findViewById(R.id.txt_start);   // 开始日期
		txt_end = view.findViewById(R.id.txt_end);   // 结束日期
		txt_CarDescribe = view.findViewById(R.id.tv_car_describe);  //车位描述信息
		txt_prices = view.findViewById(R.id.txt_prices);     //价格
		txt_types = view.findViewById(R.id.txt_types);    //车位类型	
		txt_times = view.findViewById(R.id.txt_times);    //发布时间
		
		tv_phone = view.findViewById(R.id.tv_phone);
		iv_phone = view.findViewById(R.id.iv_phone);
		consent = view.findViewById(R.id.detail_button_consent);   // 同意发送
		refuse = view.findViewById(R.id.detail_button_refuse);     // 拒绝发送
		
		// The fragment is the one listener for all three clickable views, and onClick dispatches
		// on the view id.
		consent.setOnClickListener(this);
		refuse.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_phone: 
            // ACTION_CALL dials the owner's number directly instead of opening the dialer, which
            // needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+own_mobile));
            getActivity().startActivity(intent);
            break;
        case R.id.detail_button_consent:  // 同意
        	// 同意状态的推送
        	consentJPush();    // 发送推送
        	// The push and the state change are both enqueued without waiting, so messages 1 and 3
        	// may arrive in either order, and a failed push does not stop the state change.
        	changeState(message_id, state);   //改变消息推送状态接口
        	
			break;
        case R.id.detail_button_refuse:    // 拒绝接口
        	refuseJPush();
        	// 改变消息推送状态接口
        	changeState(message_id, state);
			break;
		default:
			break;	
        }
    }

	/**
	 * 同意的推送
	 */
	private void consentJPush() {
		try {
			// The top-level fields address the push to the requester's phone and device taken from
			// the original push, and identify the sender by the cached user_id.
			JSONObject obj = new JSONObject();
			obj.put("mobilePhoneNumber", own_mobile);
			obj.put("push_type", "verify_accept");

			obj.put("device_token", own_device_token);
			obj.put("device_type", own_device_type);
			obj.put("user_id", mCache.getAsString("user_id"));

			// The extras echo the park, method and dates back and add this device's cached
			// registrationID, type and USER so the requester can reply; address and method are set
			// only by message 0, so they are still null if the owner taps before the park info
			// arrives.
			JSONObject extras = new JSONObject();
			extras.put("park_id", park_id);
			extras.put("mode", mode);
			extras.put("hire_method_id", hire_method_id);
			extras.put("hire_method_field", hire_method_field);

			extras.put("address", address);
			if ("计时/小时".equals(method)) {
				extras.put("hire_start", "");
				extras.put("hire_end", "");
			} else {
				extras.put("hire_start", hire_start);
				extras.put("hire_end", hire_end);
			}

			extras.put("own_device_token", mCache.getAsString("registrationID"));
			extras.put("own_device_type", "android");
			extras.put("own_mobile", mCache.getAsString("USER"));
			extras.put("push_type", "verify_accept");
			extras.put("price", price);

			obj.put("extras", extras);

			Request request = new Request.Builder()
											.url(Information.function("drariro_jpush_message_p2p"))
											.headers(Information.getHeaders())
											.post(RequestBody.create(Information.MEDIA_TYPE_JSON, JsonStrUtils.JsonStr(obj)))
											.build();

			// Only a successful HTTP status becomes message 1; other statuses are closed and
			// dropped and transport failures are only logged, so the user sees no toast in those
			// cases.
			client.newCall(request).enqueue(new Callback() {

				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					if (response.isSuccessful()) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = response.body().string();
						mHandler.sendMessage(msg);
					}
					response.close();
				}

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					Log.e("DRARIRO_JPUSH_MESSAGE_P2P", arg1.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变消息推送状态接口
	 */
	public void changeState(String message_id, int state) {
		try {
			// The body holds just the push message id and the new state; a successful reply
			// becomes message 3.
			JSONObject object = new JSONObject();
			object.put("message_id", message_id);
			object.put("state", state);

			Request request = new Request.Builder()
											.url(Information.function("drariro_change_pushmessage_state"))
											.headers(Information.getHeaders())
											.post(RequestBody.create(Information.MEDIA_TYPE_JSON, JsonStrUtils.JsonStr(object)))
											.build();

			client.newCall(request).enqueue(new Callback() {

				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					if (response.isSuccessful()) {
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						msg.obj = response.body().string();
						mHandler.sendMessage(msg);
					}
					response.close();
				}

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					Log.e("DRARIRO_CHANGE_PUSHMESSAGE_STATE", arg1.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拒绝的推送
	 */
	private void refuseJPush() {
		try {
			// Unlike the accept push, the refusal's extras hold only push_type, so no park details
			// or reply address go to the requester.
			JSONObject obj = new JSONObject();
			obj.put("mobilePhoneNumber", own_mobile);
			obj.put("push_type", "verify_reject");
			obj.put("device_token", own_device_token);
			obj.put("device_type", own_device_type);
			obj.put("user_id", mCache.getAsString("user_id"));

			JSONObject extras = new JSONObject();
			extras.put("push_type", "verify_reject");
			obj.put("extras", extras);

			Request request = new Request.Builder()
											.url(Information.function("drariro_jpush_message_p2p"))
											.headers(Information.getHeaders())
											.post(RequestBody.create(Information.MEDIA_TYPE_JSON, JsonStrUtils.JsonStr(obj)))
											.build();

			// Same reply handling as the accept push, but as message 2 so the refusal text is
			// toasted.
			client.newCall(request).enqueue(new Callback() {

				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					if (response.isSuccessful()) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						msg.obj = response.body().string();
						mHandler.sendMessage(msg);
					}
					response.close();
				}

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					Log.e("DRARIRO_JPUSH_MESSAGE_P2P", arg1.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
