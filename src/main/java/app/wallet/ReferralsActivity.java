/*
 * Lists the user's referral records and offers share buttons for inviting more people. The
 * launching intent carries the records as JSON text under extra_referrals_list and the total
 * earning as a double. onCreate parses the JSON into ReferralRecord objects, which
 * ReferralsAdapter turns into rows showing award, aid and date. The three share icons send text
 * held in fields that start empty and are filled only when the share-button config request
 * succeeds, so a tap before then shares an empty string. Views and strings are looked up by name
 * through ResourceLoader.
 */
package app.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.activity.BaseActivity;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.model.ReferralRecord;
import app.net.CallbackUtil;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.util.CommonUtils;
import toast.ToastUtils;

public class ReferralsActivity extends BaseActivity {
    /**
     * Filled once in onCreate, then given to the adapter as the same list object.
     */
    public ArrayList<ReferralRecord> records;
    public ListView recordList;
    public ReferralsAdapter adapter;
    /**
     * Share texts for the more, Facebook and WhatsApp buttons. Each stays empty until the config
     * callback assigns it.
     */
    public String defaultShareText;
    public String facebookShareText;
    public String whatsappShareText;
    public ImageView facebookIcon;
    public ImageView whatsappIcon;
    public ImageView moreIcon;

    @Override
    public View createContentView() {
        return null;
    }

    public ReferralsActivity(Activity activity, EmoSdkActivityApi sdkActivityApi) {
        super(activity, sdkActivityApi);
        records = new ArrayList<>();
        defaultShareText = "";
        facebookShareText = "";
        whatsappShareText = "";
    }
    @Override
    public String getLayoutName() {
        return "activity_referrals_list";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ResourceLoader.getFormattedString("title_all_referrals"));

        // The payload is an object whose data.records field is an array of record objects. The
        // earning defaults to 0.0 when the extra is missing.
        String data = activity.getIntent().getStringExtra("extra_referrals_list");
        double earning = activity.getIntent().getDoubleExtra("extra_earning", 0.0);

        // With no payload the screen closes at once and none of the view setup below runs.
        if (TextUtils.isEmpty(data)) {
            activity.finish();
            return;
        }

