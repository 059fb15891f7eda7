/*
 * Binds a list of quiz entries into betting rows and runs a popup through which the user places a
 * "能" or "不能" bet on one row. getView draws each row from its Quizs item (progress split, type
 * styling, time left, participants and result) and attaches click handlers to the two bet buttons.
 * A click records the row in currentPosition, builds the popup with initPopupWindow and shows it
 * over a shadow view. Submitting checks the amount against the wallet held in virtual and, for
 * banker quizzes, against a computed limit; requestQuizData then posts the bet, and
 * successfulResponse reports success through the Notify callback. Fields such as quizs, holder,
 * status and str are shared between these steps, so the order of calls decides which row they
 * describe.
 */
package com.jalvavio.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Quizs;
import com.jalvavio.platform.entity.Virtual;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.math.BigInteger;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏竞猜适配器
 */
public class GameCompetitionAdapter extends BaseAdapter implements ResponseListener, View.OnClickListener {
    private Context context;
    private List<Object> list;
    private Activity activity;
    private OnRecycleItemClickListener listener;
    /**
     * Reassigned by getView for every bound row and by initPopupWindow for the selected row;
     * onClick and requestQuizData read whichever value was assigned last.
     */
    private Quizs quizs;
    private PopupWindow popupWindow;
    private Button vote_bt_cancel, vote_bt_submit;
    /**
     * status holds the side chosen by the last bet-button click, "能" or "不能"; str holds the
     * current amount text and is reset to null each time the popup is rebuilt.
     */
    private String status, str;
    private TextView vote_tv_voter, vote_tv_package, vote_tv_voter_bettingCount, vote_tv_odds;
    private EditText vote_et_money;
    private BigInteger bettingMoney;
    private Virtual virtual;
    /**
     * Betting limit for banker quizzes, computed in initPopupWindow and checked on submit; it
     * keeps its previous value when bankerBettingObject is neither 1 nor 2.
     */
    private int bettingCount;
    private String rhtime;
    private long rHour;
    private long rMinuts;
    private int rm;
    private int count = 0;
    private LinearLayout vote_ll;
    /**
     * Dimming view taken from the activity layout; it is shown while the popup is open and hidden
     * by the popup's dismiss listener.
     */
    private View shadow;
    /**
     * Must be set through setNotifyAdapter before a bet succeeds, since successfulResponse calls
     * it directly.
     */
    private Notify notify;
    /**
     * Holder of the row most recently bound in getView; enable() acts on this field, so it only
     * affects the row being bound when it is called.
     */
    private ViewHolder holder;
    private MyHttpUtils httpUtils;
    private String type;
    /**
     * Index of the row whose bet button was last clicked; -1 marks no selection after cancel or a
     * toggle-dismiss.
     */
    private int currentPosition = -1;

