/*
 * Shows a three-level help list whose level comes from the extra_position string in the launching
 * intent. onCreate loads the string array named faq or faq_<position>, picks a row layout for that
 * level and binds both to FaqAdapter. Tapping a first- or second-level row opens another
 * FaqListActivity screen, appends the tapped index to the position and records an analytics event.
 * Third-level rows do nothing when tapped and show their text with a styled heading. The click
 * handler and the adapter both branch on the itemStyle field that onCreate sets.
 */
package app.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import app.activity.BaseActivity;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.util.CommonUtils;

public class FaqActivity extends BaseActivity {
    /**
     * Starts as an empty array so it is not null before onCreate runs. onCreate replaces it with
     * the loaded resource array, which may itself be null.
     */
    public String[] questions;
    /**
     * This screen's path in the help tree: null or empty at the top, a single index such as 1 on
     * the second level, and two indexes joined by an underscore such as 1_3 on the third.
     */
    public String position;
    public String pageTitle;

    /**
     * Row layout name: item_faq_first, item_faq_second or item_faq_third. It stays null when no
     * questions load, because onCreate returns before setting it.
     */
    public String itemStyle;


    @Override
    public View createContentView() {
        return null;
    }


    public FaqActivity(Activity activity, EmoSdkActivityApi sdkActivityApi) {
        super(activity, sdkActivityApi);
        questions = new String[0];
    }

    @Override
    public String getLayoutName() {
        return "activity_faq_list";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageTitle = activity.getIntent().getStringExtra("extra_title");
        position = activity.getIntent().getStringExtra("extra_position");
        setTitleText(pageTitle);

        ListView faqList = (ListView) findViewByName("faq_list");

        // The top level loads the array faq, a position of 1 loads faq_1, and a position of 1_3
        // loads faq_1_3.
        questions = ResourceLoader.getStringArrayByName("faq" + (TextUtils.isEmpty(position) ? "" : "_" + position));

        boolean isEmpty = questions == null || questions.length == 0;
        // With no questions the list gets neither an adapter nor a click listener.
        if (isEmpty) {
            return;
        }

        itemStyle = "item_faq_first";
        if (!TextUtils.isEmpty(position)) {

            // An underscore means two indexes are already chosen, so this is the deepest level:
            // rows are answers, and the finish button closes the screen.
            if (position.contains("_")) {
                itemStyle = "item_faq_third";

                CommonUtils.setVisible(findViewByName("btn_finish"));

                View finishBtn = findViewByName("btn_finish");
                if (finishBtn != null) {
                    finishBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
                }

            } else {
                itemStyle = "item_faq_second";
            }
        }

        // The last argument is true only on the third level, the one level where the adapter
        // splits each row into a heading and a body.
        final FaqAdapter adapter = new FaqAdapter(activity, ResourceLoader.getLayoutId(itemStyle),
                ResourceLoader.getViewIdByName("tv_faq_item"), questions, "item_faq_third".equals(itemStyle));
        // Inside the lambda, the int position parameter is the row index and hides the String
        // field of the same name.
        faqList.setOnItemClickListener((parent, view, position, id) -> onFaqItemClick(parent, view, position, id));
        faqList.setAdapter(adapter);
    }

    private void onFaqItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 详细的faq
        if ("item_faq_third".equals(itemStyle)) {
            return;
        }

        // 常见问题列表页
        Intent intent = FenneBexManager.createIntent(activity, "FaqListActivity");
        if (intent == null) {
            return;
        }

        // On the first level the next screen is titled with the tapped question. On the second
        // level the current title is kept, so every answer screen under one topic shares that
        // heading.
        intent.putExtra("extra_title", "item_faq_first".equals(itemStyle) ? questions[position] : pageTitle);

