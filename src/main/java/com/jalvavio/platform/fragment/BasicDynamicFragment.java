/*
 * Shows the basic-education activity feed in a pull-to-refresh list and sends each tapped entry to
 * a screen chosen by its entry type. Each time the view is created or the fragment is shown again,
 * it sends two requests through one MyHttpUtils. The login-user request decides on success whether
 * the floating affix button shows. The feed request fills dynamicslist through refreshUI. Refresh
 * and load-more set direction and start before requesting again, and the affix button toggles a
 * full-screen popup menu whose dismissal shows the button again.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.AnswerActivity;
import com.jalvavio.platform.ClubActivity;
import com.jalvavio.platform.ExecuteCourseActivity;
import com.jalvavio.platform.GameInfoActivity;
import com.jalvavio.platform.GroupActivity;
import com.jalvavio.platform.MainActivity;
import com.jalvavio.platform.MessageActivity;
import com.jalvavio.platform.PersonGroupActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.RaceActivity;
import com.jalvavio.platform.RecommendActivity;
import com.jalvavio.platform.VideoOpenCourseActivity;
import com.jalvavio.platform.adapter.BaseDynamicAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.DynamicEntries;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.util.manager.HomeTabManager;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础教育
 * 动态
 */
public class BasicDynamicFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, ReloadCallback,View.OnClickListener{

    /**
     * Root view, kept across onCreateView calls so the layout is inflated and injected only once;
     * the steps after the null check in onCreateView still run every time.
     */
    private View view;

    /**
     * Rebuilt by every initView call, always over the same dynamicslist instance.
     */
    private BaseDynamicAdapter adapter;

    /**
     * Feed entries held as Object: refreshUI fills the list, onItemClick casts each entry to
     * DynamicEntries and onLoadMore reads its size.
     */
    private List<Object> dynamicslist = new ArrayList<>();

    /**
     * Offset kept by the list callbacks: 0 on refresh, the current entry count on load-more.
     */
    private int start = 0;

    /**
     * 0 for pull-to-refresh and 1 for load-more; passed to refreshUI when the feed response
     * arrives.
     */
    private int direction = 0;

    @ViewInject(R.id.base_dynamic_list_view)
    private XListView base_dynamic_xlv;

    private MyHttpUtils httpUtils;

    /**
     * Child fragment last shown by setFragment; null until the first call.
     */
    private Fragment currentFragment;