    public GameCompetitionAdapter(Context context, List<Object> list, Activity activity, Virtual virtual, String type) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.virtual = virtual;
        this.type = type;
        // Looked up once here, so the activity's content view must already contain R.id.shadow
        // when the adapter is built.
        shadow = activity.findViewById(R.id.shadow);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse; the ViewHolder is stored as
        // the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_competition, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        holder = (ViewHolder) convertView.getTag();
        // The position is stored on both bet buttons so their click handlers can recover which row
        // was tapped.
        holder.game_competition_bt_can.setTag(position);
        holder.game_competition_bt_cannot.setTag(position);
        quizs = (Quizs) list.get(position);
        //投注能否数进度条
        int canCount = quizs.getBettingCanCount();
        int canNotCount = quizs.getBettingCannotCount();
        int max = canCount + canNotCount;
        // Fills the bar completely when only "能" bets exist; otherwise the bar shows the "能" share
        // scaled to the bar's max. Example: 30 and 10 with max 100 give 30/40*100 = 75, with
        // secondary progress 76. When both counts are zero the float division yields NaN, which
        // the int cast turns into 0.
        if (canCount != 0 && canNotCount == 0) {
            holder.game_competition_pb_bettingCannotCount.setProgress(100);
        } else {
            int pgMax = holder.game_competition_pb_bettingCannotCount.getMax();
            int progress = (int) (canCount / (float) max * pgMax);
            holder.game_competition_pb_bettingCannotCount.setProgress(progress);
            holder.game_competition_pb_bettingCannotCount.setSecondaryProgress(progress + 1);
        }
        // A new BitmapUtils is created for each bound row; head_logo is shown if loading the
        // creator's avatar fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.game_competition_icon, quizs.getCreaterHeadLink());
        holder.game_competition_quizTitle.setText(quizs.getQuizTitle());
        // The game title is hidden for the "competition" list and shown for "person"; any other
        // type leaves the recycled visibility as it was.
        if (type.equals("competition")) {
            holder.game_competition_tv_game_title.setVisibility(View.INVISIBLE);
        } else if (type.equals("person")) {
            holder.game_competition_tv_game_title.setVisibility(View.VISIBLE);
            holder.game_competition_tv_game_title.setText(quizs.getGameTitle());//竞猜游戏title
        }
        //竞赛类型
        if (quizs.getQuizType() == 1) {
            holder.game_competition_bt_quizType.setText("竞猜");
            holder.game_competition_bt_quizType.setTextColor(context.getResources().getColor(R.color.primary_blue));
            holder.game_competition_bt_quizType.setBackgroundResource(R.drawable.basic_blue_shape);
            holder.game_competition_bt_can.setBackgroundResource(R.drawable.basic_red_shape);
            holder.game_competition_bt_cannot.setBackgroundResource(R.drawable.basic_blue_shapes);
            holder.game_competition_tv_topBettingCount.setTextColor(context.getResources().getColor(R.color.edit_hint));
            holder.game_competition_bt_cannot.setEnabled(true);
            holder.game_competition_bt_can.setEnabled(true);
        } else if (quizs.getQuizType() == 2) {
            holder.game_competition_bt_quizType.setText("坐庄");
            holder.game_competition_bt_quizType.setTextColor(context.getResources().getColor(R.color.primary_orange));
            holder.game_competition_bt_quizType.setBackgroundResource(R.drawable.basic_orange_translucent_shape);
            holder.game_competition_tv_topBettingCount.setTextColor(context.getResources().getColor(R.color.primary_red));
            //庄家设置能不能未下注观众查看能否下注
            if (quizs.getBankerBettingObject() == 1) {//设置投"能"
                holder.game_competition_bt_cannot.setBackgroundResource(R.drawable.basic_blue_shapes);
                holder.game_competition_bt_can.setBackgroundResource(R.drawable.basic_gray_shapes);
                holder.game_competition_bt_can.setEnabled(false);
                holder.game_competition_bt_cannot.setEnabled(true);
            } else if (quizs.getBankerBettingObject() == 2) {//设置投"不能"
                holder.game_competition_bt_can.setBackgroundResource(R.drawable.basic_red_shape);
                holder.game_competition_bt_cannot.setBackgroundResource(R.drawable.basic_gray_shapes);
                holder.game_competition_bt_cannot.setEnabled(false);
                holder.game_competition_bt_can.setEnabled(true);
            }
        }
        //该竞猜是否是自己创建的：是=不可投注
        if (quizs.getIsTheBanker() == 1) {
            enable();
        }
        holder.game_competition_createrNickname.setText(quizs.getCreaterNickname());
        holder.game_competition_tv_bettingCanCount.setText(quizs.getBettingCanCount() + context.getResources().getString(R.string.seen_tao_virtual_goods));
        holder.game_competition_tv_bettingCannotCount.setText(quizs.getBettingCannotCount() + context.getResources().getString(R.string.seen_tao_virtual_goods));

