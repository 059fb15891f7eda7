/*
 * Fetches the open-course videos in one request, lists them, and plays the tapped one in a player
 * above the list. init wires the player, its media controller and the list, shows the loading
 * state, then sends the "videos" request. successfulResponse fills courses through refreshUI, and
 * CourseAdapter draws each row from that same list. A row tap reads its OpenCourse back from the
 * list's adapter, and play shows and starts it. Pull-to-refresh and reload resend the same
 * request, while error and fail responses stop the refresh and show the error state. onPause
 * pauses the player and onDestroy destroys it.
 */
package com.jalvavio.platform;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.OpenCourse;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.MediaController;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频公开课: the list of open-course videos ("videos" action, a GET of videos.json whose
 * "videos" array holds OpenCourse rows). Tapping a row plays its attachmentLink (a player vid)
 * in the player above the list. The file is not paged, so pull-up loading stays off.
 */
public class VideoOpenCourseActivity extends BaseActivity implements ResponseListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener, ReloadCallback {

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.video_course_videoview_rl)
    private RelativeLayout rl;
    @ViewInject(R.id.video_course_videoview)
    private IjkVideoView videoView;
    @ViewInject(R.id.video_course_loadingprogress)
    private ProgressBar progressBar;
    // From the included open_course_list layout.
    @ViewInject(R.id.list_view)
    private XListView listView;

    private MediaController mediaController;
    private MyHttpUtils httpUtils;
    /**
     * Backing list shared with CourseAdapter and filled by refreshUI; the adapter casts every
     * element to OpenCourse.
     */
    private List<Object> courses = new ArrayList<>();
    private CourseAdapter adapter;

    @Override
    public int layoutID() {
        return R.layout.activity_video_open_course;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        setSwipeBackEnable(false);
        title.setText("视频公开课");
        back.setOnClickListener(this);

        // The player shows once a course is chosen.
        rl.setVisibility(View.GONE);
        videoView.setMediaBufferingIndicator(progressBar);
        // Taps on the player reach setClick only with the gesture detector on.
        videoView.setNeedGestureDetector(true);
        mediaController = new MediaController(this, false);
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Any tap on the player toggles the controller, whatever the isPlaying and isPreparing
        // flags say.
        videoView.setClick(new IjkVideoView.Click() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                mediaController.toggleVisiblity();
            }
        });

        adapter = new CourseAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Pull-up loading is off from the start, before any data arrives.
        listView.setPullLoadEnable(false, View.GONE);

        httpUtils = new MyHttpUtils(this);
        loading();
        requestVideos();
    }

    /**
     * Called for the first load, for pull-to-refresh and for reload; an empty JSONObject is sent,
     * and the answer comes back through the ResponseListener methods under the action "videos".
     */
    private void requestVideos() {
        httpUtils.getDataByJSONObject("videos", new JSONObject());
    }

    /**
     * The title bar takes the course title and keeps it after playback. The vid is set before
     * start so the player opens the chosen course.
     */
    private void play(OpenCourse course) {
        title.setText(course.getTitle());
        rl.setVisibility(View.VISIBLE);
        videoView.setVid(course.getAttachmentLink());
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Called after finish so the closing screen slides out to the right.
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the list's own adapter, so the header row maps to null and is skipped.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof OpenCourse) {
            play((OpenCourse) item);
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        // Only the "videos" action is handled; any other action is ignored.
        switch (action) {
            case "videos":
                refreshUI(listView, adapter, courses, 0, jsonObject, OpenCourse.class, "videos");
                // The whole list comes at once: nothing more to load.
                listView.setPullLoadEnable(false, View.GONE);
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Without stopRefresh, a pull-to-refresh that fails would leave the list header spinning.
        listView.stopRefresh();
        error(this);
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {
        listView.stopRefresh();
        error(this);
    }

    @Override
    public void reload() {
        // Shows the loading state again before resending, unlike onRefresh, which relies on the
        // list's own refresh header.
        loading();
        requestVideos();
    }

    @Override
    public void onRefresh() {
        requestVideos();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.destroy();
    }

    /**
     * One line per course: its title.
     */
    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count and items come straight from courses, so onItemClick's getItem returns the
            // same OpenCourse objects.
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(VideoOpenCourseActivity.this)
                        .inflate(R.layout.item_video_open_course, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.item_open_course_title);
            // The cast throws ClassCastException if refreshUI ever put a non-OpenCourse into
            // courses.
            name.setText(((OpenCourse) courses.get(position)).getTitle());
            return convertView;
        }
    }
}
