/*
 * Shows the current user's received curb push messages as a pull-to-refresh list of ten per page,
 * and opens a detail screen for a tapped row. refresh() and the delayed load-more runnable set the
 * page number in skip and call getMessageList, which posts a JSON request with OkHttp. The
 * worker-thread callback parses the reply in doMessageList and hands either the new rows or an
 * empty-page signal to handler, which swaps the adapter or shows a toast on its own thread. mList
 * is written only by handler and read by the click listener, so a click sees whichever page was
 * shown last.
 */
package com.drariro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drariro.R;
import com.drariro.UI.AsyncImageLoader.PreReadTask;
import com.drariro.activity.HomeActivity;
import com.drariro.activity.InfoDetailsActivity;
import com.drariro.adapter.InfoNotifyAdapter;
import com.drariro.global.Information;
import com.drariro.global.JpushBean;
import com.drariro.utils.ACacheUtils;
import com.drariro.utils.GTMDateUtil;
import com.drariro.utils.JsonStrUtils;
import com.drariro.utils.ToastUtil;
import com.drariro.view.AMapListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoFragment extends Fragment implements AMapListView.AMapListViewListener {

	private View InfoLayout;
	private AMapListView info_lv;
	private HomeActivity homeActivity;
	/**
	 * Rows of the page on screen. It stays null until the first non-empty page arrives, so there
	 * are no rows to click before then.
	 */
	private ArrayList<JpushBean> mList;
	private ACacheUtils mCache;
	private InfoNotifyAdapter infoAdapter;
	private String mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		InfoLayout = inflater.inflate(R.layout.receive_info, container, false);
		mCache = ACacheUtils.get(getActivity());
		homeActivity = (HomeActivity) getActivity();
		// info_lv is looked up before the first request is queued, so a reply handled by handler
		// finds it set.
		initView();
		refresh();
		return InfoLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page each time the fragment resumes, so when it first appears the
		// first page is requested twice: once here and once in onCreateView.
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		info_lv = InfoLayout.findViewById(R.id.info_lv);
		// Enabling pull-load turns on the footer that leads to onLoadMore; this fragment receives
		// both onRefresh and onLoadMore.
		info_lv.setPullLoadEnable(true);
		info_lv.setAMapListViewListener(this);
		info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						InfoDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The click position is one above the row index in mList, so position 1 opens
				// mList.get(0). The bean goes to InfoDetailsActivity serialized under the "data"
				// key.
				bundle.putSerializable("data", mList.get(position - 1));
				Log.v("datadata", mList.get(position - 1) + "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * A single OkHttp client for this fragment, shared by every page request.
	 */
	private final OkHttpClient client = new OkHttpClient();
	public static final MediaType MEDIA_TYPE_JSON = MediaType
			.parse("application/json;charset=utf-8");

	/**
	 * skip is a page number that becomes a row offset by multiplying by ten, while limit is sent
	 * unchanged: page 2 with limit 10 asks for rows 20 to 29. The phone number comes from the
	 * "USER" cache entry. The call is queued asynchronously, so this returns before any reply, and
	 * a failed call or non-2xx reply leaves the list as it was.
	 */
	protected void getMessageList(final int skip, int limit) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("mobilePhoneNumber", mCache.getAsString("USER"));
			obj.put("action", "recv");
			obj.put("skip", skip * 10);
			obj.put("limit", limit);
			obj.put("mode", "curb");
			Request request = new Request.Builder()

					.url(Information.function("drariro_get_pushmessage_list"))

					.headers(Information.getHeaders())
					.post(RequestBody.create(MEDIA_TYPE_JSON,
							JsonStrUtils.JsonStr(obj))).build();
			client.newCall(request).enqueue(new okhttp3.Callback() {

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						// This runs on an OkHttp worker thread, so doMessageList hands its result to the
						// handler instead of touching views.
						doMessageList(response.body().string());

					}
					// Closing releases the connection whether or not the body was read.
					response.close();
				}

				@Override
				public void onFailure(Call call, IOException e) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each element of "result" to a JpushBean, reading most fields from its nested "extras"
	 * object and createdAt, state and objectId from the element itself. A missing hire_start or
	 * hire_end becomes an empty string. Any other missing key, or a malformed body, throws and is
	 * caught below with no message sent, so the screen keeps its rows.
	 */
	private void doMessageList(String json) {

		Message msg = handler.obtainMessage();

		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("result");

			// A non-empty page replaces mList and the adapter entirely, so a loaded page is shown
			// in place of the previous rows. An empty page only shows the "no more data" toast.
			// The page is built in its own list; the handler makes it mList on the main thread.
			if (array != null && array.length() > 0) {
				ArrayList<JpushBean> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JpushBean bean = new JpushBean();
					String address = array.getJSONObject(i)
							.getJSONObject("extras").getString("address");
					// Timestamps are converted from GMT to local time by GTMDateUtil before they
					// are stored.
					String createdAt = GTMDateUtil.GTMToLocal(array
							.getJSONObject(i).getString("createdAt"), true);
					String hire_start;
					if (array.getJSONObject(i).getJSONObject("extras").has("hire_start")) {
						hire_start = GTMDateUtil.GTMToLocal(array
								.getJSONObject(i).getJSONObject("extras")
								.getString("hire_start"), true);
						bean.setHire_start(hire_start);
					} else {
						bean.setHire_start("");
					}
					String hire_end;
					if (array.getJSONObject(i).getJSONObject("extras").has("hire_end")) {
						hire_end = GTMDateUtil.GTMToLocal(array
								.getJSONObject(i).getJSONObject("extras")
								.getString("hire_end"), true);
						bean.setHire_end(hire_end);
					} else {
						bean.setHire_end("");
					}

					String mode = array.getJSONObject(i)
							.getJSONObject("extras").getString("mode");
					int state = array.getJSONObject(i).getInt("state");
					String park_id = array.getJSONObject(i)
							.getJSONObject("extras").getString("park_id");
					String own_mobile = array.getJSONObject(i)
							.getJSONObject("extras").getString("own_mobile");
					String own_device_type = array.getJSONObject(i)
							.getJSONObject("extras")
							.getString("own_device_type");
					double price = array.getJSONObject(i)
							.getJSONObject("extras").getDouble("price");
					String own_device_token = array.getJSONObject(i)
							.getJSONObject("extras")
							.getString("own_device_token");
					String hire_method_id = array.getJSONObject(i)
							.getJSONObject("extras")
							.getString("hire_method_id");

					String objectId = array.getJSONObject(i).getString(
							"objectId");
					String hire_method_field = array.getJSONObject(i)
							.getJSONObject("extras")
							.getString("hire_method_field");

					bean.setHire_method_id(hire_method_id);

					bean.setOwn_device_token(own_device_token);
					bean.setOwn_device_type(own_device_type);
					bean.setOwn_mobile(own_mobile);

					bean.setAddress(address);
					bean.setCreatedAt(createdAt);
					bean.setHire_method_field(hire_method_field);
					bean.setMode(mode);
					bean.setState(state);
					bean.setPark_id(park_id);
					bean.setPrice(price);
					bean.setObjectId(objectId);
					list.add(bean);
				}
				// what 0 carries the new page; what 1, with no obj, means the page came back
				// empty.
				msg.what = 0;
				msg.obj = list;
			} else {
				msg.what = 1;
			}

			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page number of the last request: refresh resets it to 0 and each load-more raises it by one.
	 */
	private int skip = 0;
	/**
	 * Created when the fragment is constructed, so its messages and delayed runnables run on that
	 * thread's looper; this is where the views are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mList = (ArrayList<JpushBean>) msg.obj;
				infoAdapter = new InfoNotifyAdapter(getActivity(), mList);
				info_lv.setAdapter(infoAdapter);
				break;
			case 1:
				ToastUtil.show(InfoLayout.getContext(), "抱歉，没有更多数据哦！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Reloads the first page, and load-more goes on from there.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refresh();
				onLoad();
			}
		}, 1500);

	}

	private void refresh() {
		skip = 0;
		getMessageList(0, 10);
	}

	@Override
	public void onLoadMore() {
		// After 1500 ms the page number goes up by one and that page is requested, so from skip 0
		// the first load-more asks for rows 10 to 19.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				skip++;
				Loading();
				onLoad();
			}

			private void Loading() {
				getMessageList(skip, 10);
			}
		}, 1500);

	}

	class ReadType extends
			PreReadTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			refresh();
			return null;
		}
	}

	/**
	 * Ends both the pull-down refresh and the footer load-more states, then sets the refresh-time
	 * label to 刚刚.
	 */
	private void onLoad() {
		info_lv.stopRefresh();
		info_lv.stopLoadMore();
		info_lv.setRefreshTime("刚刚");
	}

}