        // The end date is parsed as epoch seconds and compared with the current time in seconds.
        // Example: an end 1000 seconds from now gives resttime 1000 and the text "剩余0小时16分".
        long endTime = Integer.parseInt(quizs.getQuizEndDate());
        long time = System.currentTimeMillis() / 1000;
        long resttime = endTime - time;
        if (resttime <= 0) {//截止时间已过
            rhtime = "剩余0小时0分";
        } else {
            rhtime = cal((int) resttime);
        }
        // Only status 1 shows the remaining time; status 2 shows the ended text and disables
        // betting; other statuses leave the recycled text in place.
        if (quizs.getQuizStatus() == 1) {//进行中，显示剩余时间
            holder.game_competition_tv_time.setText("" + rhtime);
        } else if (quizs.getQuizStatus() == 2) {
            holder.game_competition_tv_time.setText("已结束");
            enable();
        }

        holder.game_competition_tv_bettingNum.setText(quizs.getBettingNum() + "人参与");
        // With no participants the top-bettor line is hidden rather than showing empty values.
        if (quizs.getBettingNum() == 0) {
            holder.item_competition_number_ll.setVisibility(View.INVISIBLE);
        } else {
            holder.item_competition_number_ll.setVisibility(View.VISIBLE);
            holder.game_competition_tv_topBettingNickname.setText("最多投入者：" + quizs.getTopBettingNickname() + "(");
            holder.game_competition_tv_topBettingCount.setText("" + quizs.getTopBettingCount());
        }

        // The user's own bet line is shown only for banker quizzes where getBettingCount is
        // non-zero and getHasBetting is 1.
        if (quizs.getQuizType() == 1) {//竞猜
            holder.game_competition_tv_bettingObject.setVisibility(View.GONE);
        } else {
            holder.game_competition_tv_bettingObject.setVisibility(View.VISIBLE);

            if (quizs.getBettingCount() == 0) {//坐庄，判断投注了没，为0时，没投注，隐藏，大于0是否投注能、不能
                holder.game_competition_tv_bettingObject.setVisibility(View.GONE);
            } else {
                if (quizs.getHasBetting() == 1) {//1=已投注,0=未投注
                    holder.game_competition_tv_bettingObject.setVisibility(View.VISIBLE);
                    if (quizs.getBettingObject() == 1) {//=1投注"能",=2投注"不能"
                        holder.game_competition_tv_bettingObject.setText("您已下注“能”" + quizs.getBettingCount() + "花");
                    } else if (quizs.getBettingObject() == 2) {
                        holder.game_competition_tv_bettingObject.setText("您已下注“不能”" + quizs.getBettingCount() + "花");
                    }
                } else {
                    holder.game_competition_tv_bettingObject.setVisibility(View.GONE);
                }
            }
        }
        //未开奖
        if (quizs.getQuizResult() == 0) {
            holder.game_competition_iv_can.setVisibility(View.INVISIBLE);
            holder.game_competition_iv_cannot.setVisibility(View.INVISIBLE);

            holder.game_competition_useless.setVisibility(View.INVISIBLE);
            holder.game_competition_ll.setAlpha(1.0f);
        } else if (quizs.getQuizResult() == 1) {//1=“能”胜利
            holder.game_competition_iv_can.setVisibility(View.VISIBLE);
            holder.game_competition_iv_cannot.setVisibility(View.INVISIBLE);
            holder.game_competition_useless.setVisibility(View.INVISIBLE);
            enable();
            holder.game_competition_ll.setAlpha(1.0f);
        } else if (quizs.getQuizResult() == 2) {//2=“不能”胜利
            holder.game_competition_iv_cannot.setVisibility(View.VISIBLE);
            holder.game_competition_iv_can.setVisibility(View.INVISIBLE);
            holder.game_competition_useless.setVisibility(View.INVISIBLE);
            holder.game_competition_ll.setAlpha(1.0f);
            enable();
        } else if (quizs.getQuizResult() == 3) {//3=无效竞猜
            holder.game_competition_iv_can.setVisibility(View.INVISIBLE);
            holder.game_competition_iv_cannot.setVisibility(View.INVISIBLE);
            holder.game_competition_useless.setVisibility(View.VISIBLE);
            holder.game_competition_ll.setAlpha(0.1f);
        }