        if (TextUtils.isEmpty(this.position)) {
            String key = null;
            // At the top level the child position is just the index; for example, tapping the
            // third row passes 2.
            intent.putExtra("extra_position", position + "");
            // Only indexes 0 to 2 have event keys. Other rows still open a screen but trace
            // nothing.
            switch (position) {
                case 0:
                    key = "click_faq_general";
                    break;
                case 1:
                    key = "click_faq_play";
                    break;
                case 2:
                    key = "click_faq_kky";
                    break;
            }

            if (!TextUtils.isEmpty(key)) {
                EmoSdkManager.traceEvent(key);
            }
        } else {
            // extra_position 由上一级位置和当前 item 拼接，例如 1_0
            intent.putExtra("extra_position", this.position + "_" + position);

            String key = null;

            // The parent index chooses the key family: parent 0 covers rows 0 to 6, parent 1
            // covers rows 0 to 8, and parent 2 covers rows 0 to 2. Any other combination leaves
            // key null, so no event is sent.
            if (CommonUtils.parseIntSafe(this.position) == 0) {
                switch (position) {
                    case 0:
                        key = "click_general_1";
                        break;
                    case 1:
                        key = "click_general_2";
                        break;
                    case 2:
                        key = "click_general_3";
                        break;
                    case 3:
                        key = "click_general_4";
                        break;
                    case 4:
                        key = "click_general_5";
                        break;
                    case 5:
                        key = "click_general_6";
                        break;
                    case 6:
                        key = "click_general_7";
                        break;
                    default:
                        break;
                }
            } else if (CommonUtils.parseIntSafe(this.position) == 1) {
                switch (position) {
                    case 0:
                        key = "click_play_1";
                        break;
                    case 1:
                        key = "click_play_2";
                        break;
                    case 2:
                        key = "click_play_3";
                        break;
                    case 3:
                        key = "click_play_4";
                        break;
                    case 4:
                        key = "click_play_5";
                        break;
                    case 5:
                        key = "click_play_6";
                        break;
                    case 6:
                        key = "click_play_7";
                        break;
                    case 7:
                        key = "click_play_8";
                        break;
                    case 8:
                        key = "click_play_9";
                        break;
                    default:
                        break;
                }
            } else if (CommonUtils.parseIntSafe(this.position) == 2) {
                switch (position) {
                    case 0:
                        key = "click_kky_1";
                        break;
                    case 1:
                        key = "click_kky_2";
                        break;
                    case 2:
                        key = "click_kky_3";
                        break;
                }
            }

            if (!TextUtils.isEmpty(key)) {
                EmoSdkManager.traceEvent(key);
            }
        }

        activity.startActivity(intent);
    }

    /**
     * Array adapter over the question strings. It inflates the given row layout and writes each
     * string into the text view with the given id.
     */
    public static class FaqAdapter extends ArrayAdapter {

        public final int itemLayoutRes;
        public final int textViewRes;
        public final boolean boldable;

        public FaqAdapter(Context context, int layout, int textViewResourceId,
                          String[] objects, boolean boldable) {
            super(context, layout, textViewResourceId, objects);
            itemLayoutRes = layout;
            textViewRes = textViewResourceId;
            this.boldable = boldable;
        }

        @Override
        public int getPosition(Object item) {
            return super.getPosition((String)item);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String msg = (String) getItem(position);

            // 重用convertView
            if (convertView == null) {
                // A new row is inflated only when there is none to recycle. A recycled row already
                // has the right layout, because every row uses itemLayoutRes.
                convertView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, parent, false);
            }

            final TextView textView = convertView.findViewById(textViewRes);

            if (boldable) {
                // 标题与内容以 # 分隔，标题加粗放大
                String[] parts = msg.split("#");
                SpannableStringBuilder builder = new SpannableStringBuilder(parts[0]);
                builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, parts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(1.3f), 0, parts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // TypefaceSpan taking a Typeface exists only from API 28, so older versions get
                // the same bold look from a StyleSpan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    builder.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), 0, parts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, parts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                builder.append(parts[1]);
                textView.setText(builder);
            } else {
                textView.setText(msg);
            }

            return convertView;
        }
    }
}
