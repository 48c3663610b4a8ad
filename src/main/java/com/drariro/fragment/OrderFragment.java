/*
 * Shows the user's curb parking orders as hirer, grouped by hire method: a horizontal strip of
 * method images acts as tabs, and a pull-to-refresh list shows ten orders of the chosen method per
 * page. Startup runs in a background task. A blocking call finds the curb park type id, then an
 * OkHttp call fetches its hire methods, fills three index-aligned lists and requests the first
 * tab's orders. Replies reach mHandler, which builds the tab strip, parses trade lists and sets
 * the order adapter on its own thread. index and skip hold the selected tab and page, and every
 * later trade-list request reads them.
 */
package com.drariro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.drariro.R;
import com.drariro.UI.AsyncImageLoader.PreReadTask;
import com.drariro.activity.HomeActivity;
import com.drariro.adapter.HorizontalListViewAdapter;
import com.drariro.adapter.OrderTimeAdapter;
import com.drariro.global.Information;
import com.drariro.global.OrderFragmentImageBean;
import com.drariro.global.OrderFragmentItemInfoBean;
import com.drariro.utils.ACacheUtils;
import com.drariro.utils.BitmapCache;
import com.drariro.utils.GTMDateUtil;
import com.drariro.utils.JsonStrUtils;
import com.drariro.utils.PostCLientUtils;
import com.drariro.view.AMapListView;
import com.drariro.view.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements AdapterView.OnItemClickListener,
		AMapListView.AMapListViewListener {

	/**
	 * Volley queue that backs imageLoader for the tab images; it is created in init and stopped in
	 * onDestroyView.
	 */
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	private HorizontalListView listView;
	private HorizontalListViewAdapter mAdapter;
	private HomeActivity homeActivity;
	/**
	 * methodList, objectIdList and urlList are parallel: entry i of each describes the hire method
	 * shown as tab i.
	 */
	private List<String> methodList;
	private List<String> objectIdList;
	private List<String> urlList;
	private JSONObject object;
	private ACacheUtils mCache;
	private View linearLayout;
	/**
	 * Id of the park type named "curb", set by getObjectId; it stays null if no such type is
	 * returned.
	 */
	private String objectId;
	private AMapListView lv_order;
	private OrderTimeAdapter mTimeAdapter;
	private List<OrderFragmentItemInfoBean> beanList;
	private Gson gson;
	public static String[] str = { "开始计时", "结束计时", "计时结束" };
	public static String[] str2 = {"未完成", "已完成"};
	/**
	 * Per-row scratch values written while doTradeList parses trade rows; after a parse they hold
	 * the last row's values.
	 */
	private double money, handsel;
	private int check_state, i;
	private int trade_state;
	private String trade_id;

	private String user;
	private String mobilePhoneNumber;
	private String device_token;
	private String device_type;
	private String park_id;
	private String license_plate;
	private String hire_method;
	private String hire_method_field;
	private String hire_start;
	private String hire_end;
	private String pay_tool;
	/**
	 * Bean for the row being parsed; a new one is made for each row, so list entries are distinct.
	 */
	OrderFragmentItemInfoBean ItemInfoBean;

	private final OkHttpClient client = new OkHttpClient();
	/**
	 * Page number for trade-list requests; getData multiplies it by ten.
	 */
	private int skip = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linearLayout = inflater
				.inflate(R.layout.curborder_info, container, false);
		gson = new Gson();
		// init creates mCache and imageLoader, which the requests started from initView use later.
		init();
		initView();
		return linearLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The queue made for this view in init() is stopped with it.
		mQueue.stop();
	}

	private void initView() {
		listView = linearLayout
				.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		lv_order = linearLayout.findViewById(R.id.lv_order);
		lv_order.setPullLoadEnable(true);
		lv_order.setAMapListViewListener(this);
		initListData();
	}

	private void init() {
		homeActivity = (HomeActivity) getActivity();
		mCache = ACacheUtils.get(homeActivity);
		mQueue = Volley.newRequestQueue(homeActivity);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	private void initListData() {
		ReadType readType = new ReadType();
		readType.execute();
	}

	/**
	 * Runs off the main thread because getObjectId waits for its reply. objectId must be set
	 * before doOkHireMethod posts it.
	 */
	class ReadType extends
			PreReadTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			getObjectId();
			doOkHireMethod(objectId);
			return null;
		}

	}

	/**
	 * Posts the park type id to the hire-method function. A null id is sent without the key,
	 * because JSONObject.put with a null value removes it.
	 */
	private void doOkHireMethod(String parkTypeId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("park_type_id", parkTypeId);
			Request request = new Request.Builder()

			.url(Information.function("drariro_get_hire_method"))

			.headers(Information.getHeaders())
					.post(RequestBody.create(Information.MEDIA_TYPE_JSON,
							JsonStrUtils.JsonStr(obj))).build();
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						// doHireMethod must fill objectIdList before getData(0) reads it. The first
						// tab's orders are then loaded by default.
						doHireMethod(response.body().string());
						getTradeList(getData(0));
					}
					response.close();
				}

				@Override
				public void onFailure(Call call, IOException e) {
					Log.e("DRARIRO_GET_HIRE_METHOD", e.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues the trade-list request. The body is handed to mHandler as message 2, so it is parsed
	 * on the handler's thread and not on the OkHttp worker.
	 */
	private void getTradeList(final String json) {
		// getData gives null when there is no hire-method tab to ask for.
		if (json == null) {
			return;
		}

		Request request = new Request.Builder()

		.url(Information.function("drariro_get_trade_list"))

		.headers(Information.getHeaders())
				.post(RequestBody.create(Information.MEDIA_TYPE_JSON, json))
				.build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.obj = response.body().string();
					mHandler.sendMessage(msg);
				}
				response.close();
			}

			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("DRARIRO_GET_TRADE_LIST", e.toString());
			}
		});
	}

	/**
	 * Constructed with the fragment, so it dispatches on that thread's looper. Message 0 builds
	 * the tab strip, 1 shows parsed orders, and 2 carries a raw trade-list reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载图片URL
			case 0:
				mAdapter = new HorizontalListViewAdapter(homeActivity, urlList,
						imageLoader);
				listView.setAdapter(mAdapter);
				// Tab 0 is marked selected to match the first trade-list request, which uses
				// getData(0).
				mAdapter.setSelectedPosition(0);
				mAdapter.notifyDataSetChanged();
				break;
			// 用户信息
			case 1:
				List<OrderFragmentItemInfoBean> beanList = (List<OrderFragmentItemInfoBean>) msg.obj;
				mTimeAdapter = new OrderTimeAdapter(homeActivity, beanList);
				lv_order.setAdapter(mTimeAdapter);
				mTimeAdapter.notifyDataSetChanged();
				break;
			case 2:
				String response = (String) msg.obj;
				doTradeList(response);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Turns each element of "result" into a bean. user and hire_method are read as strings and
	 * parsed again as JSON, the park id comes from park_curb.objectId, and hire_start/hire_end
	 * come from their iso fields. An empty result sends nothing, so the previous orders stay on
	 * screen. A missing required key ends the parse with no message sent.
	 */
	private void doTradeList(String response) {
		try {
			JSONArray array = new JSONObject(response).getJSONArray("result");
			Message msg = mHandler.obtainMessage();
			if (array != null && array.length() > 0) {
				beanList = new ArrayList<>();
				beanList.clear();
				for (int i = 0; i < array.length(); i++) {
					ItemInfoBean = new OrderFragmentItemInfoBean();
					money = array.getJSONObject(i).getDouble("money");
					check_state = array.getJSONObject(i).getInt("check_state");
					trade_state = array.getJSONObject(i).getInt("trade_state");
					trade_id = array.getJSONObject(i).getString("objectId");
					user = array.getJSONObject(i).getString("user");

					JSONObject userObj = new JSONObject(user);
					mobilePhoneNumber = userObj.getString("mobilePhoneNumber");
					device_token = userObj.getString("device_token");
					device_type = userObj.getString("device_type");

					park_id = array.getJSONObject(i)
							.getJSONObject("park_curb").getString("objectId");

					// license_plate, hire_start, hire_end and pay_tool are optional and default to
					// empty strings.
					if (userObj.has("license_plate")) {
						license_plate = userObj.getString("license_plate");
						ItemInfoBean.setLicense_plate(license_plate);
					} else {
						ItemInfoBean.setLicense_plate("");
					}
					handsel = array.getJSONObject(i).getDouble("handsel");
					hire_method = array.getJSONObject(i).getString(
							"hire_method");

					JSONObject methodObj = new JSONObject(hire_method);
					hire_method_field = methodObj.getString("field");

					if (array.getJSONObject(i).has("hire_start")) {
						hire_start = GTMDateUtil.GTMToLocal(array
								.getJSONObject(i).getJSONObject("hire_start")
								.getString("iso"), true);
						ItemInfoBean.setHire_start(hire_start);
					} else {
						ItemInfoBean.setHire_start("");
					}

					if (array.getJSONObject(i).has("hire_end")) {
						hire_end = GTMDateUtil.GTMToLocal(array
								.getJSONObject(i).getJSONObject("hire_end")
								.getString("iso"), true);
						ItemInfoBean.setHire_end(hire_end);
					} else {
						ItemInfoBean.setHire_end("");
					}
					if (array.getJSONObject(i).has("pay_tool")) {
						pay_tool = array.getJSONObject(i).getString("pay_tool");
						ItemInfoBean.setPay_tool(pay_tool);
					} else {
						ItemInfoBean.setPay_tool("");
					}
					// Method name and objectId come from the selected tab, not from the row. With
					// index 1, every row gets methodList.get(1) and objectIdList.get(1), while the
					// trade's own id goes to trade_id.
					ItemInfoBean.setHire_method(methodList.get(index));
					ItemInfoBean.setHire_method_field(hire_method_field);
					ItemInfoBean.setObjectId(objectIdList.get(index));
					ItemInfoBean.setCheck_state(check_state);
					ItemInfoBean.setPark_id(park_id);
					ItemInfoBean.setHandsel(handsel);
					ItemInfoBean.setMoney(money);
					ItemInfoBean.setMobilePhoneNumber(mobilePhoneNumber);
					ItemInfoBean.setDevice_token(device_token);
					ItemInfoBean.setDevice_type(device_type);
					ItemInfoBean.setTrade_id(trade_id);
					ItemInfoBean.setTrade_state(trade_state);
					beanList.add(ItemInfoBean);
				}

				msg.what = 1;
				msg.obj = beanList;
				mHandler.sendMessage(msg);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the trade-list body for a tab position: trade_state 3, role hirer, mode curb, and ten
	 * rows starting at skip*10. With position 1 and skip 2 it asks for rows 20 to 29 of
	 * objectIdList.get(1). Any failure, such as objectIdList still being null or position past its
	 * end, is caught and yields null.
	 */
	private String getData(int position) {
		String jsonStr = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("user_id", mCache.getAsString("user_id"));
			obj.put("hire_method_id", objectIdList.get(position));
			obj.put("trade_state", 3);
			obj.put("role", "hirer");
			obj.put("skip", skip*10);
			obj.put("limit", 10);
			obj.put("mode", "curb");
			jsonStr = JsonStrUtils.JsonStr(obj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Rebuilds the three parallel lists from the Gson-parsed reply and leaves out any method equal
	 * to 停车场, so a tab's position counts only the kept methods. This runs on the OkHttp worker;
	 * message 0 then builds the strip on mHandler's thread.
	 */
	private void doHireMethod(String jsonStr) {
		OrderFragmentImageBean imageBean = gson.fromJson(jsonStr,
				OrderFragmentImageBean.class);
		List<OrderFragmentImageBean.ResultEntity> result = imageBean.getResult();
		if (methodList != null) {
			methodList.clear();
			objectIdList.clear();
			urlList.clear();
		}
		methodList = new ArrayList<String>();
		objectIdList = new ArrayList<String>();
		urlList = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			if (!result.get(i).getMethod().equals("停车场")) {
				methodList.add(result.get(i).getMethod());
				objectIdList.add(result.get(i).getObjectId());
				urlList.add(result.get(i).getPicture().getUrl());
			}
		}
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Blocking HTTPS post through PostCLientUtils, so it must stay off the main thread. If several
	 * types are named curb, the last one wins. Errors are printed and leave objectId unchanged.
	 */
	private void getObjectId() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("{}", null);
			String jsonStr = PostCLientUtils
					.doHttpsPost(
							Information.function("drariro_get_park_type"),
							JsonStrUtils.JsonStr(obj));
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray parkTypes = jsonObject.getJSONArray("result");
			for (int i = 0; i < parkTypes.length(); i++) {
				String name = parkTypes.getJSONObject(i).getString("name");
				if ("curb".equals(name)) {
					objectId = parkTypes.getJSONObject(i).getString("objectId");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selected tab position; doTradeList reads it for each row, and refresh and load-more read it
	 * to pick the hire method.
	 */
	private int index = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen tab is remembered so refresh and load-more query the same hire method. A new
		// tab starts from its first page.
		index = position;
		skip = 0;
		getTradeList(getData(position));
		mAdapter.setSelectedPosition(position);
	}

	@Override
	public void onRefresh() {
		// After 2000 ms the current tab is reloaded from page 0. onLoad ends the pull state right
		// after the request is queued.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				skip = 0;
				getTradeList(getData(index));
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lv_order.stopRefresh();
		lv_order.stopLoadMore();
		lv_order.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Each load-more moves to the next page of the current tab, so from skip 0 it asks for
		// rows 10 to 19. An empty page leaves the shown list as it is, while a non-empty one
		// replaces it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				skip++;
				getTradeList(getData(index));
				onLoad();
			}
		}, 2000);

	}
}