        // A new listener is attached on every bind; a click while the popup is closed opens it for
        // this row, and a click while it is open dismisses it.
        holder.game_competition_bt_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = (int) v.getTag();
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopupWindow(v);
                } else {
                    popupWindow.dismiss();
                    currentPosition = -1;
                }
                // status is assigned after showPopupWindow, and initPopupWindow has already
                // written the previous status into vote_tv_voter, so this setText is what shows
                // the side just chosen.
                status = "能";
                vote_tv_voter.setText(status);
                //判断竞猜类型，1竞猜，隐藏编辑框
                if (((Quizs) list.get(currentPosition)).getQuizType() == 1) {
                    vote_ll.setVisibility(View.GONE);
                } else {
                    vote_ll.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirrors the "能" handler but records "不能" as the chosen side.
        holder.game_competition_bt_cannot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = (int) v.getTag();
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopupWindow(v);
                } else {
                    popupWindow.dismiss();
                    currentPosition = -1;
                }
                status = "不能";
                vote_tv_voter.setText(status);
                //判断竞猜类型，1竞猜，隐藏编辑框
                if (((Quizs) list.get(currentPosition)).getQuizType() == 1) {
                    vote_ll.setVisibility(View.GONE);
                } else {
                    vote_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        return convertView;
    }

    /**
     * Greys out and disables both bet buttons of the holder currently bound, so it must only be
     * called after holder is assigned in getView.
     */
    private void enable() {
        holder.game_competition_bt_can.setEnabled(false);
        holder.game_competition_bt_cannot.setEnabled(false);
        holder.game_competition_bt_can.setBackgroundResource(R.drawable.basic_gray_shapes);
        holder.game_competition_bt_cannot.setBackgroundResource(R.drawable.basic_gray_shapes);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        // Only the submit action is handled: it shows a toast, asks the Notify callback to refresh
        // with 0, and closes the popup.
        switch (action) {
            case "submitQuizBettingForMobile":
                Toast.makeText(context, "投注成功", Toast.LENGTH_LONG).show();
                notify.notifyAdapter(0);
                popupWindow.dismiss();
                break;
        }

    }

    //秒数换算为剩余小时和分钟
    public static String cal(int second) {
        // Splits seconds into whole hours and leftover minutes; the returned text holds only h and
        // d. Example: 3725 gives h=1, temp=125, d=2 and returns "剩余1小时2分"; 150 takes the else
        // branch and returns "剩余0小时2分".
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        String newTime = "剩余" + h + "小时" + d + "分";
        return newTime;
    }

    /**
     * Network errors, failure responses and re-login requests do nothing here, so a bet that is
     * not accepted leaves the popup open with no message.
     */
    @Override
    public void errorResponse(VolleyError volleyError) {

    }

    @Override
    public void failResponse(String action, JsonObject errorObject) {

    }

    @Override
    public void reLoginResponse() {

    }

    /**
     * Caches a row's child views, looked up once per inflated row; the casts require the layout to
     * use these exact view types, for example TextView for both bet buttons.
     */
    class ViewHolder {
        private TextView game_competition_bt_cannot;
        private ImageView game_competition_useless;
        private CircularImageView game_competition_icon;
        private ImageView game_competition_iv_can;
        private ImageView game_competition_iv_cannot;
        private TextView game_competition_bt_can;
        private Button game_competition_bt_quizType;
        private TextView game_competition_quizTitle;
        private TextView game_competition_createrNickname;
        private TextView game_competition_tv_bettingCanCount;
        private TextView game_competition_tv_bettingCannotCount;
        private TextView game_competition_tv_bettingNum;
        private TextView game_competition_tv_time;
        private TextView game_competition_tv_topBettingNickname;
        private TextView game_competition_tv_topBettingCount;
        private TextView game_competition_tv_bettingObject;
        private LinearLayout game_competition_ll;
        private LinearLayout item_competition_number_ll;
        private ProgressBar game_competition_pb_bettingCannotCount;
        private TextView game_competition_tv_game_title;

        public ViewHolder(View itemView) {
            game_competition_useless = (ImageView) itemView.findViewById(R.id.game_competition_useless);
            game_competition_icon = (CircularImageView) itemView.findViewById(R.id.game_competition_icon);
            game_competition_iv_can = (ImageView) itemView.findViewById(R.id.game_competition_iv_can);
            game_competition_iv_cannot = (ImageView) itemView.findViewById(R.id.game_competition_iv_cannot);
            game_competition_bt_can = (TextView) itemView.findViewById(R.id.game_competition_bt_can);
            game_competition_bt_quizType = (Button) itemView.findViewById(R.id.game_competition_bt_quizType);
            game_competition_bt_cannot = (TextView) itemView.findViewById(R.id.game_competition_bt_cannot);
            game_competition_quizTitle = (TextView) itemView.findViewById(R.id.game_competition_quizTitle);
            game_competition_createrNickname = (TextView) itemView.findViewById(R.id.game_competition_createrNickname);
            game_competition_tv_bettingCanCount = (TextView) itemView.findViewById(R.id.game_competition_tv_bettingCanCount);
            game_competition_tv_bettingCannotCount = (TextView) itemView.findViewById(R.id.game_competition_tv_bettingCannotCount);
            game_competition_tv_bettingNum = (TextView) itemView.findViewById(R.id.game_competition_tv_bettingNum);
            game_competition_tv_time = (TextView) itemView.findViewById(R.id.game_competition_tv_time);
            game_competition_tv_topBettingNickname = (TextView) itemView.findViewById(R.id.game_competition_tv_topBettingNickname);
            game_competition_tv_topBettingCount = (TextView) itemView.findViewById(R.id.game_competition_tv_topBettingCount);
            game_competition_tv_bettingObject = (TextView) itemView.findViewById(R.id.game_competition_tv_bettingObject);
            game_competition_ll = (LinearLayout) itemView.findViewById(R.id.game_competition_ll);
            item_competition_number_ll = (LinearLayout) itemView.findViewById(R.id.item_competition_number_ll);
            game_competition_pb_bettingCannotCount = (ProgressBar) itemView.findViewById(R.id.game_competition_pb_bettingCannotCount);
            game_competition_tv_game_title = (TextView) itemView.findViewById(R.id.game_competition_tv_game_title);
        }
    }

    private void initPopupWindow() {
        // Rebuilds the whole popup on every open from the row chosen by the click handler, so
        // currentPosition must be a valid index when this runs.
        quizs = (Quizs) list.get(currentPosition);
        // Clearing str makes each new popup start with no amount, so submitting without typing
        // shows the prompt toast.
        str = null;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_competition_vote_popupwindow, null);
        vote_bt_cancel = (Button) view.findViewById(R.id.vote_bt_cancel);
        vote_bt_submit = (Button) view.findViewById(R.id.vote_bt_submit);
        vote_tv_voter = (TextView) view.findViewById(R.id.vote_tv_voter);
        vote_et_money = (EditText) view.findViewById(R.id.vote_et_money);
        vote_tv_package = (TextView) view.findViewById(R.id.vote_tv_package);
        vote_tv_voter_bettingCount = (TextView) view.findViewById(R.id.vote_tv_voter_BettingCount);
        vote_tv_odds = (TextView) view.findViewById(R.id.vote_tv_odds);
        vote_ll = (LinearLayout) view.findViewById(R.id.vote_ll);

        vote_et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "0" typed as the first character is cleared so the amount cannot begin
                // with zero; str then mirrors the field and is what submit parses.
                String text = editable.toString();
                if (editable.toString().length() == 1 && text.equals("0")) {
                    editable.clear();
                }
                str = editable.toString();
            }
        });

        //给弹窗赋值
        vote_tv_voter.setText(status);
        vote_tv_odds.setText("1:" + quizs.getOdds());
        // The limit is the banker's remaining capacity minus the bets already on the side viewers
        // can take. Example: otherCanBettingCount 500 with 120 such bets gives 380; a negative
        // result is clamped to 0.
        if (quizs.bankerBettingObject == 1) {
            bettingCount = quizs.getOtherCanBettingCount() - quizs.getBettingCannotCount();
        } else if (quizs.bankerBettingObject == 2) {
            bettingCount = quizs.getOtherCanBettingCount() - quizs.getBettingCanCount();
        }
        if (bettingCount <= 0) {
            bettingCount = 0;
        }
        vote_tv_voter_bettingCount.setText(bettingCount + "");
        // Shows the wallet balance from virtual; the same object is compared against the amount on
        // submit.
        vote_tv_package.setText(virtual.getVirtualGoodsCount() + "");

        // Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE lets the amount field take the soft
        // keyboard; outside-touchable together with a background drawable makes taps outside close
        // the popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Hiding the shadow here covers every way the popup closes: cancel, outside tap, toggle
        // click or a successful bet.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadow.setVisibility(View.GONE);
            }
        });
        // Both buttons route to this adapter's onClick, which tells them apart by view id.
        vote_bt_cancel.setOnClickListener(this);
        vote_bt_submit.setOnClickListener(this);
    }

    private void showPopupWindow(View v) {
        // The popup is rebuilt first, then centred in the clicked button's window with the shadow
        // shown behind it.
        initPopupWindow();
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        shadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel removes focus from the amount field before dismissing, then clears the
            // selection.
            case R.id.vote_bt_cancel:
                vote_et_money.setFocusable(false);
                popupWindow.dismiss();
                currentPosition = -1;
                break;
            case R.id.vote_bt_submit:
                // An empty amount is reported before parsing; BigInteger keeps long amounts from
                // overflowing, and compareTo == -1 means the wallet is smaller than the bet.
                // Example: wallet 200 and bet 300 shows the over-wallet toast.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(context, "请输入投注金额", Toast.LENGTH_LONG).show();
                } else {
                    bettingMoney = new BigInteger(str);
                    if (quizs.getQuizType() == 1) {//竞猜
                        if (new BigInteger(virtual.getVirtualGoodsCount() + "").compareTo(bettingMoney) == -1) {
                            Toast.makeText(context, "输入金额已超过钱包金额，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            requestQuizData();
                        }
                    } else if (quizs.getQuizType() == 2) {//坐庄
                        if (new BigInteger(virtual.getVirtualGoodsCount() + "").compareTo(bettingMoney) == -1) {
                            Toast.makeText(context, "输入金额已超过钱包金额，请重新输入", Toast.LENGTH_SHORT).show();
                        } else if (new BigInteger(bettingCount + "").compareTo(bettingMoney) == -1) {
                            Toast.makeText(context, "输入金额已超过投注限额，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            requestQuizData();
                        }
                    }
                }
                break;
        }
    }

    private void requestQuizData() {
        // The HTTP helper is created once with this adapter as its listener, so replies arrive in
        // successfulResponse and the other callbacks.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject jsonObject = new JSONObject();
        // Maps the chosen side to 1 for "能" and 2 for "不能"; it stays 1 if status is neither.
        int bettingObject = 1;//我的竞猜，投注能或不能情况
        if (status.equals("能")) {//1=投注“能”
            bettingObject = 1;
        } else if (status.equals("不能")) {//2=投注“不能”
            bettingObject = 2;
        }
        try {
            // quizs here is the value last assigned before submit, which initPopupWindow set to
            // the selected row.
            jsonObject.put("quizId", quizs.getQuizId());
            jsonObject.put("quizType", quizs.getQuizType());

            jsonObject.put("bettingObject", bettingObject);
            jsonObject.put("bettingCount", bettingMoney);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action string sent here is the key successfulResponse switches on.
        httpUtils.getDataByJSONObject("submitQuizBettingForMobile", jsonObject);
    }

    public void setNotifyAdapter(Notify notifyAdapter) {
        // Registers the callback that successfulResponse calls after a bet succeeds.
        notify = notifyAdapter;
    }

    /**
     * Implemented by the hosting screen to refresh its data; this adapter always passes 0.
     */
    public interface Notify {
        void notifyAdapter(int position);
    }
}
