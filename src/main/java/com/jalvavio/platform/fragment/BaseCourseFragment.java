/*
 * Hosts the basic-course screen: a chapter picker in a popup grid and a radio group that swaps
 * four child fragments in one container. On creation it fetches the class's chapters with
 * getChaptersForMobile. The reply picks the active chapter (the first one, the one passed in
 * arguments, or the previously chosen one after a refresh) and checks a tab, which runs
 * setFragment. Children learn the chosen chapter through one shared Handler: they call setHandler
 * on the static instance, and sendChapterId posts either the chapter id or the teaching year
 * values to whichever handler registered last. Other screens use the same static instance to force
 * chapter reloads.
 */
package com.jalvavio.platform.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.BaseCourseChaptersGridAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Chapter;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * @描述     基础课程的Fragment
 */
public class BaseCourseFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResponseListener, BaseCourseChaptersGridAdapter.ChapterClickListener {
    private static final String TAG = "BaseCourseFragment";
    @ViewInject(R.id.base_course_screen_radio_group)
    private RadioGroup screen_group;
    @ViewInject(R.id.base_course_screen_knowledge)
    private RadioButton base_course_screen_knowledge;
    @ViewInject(R.id.base_course_screen_teaching)
    private RadioButton base_course_screen_teaching;
    @ViewInject(R.id.base_course_screen_work)
    private RadioButton base_course_screen_work;
    // 章节选项
    @ViewInject(R.id.base_course_chapter_layout)
    private RelativeLayout chapter_layout;
    // 当前的课程小节
    @ViewInject(R.id.base_course_chapter_text)
    private TextView chapter_text;
    @ViewInject(R.id.shadow)
    private View shadow;
    private View view;
    //  子fragment的容器
    @ViewInject(R.id.base_course_container)
    private RelativeLayout base_course_container;
    /**
     * 基础课程的三个子Fragment
     */
    private BaseCourseKnowledgeFragment knowledgeFragment;
    private BaseCourseCaseFragment caseFragment ;
    private BaseCourseWorkFragment workFragment ;
    // 研课 fragment
    private BaseCourseTeachingFragment teachingFragment ;
    // 弹出窗口的视图
    private PopupWindow popupWindow;
    private GridView chapter_grid_iew;
    private MyHttpUtils httpUtils;
    private User user;
    // 当前班级id
    private String classId = "";
    // 章节的适配器
    private BaseCourseChaptersGridAdapter chapterAdapter;
    // 课程小节列表
    private List<Chapter> chapterList = new ArrayList<>();
    // 判断章节请求是否是刷新章节
    private boolean isRefreshChapter = false;
    // 判断是否是研课已有章节
    private boolean isDynamic = false;
    // 章节的id
    private String chapterId;
    /**
     * Set in onCreate, so it holds the most recently created instance. Children and other screens
     * use it to call setHandler, refreshChapter and refreshChapters.
     */
    public static BaseCourseFragment instance;
    // 当前展示的fragment
    private Fragment currentFragment;
    // 加载提示的视图
    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    @ViewInject(R.id.empty_text)
    private TextView loadText;