    //    加载中
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_basic_dynamic, container, false);

            // Injection must follow inflation, because it binds base_dynamic_xlv and affix, which
            // initView uses.
            ViewUtils.inject(this, view);

            httpUtils = new MyHttpUtils(this);
        }

        loading(view);

        requestLoginUser();

        requestDynamicData();

        // Runs on every view creation, so the adapter and listeners are bound again even when the
        // cached view is reused.
        initView();

        // Also runs every time, replacing the previous popup with a new one.
        initPopupWindow();

        return view;
    }


    private void initView() {

        // The adapter reads the same list object that refreshUI is given, so refreshUI's changes
        // to dynamicslist are what the list shows.
        adapter = new BaseDynamicAdapter(getContext(), dynamicslist);

        base_dynamic_xlv.setOnItemClickListener(this);

        base_dynamic_xlv.setXListViewListener(this);

        base_dynamic_xlv.setAdapter(adapter);

        affix.setOnClickListener(this);

        user = MyDbUtils.getUser();

        // The button shows only for a stored user with teaching role 1 or 2, hasJoinClass 1 and
        // isOpenTraining 1. For example, role 2, joined 1 and training 0 hides it with GONE, which
        // also frees its layout space.
        if(user != null && (user.getTeachingRole()==1 || user.getTeachingRole()==2) && user.getHasJoinClass() == 1 && user.getIsOpenTraining() == 1){

            affix.setVisibility(View.VISIBLE);
        }else {

            affix.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilt by initPopupWindow; onClick and the dismiss helpers dereference it, so
     * initPopupWindow must run before the affix button can be tapped.
     */
    private PopupWindow popupWindow;

    @ViewInject(R.id.base_dynamic_affix)
    private Button affix;

    private User user;

    @SuppressWarnings("deprecation")
    private void initPopupWindow() {

        // Inflated with a null parent because the popup window, not a view group, holds this
        // layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_affix_popupwindow, null);

        // All four menu views report to this fragment's onClick.
        view.findViewById(R.id.affix_menu_layout).setOnClickListener(this);
        view.findViewById(R.id.affix_menu_chat_layout).setOnClickListener(this);
        view.findViewById(R.id.affix_menu_mentor_layout).setOnClickListener(this);
        view.findViewById(R.id.affix_menu_button).setOnClickListener(this);

//        宽高全屏
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        // Being focusable and outside-touchable lets an outside touch close the menu, and that
        // path also runs the dismiss listener.
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        // With clipping turned off, the window may extend past the screen edges instead of being
        // kept inside them.
        popupWindow.setClippingEnabled(false);

        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.update();

        // Every dismissal path, whether from a menu item, the affix toggle or an outside touch,
        // comes through here. It shows the affix button again and resets the window alpha to fully
        // opaque.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                affix.setVisibility(View.VISIBLE);

                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

                lp.alpha = 1.0f;

                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    private void showPopupWindow() {

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

        // Alpha stays at 1.0, so the activity behind is not dimmed while the menu shows.
        lp.alpha = 1.0f;

        getActivity().getWindow().setAttributes(lp);

        // affix only supplies the window token; Gravity.CENTER with zero offsets centres the
        // full-screen popup.
        popupWindow.showAtLocation(affix, Gravity.CENTER, 0, 0);
    }

    private void setPopupWindowDismiss() {

        // Dismisses only when the popup is showing, so calling this after it has already closed
        // does nothing.
        if (popupWindow.isShowing()) {

            popupWindow.dismiss();
        }
    }


    private void requestDynamicData() {

        // Creates the client if no earlier call has.
        if (httpUtils == null) {

            httpUtils = new MyHttpUtils(this);
        }

        // The feed request carries an empty JSON body; its response comes back in
        // successfulResponse under this same action name.
        JSONObject requestParam = new JSONObject();

        httpUtils.getDataByJSONObject("getDynamicEntryForMobile", requestParam);
    }


    private void requestLoginUser() {

        // The loading state is shown even when no stored user exists and no request goes out.
        loading(view);

        if (httpUtils == null) {

            httpUtils = new MyHttpUtils(this);
        }

        user = MyDbUtils.getUser();

        // With no stored user the request is skipped, and the affix visibility stays as initView
        // set it.
        if (user != null) {

            JSONObject requestParam = new JSONObject();

            try {

                requestParam.put("inquireType", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);
        }
    }


    @Override
    public void onClick(View v) {

        // Tapping the affix button toggles the popup. INVISIBLE keeps the button's space, so the
        // layout beneath does not shift while the menu covers the screen.
        switch (v.getId()) {

            case R.id.base_dynamic_affix:

                if (popupWindow.isShowing()) {

                    popupWindow.dismiss();

                } else {

                    affix.setVisibility(View.INVISIBLE);
                    showPopupWindow();
                }

                break;

            // Both this item and affix_menu_button only close the menu.
            case R.id.affix_menu_layout:

                popupWindow.dismiss();

                break;

            case R.id.affix_menu_chat_layout:

                Intent chatIntent = new Intent(getActivity(), GroupActivity.class);

                startActivity(chatIntent);

                // right_in is the enter animation; 0 means no exit animation.
                getActivity().overridePendingTransition(R.anim.right_in, 0);

                // Closing the popup here lets the dismiss listener restore the affix button after
                // the new screen opens.
                setPopupWindowDismiss();

                break;

            case R.id.affix_menu_mentor_layout:

                Intent mentorIntent = new Intent(getActivity(), AnswerActivity.class);

                startActivity(mentorIntent);

                getActivity().overridePendingTransition(R.anim.right_in, 0);

                setPopupWindowDismiss();

                break;

            case R.id.affix_menu_button:

                popupWindow.dismiss();

                break;
        }
    }






    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

//        动态ID，消息（1，2，3个子类）、班级、课件、俱乐部
        DynamicEntries dynamic = (DynamicEntries) dynamicslist.get(position - 1);

        // The entry was read at position - 1 because row 0 of the list is not a feed entry, so
        // tapping row 3 reads dynamicslist index 2.
        String type = dynamic.getDynamicEntryType();

        // The type is a numeric string. Each case opens its target with IDs taken from the entry,
        // and any type outside 1 to 12 does nothing.
        switch (type) {
//            消息
            case "1":

                // For types 1 to 4, the remind view on the tapped row is hidden after navigating.
                // Only the row view changes; dynamicslist does not.
                TextView textView1 = (TextView) view.findViewById(R.id.item_dynamic_tv_remind);

//                消息子类型
                String messageType = dynamic.getMessageType();

                Intent intentMsg = new Intent(getActivity(), MessageActivity.class);

                intentMsg.putExtra("messageType",messageType);

                startActivity(intentMsg);

                getActivity().overridePendingTransition(R.anim.right_in, 0);

                textView1.setVisibility(View.GONE);

                break;
//            评论
            case "2":

                TextView textView2 = (TextView) view.findViewById(R.id.item_dynamic_tv_remind);

                Intent intentGroup = new Intent(getActivity(),GroupActivity.class);
                // Unlike the popup's chat item, this path passes isDynamic 1 to GroupActivity.
                intentGroup.putExtra("isDynamic",1);
                startActivity(intentGroup);
                getActivity().overridePendingTransition(R.anim.right_in, 0);

                textView2.setVisibility(View.GONE);

                break;

//            答疑
            case "3":

                TextView textView3 = (TextView) view.findViewById(R.id.item_dynamic_tv_remind);

                Intent intentAnswer = new Intent(getActivity(), AnswerActivity.class);

                intentAnswer.putExtra("classType", 1);

                intentAnswer.putExtra("classId",dynamic.getDynamicEntryMainId());

                startActivity(intentAnswer);

                getActivity().overridePendingTransition(R.anim.right_in, 0);

                textView3.setVisibility(View.GONE);

                break;
//            课件
            case "4":

                TextView textView4 = (TextView) view.findViewById(R.id.item_dynamic_tv_remind);

                // Type 4 stays inside MainActivity. The study fragment gets tag "dynamic" and the
                // entry's chapterId as arguments, and MainActivity swaps it in. The cast throws
                // ClassCastException if the host activity is not a MainActivity.
                BasicStudyFragment studyFragment = new BasicStudyFragment();

                Bundle bundle = new Bundle();

                bundle.putString("tag", "dynamic");

                bundle.putString("chapterId", dynamic.getChapterId());

                studyFragment.setArguments(bundle);

                ((MainActivity)getActivity()).setFragment(studyFragment);

                ((MainActivity)getActivity()).setCheck();

                textView4.setVisibility(View.GONE);

                break;
//            俱乐部
            case "5":

                Intent intent2 = new Intent(getActivity(),ClubActivity.class);
                intent2.putExtra("clubId",dynamic.getDynamicEntryMainId());
                intent2.putExtra("clubName",dynamic.getClubName());
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.right_in, 0);

                break;
//            好友请求
            case "6":

                Intent recommendIntent = new Intent(getActivity(), RecommendActivity.class);
                startActivity(recommendIntent);
                getActivity().overridePendingTransition(R.anim.right_in,0);

                break;

            case "7":
                /*启动赛季*/
                Intent intentRace = new Intent(getActivity(), RaceActivity.class);
//                赛程ID
                intentRace.putExtra("gameEventId", dynamic.getDynamicEntryMainId());
                intentRace.putExtra("title",dynamic.getGameEventTitle());
                intentRace.putExtra("gameId",dynamic.getGameId());
                intentRace.putExtra("competition", "competition");
                startActivity(intentRace);
                getActivity().overridePendingTransition(R.anim.right_in, 0);

                break;

            case "8":

                Intent personIntent = new Intent(getActivity(), PersonGroupActivity.class);
                startActivity(personIntent);
                getActivity().overridePendingTransition(R.anim.right_in,0);

                break;
            // Type 9 sets code 4 on the finding tab's fragment, which makes its next initView open
            // the comment tab with isNew 1, and then selects the bottom finding tab. The fragment
            // registered for R.id.fragment_finding must be a BasicFindingFragment, or the cast
            // throws.
            case "9":

                ((BasicFindingFragment) HomeTabManager.getInstance().getFragmentByIndex(R.id.fragment_finding)).setCode(4);
               ((MainActivity)getActivity()).setBottomFindingCheck();

                break;
            case "10":

                Intent courseIntent = new Intent(getActivity(), ExecuteCourseActivity.class);
                startActivity(courseIntent);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;

            case "11":
                /*视频公开课*/
                Intent openCourseIntent = new Intent(getActivity(), VideoOpenCourseActivity.class);
                startActivity(openCourseIntent);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;

//            教改案例
            case "12":

                Intent teachingIntent = new Intent(getActivity(), GameInfoActivity.class);
                Bundle teachingBundle = new Bundle();
                teachingBundle.putString("gameId",dynamic.getGameId());
                teachingBundle.putString("classId",dynamic.getDynamicEntryMainId());
                // These values travel inside a nested Bundle stored under the extra key "bundle",
                // not as top-level extras.
                teachingBundle.putInt("platformModule",1);
                teachingBundle.putInt("gameRunYear",dynamic.getGameRunYear());
                teachingBundle.putInt("isTheFirstYear",dynamic.getIsTheFirstYear());
                teachingIntent.putExtra("bundle",teachingBundle);
                startActivity(teachingIntent);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;

        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {

        switch (action) {

            case "getLoginUserForMobile":

                // The login response body is not read. The check reuses the user field loaded in
                // requestLoginUser and applies the same rule as initView.
                if((user.getTeachingRole()==1 || user.getTeachingRole()==2) && user.getHasJoinClass() == 1 && user.getIsOpenTraining() == 1){

                    affix.setVisibility(View.VISIBLE);

                }else {

                    affix.setVisibility(View.GONE);
                }

                break;


            case "getDynamicEntryForMobile":

                // Entries are parsed as DynamicEntries from the "dynamicEntries" key. The
                // direction value lets refreshUI treat a refresh (0) and a load-more (1) of the
                // same response shape differently.
                refreshUI(view, base_dynamic_xlv, adapter, dynamicslist, direction, jsonObject, DynamicEntries.class, "dynamicEntries");

                base_dynamic_xlv.setPullLoadEnable(false, 8);

                break;

        }

    }

    /**
     * Switches the child shown in R.id.top_container in one transaction: the current child is
     * hidden, and the new one is shown if already added or added otherwise. Passing the current
     * fragment again does nothing. commitAllowingStateLoss lets the commit proceed after the
     * activity has saved its state, but then the change is not kept on restore.
     */
    public void setFragment(Fragment fragment){

        if(currentFragment!=fragment){

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            if(currentFragment!=null){

                transaction.hide(currentFragment);
            }
            if(fragment.isAdded()){

                transaction.show(fragment);
            }else {

                transaction.add(R.id.top_container,fragment);
            }

            currentFragment = fragment;

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Pull-to-refresh: direction 0 and start 0 mark a first-page reload.
     */
    @Override
    public void onRefresh() {

//        刷新
        direction = 0;

//        第一页
        start = 0;

        requestDynamicData();


    }

    /**
     * Load-more: start becomes the current entry count, so 15 loaded entries give start 15, and
     * direction 1 goes on to refreshUI.
     */
    @Override
    public void onLoadMore() {

//        加载

        direction = 1;

//        添加新数据的起始位置
        start = dynamicslist.size();

        requestDynamicData();
    }

    @Override
    public void reLoginResponse() {


    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        // Sends both requests again each time the fragment is shown, so the feed and the affix
        // state are brought up to date after returning from another tab.
        if(!hidden){

            requestLoginUser();

            requestDynamicData();

        }
    }

    @Override
    public void errorResponse(VolleyError error) {

        // Shows the base error state with this fragment as the ReloadCallback, then hides the list
        // while keeping its space.
        error(this, view);

        base_dynamic_xlv.setVisibility(View.INVISIBLE);


    }

    @Override
    public void failResponse(String action, JsonObject response) {

        // A server-reported failure is handled the same way as a network error, whichever of the
        // two requests failed.
        error(this, view);

        base_dynamic_xlv.setVisibility(View.INVISIBLE);


    }

    //        重新加载
    @Override
    public void reload() {

        // Sends the same pair of requests as onCreateView and onHiddenChanged.
        requestLoginUser();

        requestDynamicData();
    }
}