        try {
            JSONObject root = new JSONObject(data);

            JSONObject dataObject = root.optJSONObject("data");
            if (dataObject != null) {
                JSONArray jsonArray = dataObject.optJSONArray("records");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            ReferralRecord record = new ReferralRecord();
                            record.aid = item.optString("aid");
                            // The adapter reads this value as yyyyMMdd digits when the record is
                            // valid.
                            record.dates = item.optInt("dates");
                            record.valid = item.optBoolean("valid");
                            item.optString("createTime");
                            // A record without a numeric award counts as 0, as on the referrals
                            // tab.
                            record.award = item.optDouble("awd", 0.0);

                            records.add(record);
                        }
                    }
                } else {
                    // finish only asks the activity to close. This method keeps going, so the
                    // views below are still set up, with an empty list.
                    activity.finish();
                }

            } else {
                activity.finish();
            }
        } catch (JSONException jex) {
        }


        recordList = (ListView) findViewByName("list_records");
        // Moves the list up by the dp_24 dimension.
        recordList.setTranslationY(-ResourceLoader.getDimenByName("dp_24"));
        adapter = new ReferralsAdapter();
        if (records != null) {
            adapter.items = records;
        }
        recordList.setAdapter(adapter);
        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        TextView earningView = (TextView) findViewByName("tv_earning");
        if (earningView != null) {
            // The earning is formatted to two decimals and inserted into the uhi_prefix_money
            // string.
            earningView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(earning)));
        }

        TextView tipsView = (TextView) findViewByName("tv_tips");

        // The partner name stored in preferences is used when present; otherwise the app's own
        // name is the fallback.
        String partnerName = PrefsStore.getString("key_partner_name", DeviceInfo.getAppName(ModuleManager.INSTANCE.context));
        tipsView.setText(ResourceLoader.getFormattedString("uhi_tips_referral_list", partnerName));

        facebookIcon = (ImageView) findViewByName("iv_facebook");
        whatsappIcon = (ImageView) findViewByName("iv_whatsapp");
        moreIcon = (ImageView) findViewByName("iv_more");

        if (facebookIcon != null) {
            facebookIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every share button first logs the common invite_share_any_26 event, then its
                    // own platform event.
                    EmoSdkManager.traceEvent("invite_share_any_26");
                    EmoSdkManager.traceEvent("invite_share_fb_29");

                    // The returned string is used as the target package. An empty result means the
                    // app was not found, so a toast is shown instead of sharing.
                    String facebook = CommonUtils.findInstalledFacebook();
                    if (!TextUtils.isEmpty(facebook)) {
                        CommonUtils.shareAppToPackage(activity, facebookShareText, facebook);
                    } else {
                        ToastUtils.show(ResourceLoader.getString("uhi_share_toast_apk_is_uninstall"));
                    }
                }
            });
        }

        if (whatsappIcon != null) {
            whatsappIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmoSdkManager.traceEvent("invite_share_any_26");
                    EmoSdkManager.traceEvent("invite_share_wa_28");

                    String whatsapp = CommonUtils.findInstalledWhatsapp();
                    if (!TextUtils.isEmpty(whatsapp)) {
                        CommonUtils.shareAppToPackage(activity, whatsappShareText, whatsapp);
                    } else {
                        ToastUtils.show(ResourceLoader.getString("uhi_share_toast_apk_is_uninstall"));
                    }
                }
            });
        }

        if (moreIcon != null) {
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmoSdkManager.traceEvent("invite_share_any_26");
                    EmoSdkManager.traceEvent("invite_share_more_30");

                    // The more button calls CommonUtils.shareApp with no package, unlike the two
                    // platform buttons.
                    CommonUtils.shareApp(activity, defaultShareText);
                }
            });
        }

        CommonUtils.fetchShareButtonConfig(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // data is read as text first, so an array encoded as a string gets parsed. If
                    // that text is empty, the field is tried as an array directly.
                    String dataText = json.optString("data");

                    JSONArray config = null;

                    if (TextUtils.isEmpty(dataText)) {
                        config = json.optJSONArray("data");
                    } else {
                        config = new JSONArray(dataText);
                    }

                    if (config != null && config.length() > 0) {

                        for (int i = 0; i < config.length(); i++) {
                            JSONObject item = config.optJSONObject(i);
                            String platform = item.optString("platform");
                            String title = item.optString("title");
                            // The inviter parameter is appended to each link, with share as the
                            // source, before the link is joined to the title.
                            String link = CommonUtils.appendInviterParam(item.optString("link"), "share");

                            if ("whatsapp".equalsIgnoreCase(platform)) {

                                // Each share text is the title, then the link, then a platform
                                // marker. Platform names are matched ignoring case, and a later
                                // entry for the same platform overwrites an earlier one.
                                whatsappShareText = title + link + "_whatsApp";

                            } else if ("facebook".equalsIgnoreCase(platform)) {

                                facebookShareText = title + link + "_fb";

                            } else if ("default".equalsIgnoreCase(platform)) {

                                defaultShareText = title + link + "_default";
                            }
                        }
                    }


                } catch (JSONException e) {
                }
            }

            @Override
            public void onSuccessMap(Map result) {
                // Map results are passed to CallbackUtil.dispatchResult together with this
                // listener.
                CallbackUtil.dispatchResult(this, result);
            }

            @Override
            public void onError(int responseCode, String result) {

            }
        });

        EmoSdkManager.traceEvent("referrals_all_show");
    }

    /**
     * Plain adapter over ReferralRecord items. Rows are recycled, and each row's
     * ReferralViewHolder is stored in its tag.
     */
    public class ReferralsAdapter extends BaseAdapter {

        public List<ReferralRecord> items;

        public ReferralsAdapter() {
            items = new ArrayList<>();
        }


        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }


        @Override
        public Object getItem(int position) {
            return items.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ReferralViewHolder {
            public TextView rewardView, userInfoView, timeView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReferralViewHolder holder = null;
            // The three text views are looked up once per inflated row and cached in the tag, so
            // later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(ResourceLoader.getLayoutId("uhi_item_refer_records_list"), parent, false);
                holder = new ReferralViewHolder();

                holder.rewardView = (TextView) convertView.findViewById(ResourceLoader.getViewIdByName("tv_reward"));
                holder.userInfoView = (TextView) convertView.findViewById(ResourceLoader.getViewIdByName("tv_user_info"));
                holder.timeView = (TextView) convertView.findViewById(ResourceLoader.getViewIdByName("tv_time"));

                convertView.setTag(holder);
            } else {
                holder = (ReferralViewHolder) convertView.getTag();
            }

            final ReferralRecord item = items.get(position);
            holder.rewardView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(item.award)));
            holder.userInfoView.setText(item.aid);

            if (item.valid) {
                // An eight-digit yyyyMMdd value becomes year.month.day: the first four digits, the
                // next two, then everything after the sixth digit. Extra digits therefore all land
                // in the day part.
                String value = item.dates + "";
                String year = value.substring(0, 4);
                String month = value.substring(4, 6);
                String day = value.substring(6);

                holder.timeView.setText(year + "." + month +"." + day);
            } else {
                // Invalid records show a fixed text instead of a date, so their dates value is
                // never split.
                holder.timeView.setText(ResourceLoader.getFormattedString("uhi_refer_record_inValid"));
            }

            return convertView;
        }
    }

}