    /**
     * The only handler slot. Each registering child replaces the previous one, so only the
     * last-registered child receives chapter updates.
     */
    private Handler handler;
    /**
     * Read from every chapter reply. It is passed to the teaching fragment when that fragment is
     * first created and on a chapter refresh.
     */
    private String gameId;
    /**
     * Year values of the active chapter, copied whenever a chapter becomes active. They are sent
     * as arg1 and arg2 while the teaching tab is current.
     */
    private int gameRunYear;
    private int isTheFirstYear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any child fragment exists, because children call instance.setHandler from
        // their own onCreateView.
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Built once. The chapter request goes out and the loading view stays until the reply
        // calls success(view) or the error path runs.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_course, container, false);
            ViewUtils.inject(this, view);
            initView();
            initPopupWindow();
            requestChapterData();
            loading(view);
        }
        return view;
    }


    // 初始化视图  
    private void initView() {
        chapter_layout.setOnClickListener(this);
        shadow.setOnClickListener(this);
        screen_group.setOnCheckedChangeListener(this);
        // Every child except the teaching one is created up front; the teaching fragment needs
        // gameId from the chapter reply and is built on first selection.
        if (knowledgeFragment==null){
            knowledgeFragment = new BaseCourseKnowledgeFragment();
        }
        if (caseFragment==null){
            caseFragment = new BaseCourseCaseFragment();
        }
        if (workFragment==null){
            workFragment = new BaseCourseWorkFragment();
        }
        // 研课过来展示作业跟老师的批注
        if (getArguments()!=null&&"dynamic".equals(getArguments().get("tag"))){
            isDynamic = true;
            chapterId = getArguments().getString("chapterId");
        }
    }

    // 初始化popupwindow的视图
    private void initPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chapter_popupwindow, null);
        chapter_grid_iew = (GridView) view.findViewById(R.id.grid_chapters);
        chapterAdapter = new BaseCourseChaptersGridAdapter(getContext(), chapterList);
        chapter_grid_iew.setAdapter(chapterAdapter);
        chapterAdapter.setOnChapterClickListener(this);
        // Full-width, content-height popup. A background drawable together with focusable and
        // outside-touchable lets an outside tap or back press dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 透明背景，消除popupwindow 的陰影
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // 设置点击屏幕退出小窗口
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // 小窗口消失后隐藏遮罩
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadow.setVisibility(View.GONE);
            }
        });
    }
    /**
     * @describe 发送章节列表请求
     */
    private void requestChapterData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        classId = "";
        // classId is reset just above, so this branch runs on every call and each request uses the
        // class id of the user currently stored.
        if (classId == "") {
            classId = (MyDbUtils.getUser()).classId;
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getChaptersForMobile", requestParam);
    }


    @Override
    public void successfulResponse(String behavior, JsonObject jsonObject) {
        switch (behavior) {
            case "getChaptersForMobile":
                success(view);
                // gameId is refreshed on every chapter load from the reply's gameId field.
                gameId = jsonObject.get("gameId").getAsString();
                // formatChapters refills chapterList in place, the same list the grid adapter
                // holds, so notifying the adapter shows the new chapters.
                formatChapters(jsonObject);
                chapterAdapter.notifyDataSetChanged();
                // After refreshChapter the current chapterId is kept. Its row is found again to
                // restore the title, year values and grid highlight, and the teaching fragment
                // reloads with the new gameId. A chapterId absent from the new list leaves those
                // unchanged.
                if (isRefreshChapter) {
                    for (int i = 0; i < chapterList.size(); i++) {
                        Chapter chapter = chapterList.get(i);
                        if (chapter.getChapterId().equals(chapterId)) {
                            gameRunYear = chapter.getGameRunYear();
                            isTheFirstYear = chapter.getIsTheFirstYear();
                            chapter_text.setText(chapter.getChapterTitle());
                            chapterAdapter.setCheckedChapter(i);
                        }
                    }
                    BaseCourseTeachingFragment.instance.refreshGameData(gameId);
                } else {
                    // When opened with a "dynamic" chapter, the same lookup runs. Checking the
                    // work radio then triggers onCheckedChanged to show the work fragment.
                    if (isDynamic) {
                        for (int i = 0; i < chapterList.size(); i++) {
                            Chapter chapter = chapterList.get(i);
                            if (chapter.getChapterId().equals(chapterId)) {
                                gameRunYear = chapter.getGameRunYear();
                                isTheFirstYear = chapter.getIsTheFirstYear();
                                chapter_text.setText(chapter.getChapterTitle());
                                chapterAdapter.setCheckedChapter(i);
                            }
                        }
                        base_course_screen_work.setChecked(true);
                    } else if (currentFragment == null && !chapterList.isEmpty()) {
                        // 默认第一个章节
                        Chapter chapter = chapterList.get(0);
                        chapter_text.setText(chapter.getChapterTitle());
                        chapterId = chapter.getChapterId();
                        gameRunYear = chapter.getGameRunYear();
                        isTheFirstYear = chapter.getIsTheFirstYear();
                        chapterAdapter.setCheckedChapter(0);
                        // Checking the radio runs onCheckedChanged synchronously, so
                        // currentFragment is the knowledge fragment before sendChapterId decides
                        // what to send.
                        base_course_screen_knowledge.setChecked(true);
                        sendChapterId();
                    }
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError volleyError) {
        // Retry re-requests the chapters and shows the loading view again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestChapterData();
                loading(view);
            }
        }, view);
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shadow:
                popupWindow.dismiss();
                break;
            case R.id.base_course_chapter_layout:
                // The chapter header toggles the popup; tapping the shadow is a second way to
                // close it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // 点击小节选项，修改当前的fragment  
        switch (checkedId) {
            case R.id.base_course_screen_knowledge:
                if (knowledgeFragment == null)
                    knowledgeFragment = new BaseCourseKnowledgeFragment();
                setFragment(knowledgeFragment);
                break;
            case R.id.base_course_screen_case:
                if (caseFragment == null)
                    caseFragment = new BaseCourseCaseFragment();
                setFragment(caseFragment);
                break;

            case R.id.base_course_screen_teaching:
                if (teachingFragment==null)
                    teachingFragment = new BaseCourseTeachingFragment(gameId);
                setFragment(teachingFragment);
                break;

            case R.id.base_course_screen_work:
                if (workFragment==null)
                    workFragment = new BaseCourseWorkFragment();
                setFragment(workFragment);
                break;
            default:
                break;
        }
    }

    // 修改当前的fragment
    private void setFragment(Fragment fragment) {
        // Hide and show keep inactive children alive with their views and lists, so switching tabs
        // does not reload them. A child is added only the first time it is shown.
        if (currentFragment != fragment) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction childfragmentTransation = fragmentManager.beginTransaction();
            if (currentFragment != null)
                childfragmentTransation.hide(currentFragment);
            if (fragment.isAdded()) {
                childfragmentTransation.show(fragment);
            } else {
                childfragmentTransation.add(R.id.base_course_container, fragment);
            }
            currentFragment = fragment;
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // though such a switch is not kept if state is restored.
            childfragmentTransation.commitAllowingStateLoss();
        }
    }

    @Override
    public void onChapterClick(Chapter chapter, int position) {
        chapter_text.setText(chapter.getChapterTitle());
        chapterId = chapter.getChapterId();

        gameRunYear = chapter.getGameRunYear();
        isTheFirstYear = chapter.getIsTheFirstYear();
        chapterAdapter.setCheckedChapter(position);
        // The new chapter is pushed to the registered child before the popup closes.
        sendChapterId();
        popupWindow.dismiss();
    }

    private void showPopupWindow() {
        shadow.setVisibility(View.VISIBLE);
        // bringToFront raises the overlay above the other views in its parent before the popup
        // drops down from the chapter header.
        shadow.bringToFront();
        popupWindow.showAsDropDown(chapter_layout);
    }

    /**
     * @param response
     * @describe 将json数据处理成Chapter的list
     */
    public void formatChapters(JsonObject response) {
        Gson gson = new Gson();
        chapterList.clear();
        JsonArray chaptersArray = response.getAsJsonArray("chapters");
        for (int i = 0; i < chaptersArray.size(); i++) {
            JsonObject object = chaptersArray.get(i).getAsJsonObject();
            // Each array element is turned back into JSON text and parsed by Gson into a Chapter.
            Chapter chapter = gson.fromJson(object.toString(), Chapter.class);
            chapterList.add(chapter);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // Sends the current chapter right away, so a newly registered or re-shown child catches up
        // without waiting for a chapter change.
        sendChapterId();
    }

    private void sendChapterId() {
        Message message = new Message();
        // Nothing is sent until some child has registered.
        if (handler != null) {
            // While the teaching fragment is current, arg1 carries gameRunYear and arg2 carries
            // isTheFirstYear, with obj left null; otherwise obj holds chapterId. For example, with
            // the case tab current and chapter c1 chosen, obj is c1. Before any tab is shown both
            // fields are null and compare equal, so the year form is sent.
            if (currentFragment == teachingFragment) {
                message.arg1 = gameRunYear;
                message.arg2 = isTheFirstYear;
            } else {
                message.obj = chapterId;
            }
            handler.sendMessage(message);
        }
    }

    // 用于修改批注后，重新请求章节数据
    public void refreshChapter() {
        // Marks chapter replies as refreshes, so the current chapter is kept and the teaching
        // fragment is told. The flag is not cleared afterwards, so later replies also take the
        // refresh branch.
        isRefreshChapter = true;
        requestChapterData();
    }

    // 用于作业页面刷新章节的数据 
    public void refreshChapters() {
        requestChapterData();
        // Also reloads the knowledge fragment through its static instance, which must already
        // exist.
        BaseCourseKnowledgeFragment.instance.refreshData();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Chapters are reloaded each time this screen is shown again. With currentFragment
            // set, the reply does not fall back to chapter 0.
            requestChapterData();
        }
    }
}
