/*
 * Plays course videos with the Polyv IjkVideoView above a two-tab pager. The first tab pages
 * between a chapter list and an expandable list of one chapter's child nodes, and the second shows
 * the course read from the "course" Intent extra. init requests the chapters, and clicking a
 * chapter requests its child nodes; each reply reaches successfulResponse, which refills the
 * shared lists in place and updates the adapters. Clicking a video node stores ecLessonId,
 * attachmentId and value and passes the vid to the player, while file nodes open
 * OtherFileActivity. While a video plays, a Timer reads the playback position and submits it, and
 * each reply sets longestViewTimes, which decides whether later submits are sent.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ChapterAdapter;
import com.jalvavio.platform.adapter.ChapterChildAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.EcChapter;
import com.jalvavio.platform.entity.EcChapterChild;
import com.jalvavio.platform.entity.ExecuteCourse;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.entity.TabEntity;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.MediaController;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.MyViewPager;
import com.jalvavio.platform.view.PolyvPlayerFirstStartView;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is itself the listener for HTTP results, tab and page selection, XListView pull
 * events, chapter-list clicks and AlertView button clicks, so those callbacks all share the fields
 * below.
 */
public class VideoExecuteCourseNewActivity extends BaseActivity implements ResponseListener,
		OnTabSelectListener, ViewPager.OnPageChangeListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, OnItemClickListener {

	/**
	 * Set by setIntro from the Intent; when the extra is absent it stays null and executeCourseId
	 * stays null for the chapter request.
	 */
	private ExecuteCourse executeCourse;
	private String executeCourseId;

	@ViewInject(R.id.tab)
	private CommonTabLayout tab;
	@ViewInject(R.id.view_pager)
	private MyViewPager viewPager;
	@ViewInject(R.id.title_color)
	private RelativeLayout titleColor;
	@ViewInject(R.id.back)
	private ImageView ivBack;
	@ViewInject(R.id.title)
	private TextView tvTitle;

	@ViewInject(R.id.count_down)
	private TextView videoAdCountDown;
	@ViewInject(R.id.srt)
	private TextView srtTextView;
	@ViewInject(R.id.video_place)
	private ImageView videoPlace;
	@ViewInject(R.id.video_course_videoview_rl)
	private RelativeLayout rl;
	@ViewInject(R.id.video_course_videoview)
	private IjkVideoView videoView;
	@ViewInject(R.id.video_course_loadingprogress)
	private ProgressBar progressBar;

	/**
	 * Replies come back through successfulResponse or failResponse, keyed by the action string
	 * given to getDataByJSONObject.
	 */
	private MyHttpUtils httpUtils;
	private XListView chapterList;
	private ExpandableListView taskList;
	/**
	 * view1 is the task tab, which holds viewPagerTask; view2 is the intro tab filled by setIntro.
	 */
	private View view1, view2;
	/**
	 * Pages of viewPagerTask: index 0 is the chapter list and index 1 is the child-node list.
	 * successfulResponse and onClick switch between them by these indices.
	 */
	private View view1child1, view1child2;
	private TextView chapterTitle;
	private ChapterAdapter chapterAdapter;
	private ChapterChildAdapter chapterChildAdapter;
	private MyPagerAdapter adapter;
	private MyViewPager viewPagerTask;
	/**
	 * One TabEntity is made per title, so this array must keep the same length and order as
	 * mViews, because tab and pager indices are mirrored.
	 */
	private String[] mTitles = {"课程任务", "课程简介"};
	private ArrayList<View> mViews = new ArrayList<>();
	private ArrayList<View> mTaskViews = new ArrayList<>();
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	/**
	 * Screen size in pixels, read once in initVideo. Portrait sizes the player container w by
	 * adjusted_h, and landscape uses h by w.
	 */
	int w = 0;
	int h = 0;
	/**
	 * w divided by 16/9, rounded up; for example w = 1080 gives 607.5, which becomes 608.
	 */
	int adjusted_h = 0;

	private static final String TAG = "VideoECNewActivity";
	/**
	 * Holds at most one live schedule, because both create methods cancel the old Timer before
	 * replacing it. It is also cancelled in onPause, onDestroy, requestVideo and onPrepared.
	 */
	private Timer timer;
	/**
	 * Attachment link of the selected video, passed to videoView.setVid and to the first-start
	 * view.
	 */
	private String value;
	/**
	 * Set from each submit reply. A timer tick or final submit is sent only when currentTimes has
	 * reached it, and its starting 0 lets any non-negative position pass until a reply raises it.
	 */
	private int longestViewTimes;

	private User user;

	private String attachmentId;
	private PolyvPlayerFirstStartView playerFirstStartView = null;
	/**
	 * Created in initVideo. onVideoClick calls setParam on it, so initVideo must have run before
	 * any node click is handled.
	 */
	MediaController mediaController;
	/**
	 * Last playback position in milliseconds read from the player, sent as "currentTimes".
	 */
	private int currentTimes = 0;
	/**
	 * Not assigned anywhere else in this class, so it stays "". It is passed to setParam and gates
	 * the toast in failResponse.
	 */
	private String courseCardId = "";//当前课程任务卡

	/**
	 * Built once in init and reused whenever a clicked node has no files; onItemClick(Object, int)
	 * dismisses it.
	 */
	private AlertView alert;

	/**
	 * 播放模式
	 */
	public enum PlayMode {
		landScape(3),
		portrait(4),
		;

		private final int code;

		private PlayMode(final int theCode) {
			this.code = theCode;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Maps 3 to landScape and 4 to portrait. Any other code returns null, and initVideo then
		 * finishes the activity.
		 */
		public static PlayMode getPlayMode(int playMode) {
			PlayMode type = null;
			switch (playMode) {
				case 3:
					type = landScape;
					break;
				case 4:
					type = portrait;
					break;
			}
			return type;
		}
	}

	public enum PlayType {
		vid(1),
		url(2),
		;

		private final int code;

		private PlayType(final int theCode) {
			this.code = theCode;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Maps 1 to vid and 2 to url. Any other code returns null, which initVideo treats as a
		 * missing source.
		 */
		public static PlayType getPlayType(int playType) {
			PlayType type = null;
			switch (playType) {
				case 1:
					type = vid;
					break;
				case 2:
					type = url;
					break;
			}
			return type;
		}
	}

	@Override
	public int layoutID() {
		return R.layout.video_open_course_new;
	}

	/**
	 * Order matters here. Views and adapters are built first, and setIntro runs before initData
	 * because it sets executeCourseId, which the chapter request sends. initVideo comes last and
	 * creates mediaController.
	 */
	@Override
	public void init() {
		httpUtils = new MyHttpUtils(this);

		titleColor.setBackgroundColor(getResources().getColor(R.color.font_white));
		tvTitle.setTextColor(getResources().getColor(R.color.primary_black));
		tvTitle.setText("课程详情");
		ivBack.setOnClickListener(this);
		ivBack.setImageResource(R.mipmap.back);

		// 1.77777778 is 16/9, so the placeholder image keeps the same shape as the player
		// container.
		Utils.setRatio(1.77777778f, videoPlace);

		setSwipeBackEnable(false); // 禁止滑动关闭

		LayoutInflater inflater = this.getLayoutInflater();
		// Inflated without a parent; the pager adapters attach these views in instantiateItem.
		view1 = inflater.inflate(R.layout.execute_course_task, null);
		viewPagerTask = (MyViewPager) view1.findViewById(R.id.view_pager_task);
		view1child1 = inflater.inflate(R.layout.open_course_list, null);
		view1child2 = inflater.inflate(R.layout.execute_course_task_list, null);
		mTaskViews.add(view1child1);
		mTaskViews.add(view1child2);
		chapterList = (XListView) view1child1.findViewById(R.id.list_view);
		setChapterList();
		taskList = (ExpandableListView) view1child2.findViewById(R.id.list_view_task);
		setExpandableList();
		RelativeLayout chapterTitleRL = (RelativeLayout) view1child2.findViewById(R.id.chapter_title_rl);
		chapterTitle = (TextView) view1child2.findViewById(R.id.chapter_title);
		chapterTitleRL.setOnClickListener(this);
		view2 = inflater.inflate(R.layout.execute_course_task_intro, null);

		mViews.add(view1);
		mViews.add(view2);
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], 0, 0) {
			});
		}
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		tab.setTabData(mTabEntities);
		tab.setOnTabSelectListener(this);
		viewPager.addOnPageChangeListener(this);

		// The inner pager gets its own adapter over mTaskViews, separate from the outer tab pager.
		viewPagerTask.setAdapter(new MyTaskPagerAdapter());

		alert = new AlertView("提示", "此课时没有视频信息", null, null, new String[]{"确定"},
				this, AlertView.Style.Alert, this);

		setIntro();

		initData();
		initVideo();
	}

	/**
	 * The same list instance is shared with ChapterAdapter. successfulResponse clears and refills
	 * it rather than replacing it, so the adapter keeps seeing the data.
	 */
	private 	ArrayList ecChapters = new ArrayList();

	private void setChapterList() {
		chapterList.setPullRefreshEnable(false);
		chapterList.setPullLoadEnable(false, 4);
		chapterAdapter = new ChapterAdapter(this, ecChapters);
		chapterList.setAdapter(chapterAdapter);
		chapterList.setOnItemClickListener(this);
	}


	/**
	 * Shared with ChapterChildAdapter in the same way: the list is cleared and refilled in place
	 * and never reassigned.
	 */
	private ArrayList chapterChildren = new ArrayList();

	private void setExpandableList() {
		chapterChildAdapter = new ChapterChildAdapter(this, chapterChildren);
		taskList.setItemsCanFocus(true);
		taskList.setAdapter(chapterChildAdapter);
		// When a group of type 1 expands, every other group is collapsed, so at most one is open
		// after that expand. The adapter is told which position is expanded.
		taskList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int count = taskList.getExpandableListAdapter().getGroupCount();
				EcChapterChild chapterChild = (EcChapterChild)chapterChildren.get(groupPosition);
				if (chapterChild.getEcChapterChildType() == 1) {
					for (int i = 0; i < count; i++) {
						if (i != groupPosition) {
							taskList.collapseGroup(i);
						}
					}
				}
				chapterChildAdapter.setExpandPos(groupPosition);
			}
		});
		taskList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// -1 tells the adapter that no group is expanded.
				chapterChildAdapter.setExpandPos(-1);
			}
		});
		// Lesson type 1 is a video and is played only when the node type is 2; type 3 opens the
		// first file. Returning false leaves ExpandableListView's own expand and collapse handling
		// in place.
		taskList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				EcChapterChild chapterChild = (EcChapterChild)chapterChildren.get(groupPosition);
				int ecLessonType = chapterChild.getEcLessonType();
				if (ecLessonType == 1) {//视频
					if (chapterChild.getEcChapterChildType() == 2) {//节点层
						if (chapterChild.getVideoFiles1().size() > 0) {
							ecLessonId = chapterChild.getEcChapterChildId();
							attachmentId = chapterChild.getVideoFiles1().get(0).getAttachmentId();
							value = chapterChild.getVideoFiles1().get(0).getAttachmentLink();
							videoView.setVid(value);
							rl.setVisibility(View.VISIBLE);
						} else {
							alert.show();
						}
						// Runs even when the alert was shown, so the selection and controller
						// parameters move to this node although no new vid was set.
						onVideoClick(groupPosition, -1);
					}
				} else if (ecLessonType == 3) {//其他文件
					if (chapterChild.getVideoFiles1().size() > 0) {
						Files file = chapterChild.getVideoFiles1().get(0);
						Intent intent = new Intent(VideoExecuteCourseNewActivity.this, OtherFileActivity.class);
						// The file is passed as its toString text, which OtherFileActivity must
						// read back from the "file" extra.
						intent.putExtra("file", file.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, 0);
					} else {
						alert.show();
					}
				} else {
					Log.w(TAG, "onGroupClick ecLessonType: " + ecLessonType);
				}
				return false;
			}
		});
		// Same flow as a group click, but it reads the lesson at childPosition and its
		// getVideoFiles2 list, and it has no node-type check.
		taskList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			                            int childPosition, long id) {
				EcChapterChild chapterChild = (EcChapterChild)chapterChildren.get(groupPosition);
				int ecLessonType = chapterChild.getEcLessons().get(childPosition).getEcLessonType();
				if (ecLessonType == 1) {//视频
					if (chapterChild.getEcLessons().get(childPosition).getVideoFiles2().size() > 0) {
						ecLessonId = chapterChild.getEcLessons().get(childPosition).getEcLessonId();
						attachmentId = chapterChild.getEcLessons().get(childPosition).getVideoFiles2().get(0).getAttachmentId();
						value = chapterChild.getEcLessons().get(childPosition).getVideoFiles2().get(0).getAttachmentLink();
						videoView.setVid(value);
						rl.setVisibility(View.VISIBLE);
					} else {
						alert.show();
					}
					onVideoClick(groupPosition, childPosition);
				}else if (ecLessonType == 3) {//其他文件
					if (chapterChild.getEcLessons().get(childPosition).getVideoFiles2().size() > 0) {
						Files file = chapterChild.getEcLessons().get(childPosition).getVideoFiles2().get(0);
						Intent intent = new Intent(VideoExecuteCourseNewActivity.this, OtherFileActivity.class);
						intent.putExtra("file", file.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, 0);
					} else {
						alert.show();
					}
				} else {
					Log.w(TAG, "onChildClick ecLessonType: " + ecLessonType);
				}
				return false;
			}
		});
	}

	/**
	 * Records the group and child so successfulResponse can restore the highlight when the same
	 * chapter is loaded again; child -1 marks a group-level node. stopPosition is zeroed so
	 * onPrepared does not seek the new video to the old video's position. chapterIdOnshow
	 * remembers which chapter the playing node came from.
	 */
	private void onVideoClick(int group, int child) {
		chapterChildAdapter.setSelection(group, child);
		groupPos = group;
		childPos = child;
		stopPosition = 0;
		chapterIdOnshow = ecChapterId;
		mediaController.setParam(longestViewTimes, ecLessonId, courseCardId, 999, attachmentId);
	}

	/**
	 * Missing "course" extra leaves the intro texts empty and executeCourseId null.
	 */
	private void setIntro() {
		executeCourse = (ExecuteCourse) getIntent().getSerializableExtra("course");
		if (executeCourse != null) {
			executeCourseId = executeCourse.getExecuteCourseId();
			TextView title = (TextView) view2.findViewById(R.id.ecTitle);
			TextView teacherName = (TextView) view2.findViewById(R.id.teacherName);
			TextView desc = (TextView) view2.findViewById(R.id.desc);

			title.setText(executeCourse.getEcTitle());
			teacherName.setText(executeCourse.getTeacherName());
			desc.setText(executeCourse.getPcDesc());
		}
	}


	/**
	 * Fires at once and then every 120000 ms on the Timer's own thread. Each tick reads the
	 * position and submits it if it has reached longestViewTimes. The log shows whole intervals,
	 * for example 250000 ms / 120000 = 2.
	 */
	private void createTimerTwoMinus(){
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentTimes = videoView.getCurrentPosition();
				Log.i("CreateTimerTwoMinus", "run: Activity: CreateTimerTwoMinus count :" + currentTimes / 120000);
				if (longestViewTimes <= currentTimes) {
					requestVideoViewTimeData();
				}
			}
		}, 0, 120 * 1000);
	}

	/**
	 * The period is 20% of the duration, so a 60000 ms video ticks every 12000 ms, about five
	 * times. Timer.schedule rejects a period of 0 or less, which happens when the duration cast to
	 * int is below 1, for example under 5 ms.
	 */
	private void createTimerTwentyPercent() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentTimes = videoView.getCurrentPosition();
				Log.i("CreateTimerTwenty", "run: Activity: createTimerTwentyPercent :" + currentTimes / 6000);
				if (longestViewTimes <= currentTimes) {
					requestVideoViewTimeData();
				}
			}
		}, 0, (int)(videoView.getDuration() * 0.2));
	}

	/**
	 * Sizes the container, configures the player and its gesture, ad, subtitle and controller
	 * callbacks, applies the fixed play mode, and then either starts playback or prepares the
	 * first-start view depending on startNow.
	 */
	private void initVideo() {
		Point point = new Point();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getSize(point);
		w = point.x;
		h = point.y;

		float ratio = 16.0f / 9.0f;
		adjusted_h = (int) Math.ceil((w) / ratio);

		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		// Stays hidden until a video node click sets it to VISIBLE.
		rl.setVisibility(View.INVISIBLE);

		// The codes are fixed at 4 and 1, so this resolves to portrait with vid, and the null
		// branch below is not reached with these values.
		PlayMode playMode = PlayMode.getPlayMode(4);
		final PlayType playType = PlayType.getPlayType(1);

		if (playMode == null || playType == null) {
			// 直接返回
			Log.e(TAG, "Null Data Source");
			this.finish();
			return;
		}
		videoView.setMediaBufferingIndicator(progressBar);//缓冲
		videoView.setOpenTeaser(true);//片头
		videoView.setOpenAd(true);//广告
		videoView.setOpenQuestion(true);//打点问答
		videoView.setOpenSRT(true);//字幕
		videoView.setNeedGestureDetector(true);//手势控制
		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

		// On each prepare it restores the scale layout and seeks to stopPosition if one was saved.
		// When startNow is false it pauses, shows the first-start view and cancels the timer; the
		// duration check below still runs after that.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
				if (stopPosition > 0) {
					Log.d(TAG, "seek to stopPosition:" + stopPosition);
					videoView.seekTo(stopPosition);
				}
				if (!startNow) {
					videoView.pause(true);
					if (playType == PlayType.vid) {
						if (value != null) {
							playerFirstStartView.show(rl, value);
						}
						Log.e("value", value);
					}
					if (timer != null) {
						timer.cancel();
					}
				}
				if (attachmentId != null) {
					// Under two minutes the twenty-percent timer is used, for example 90000 ms
					// gives 18000 ms ticks; otherwise the 120 s timer is used, for example for
					// 300000 ms.
					if (videoView.getDuration() < 120 * 1000) {
						createTimerTwentyPercent();
					} else {
						createTimerTwoMinus();
					}
				}
				String msg = String.format("是否在线播放 %b", !videoView.isLocalPlay());
				Log.d(TAG, msg);
				Toast.makeText(VideoExecuteCourseNewActivity.this, msg,
						Toast.LENGTH_SHORT);
			}
		});
		videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
			@Override
			public void onStatus(int status) {

			}
		});
		videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
			@Override
			public boolean onVideoPlayError(IjkVideoView.ErrorReason reason) {
				return false;
			}
		});
		// Shows the remaining ad seconds in videoAdCountDown during the countdown and hides the
		// label when the ad ends.
		videoView.setOnAdvertisementCountDownListener(new IjkVideoView.OnAdvertisementCountDownListener() {
			@Override
			public void onEnd() {
				videoAdCountDown.setVisibility(View.GONE);
			}

			@Override
			public void onCountDown(int time) {
				videoAdCountDown.setText(String.format("广告也精彩：%d秒", time));
				videoAdCountDown.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {

			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onCompletion() {
				mediaController.setProgressMax();
			}
		});
		videoView.setOnVideoSRTListener(new IjkVideoView.OnVideoSRTListener() {
			@Override
			public void onVideoSRT(PolyvSRTItemVO libSRTItemVO) {
				// A null item clears the text but keeps the view visible; onReset is what hides
				// it.
				if (libSRTItemVO == null) {
					srtTextView.setText("");
				} else {
					srtTextView.setText(libSRTItemVO.getSubTitle());
				}
				srtTextView.setVisibility(View.VISIBLE);
			}
		});
		videoView.setClick(new IjkVideoView.Click() {
			@Override
			public void callback(boolean left, boolean right) {
				mediaController.toggleVisiblity();
			}
		});
		videoView.setLeftUp(new IjkVideoView.LeftUp() {
			@Override
			public void callback(boolean left, boolean right) {
				Log.d(TAG, String.format("LeftUp %b %b brightness %d", left, right, videoView.getBrightness()));
				// Steps of 5 clamped to 0..100; for example 98 becomes 103 and is clamped to 100.
				int brightness = videoView.getBrightness() + 5;
				if (brightness > 100) {
					brightness = 100;
				}
				videoView.setBrightness(brightness);
			}
		});
		videoView.setLeftDown(new IjkVideoView.LeftDown() {
			@Override
			public void callback(boolean left, boolean right) {
				Log.d(TAG, String.format("LeftDown %b %b brightness %d", left, right, videoView.getBrightness()));
				int brightness = videoView.getBrightness() - 5;
				if (brightness < 0) {
					brightness = 0;
				}
				videoView.setBrightness(brightness);
			}
		});
		videoView.setRightUp(new IjkVideoView.RightUp() {
			@Override
			public void callback(boolean left, boolean right) {
				Log.d(TAG, String.format("RightUp %b %b volume %d", left, right, videoView.getVolume()));
				// Steps of 10 clamped to 0..100; for example 5 becomes -5 and is clamped to 0.
				int volume = videoView.getVolume() + 10;
				if (volume > 100) {
					volume = 100;
				}
				videoView.setVolume(volume);
			}
		});
		videoView.setRightDown(new IjkVideoView.RightDown() {
			@Override
			public void callback(boolean left, boolean right) {
				Log.d(TAG, String.format("RightDown %b %b volume %d", left, right, videoView.getVolume()));
				int volume = videoView.getVolume() - 10;
				if (volume < 0) {
					volume = 0;
				}
				videoView.setVolume(volume);
			}
		});
		videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
			@Override
			public void callback(boolean left, boolean right) {
				Log.d(TAG, String.format("SwipeLeft %b %b", left, right));
			}
		});
		videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
			@Override
			public void callback(boolean left, boolean right) {
				Log.d(TAG, String.format("SwipeRight %b %b", left, right));
			}
		});

		// controller
		mediaController = new MediaController(this, false);
		mediaController.setIjkVideoView(videoView);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		// Each callback switches to the other orientation: onPortrait calls changeToLandscape and
		// onLandscape calls changeToPortrait.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}
		});
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(final int layout) {
				// The layout change and its toast are posted to the UI thread through
				// runOnUiThread.
				VideoExecuteCourseNewActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						videoView.setVideoLayout(layout);
						switch (layout) {
							case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
								Toast.makeText(VideoExecuteCourseNewActivity.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT).show();
								break;
							case IjkVideoView.VIDEO_LAYOUT_SCALE:
								Toast.makeText(VideoExecuteCourseNewActivity.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
								break;
							case IjkVideoView.VIDEO_LAYOUT_STRETCH:
								Toast.makeText(VideoExecuteCourseNewActivity.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
								break;
							case IjkVideoView.VIDEO_LAYOUT_ZOOM:
								Toast.makeText(VideoExecuteCourseNewActivity.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				});
			}
		});
		mediaController.setOnResetViewListener(new MediaController.OnResetViewListener() {
			@Override
			public void onReset() {
				srtTextView.setVisibility(View.GONE);
			}
		});
		// Keeps startNow in step with the controller, so onPrepared decides between auto-play and
		// a paused first-start view.
		mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNow() {
			@Override
			public void onUpdate(boolean isStartNow) {
				VideoExecuteCourseNewActivity.this.startNow = isStartNow;
			}
		});

		// With the fixed portrait mode this calls changeToPortrait, which also reads a
		// stopPosition from the player before any video is loaded.
		switch (playMode) {
			case landScape:
				changeToLandscape();
				break;
			case portrait:
				changeToPortrait();
				break;
		}

		// On the call from init, value is still null because only the node click handlers assign
		// it, so nothing is loaded here.
		switch (playType) {
			case vid:
				if (value != null) {
					videoView.setVid(value);
				}
				break;
			case url:
				progressBar.setVisibility(View.GONE);
				if (value != null) {
					videoView.setVideoPath(value);
				}
				break;
		}

		// startNow is true by field initializer, so init takes this branch unless the controller
		// has changed it.
		if (startNow) {
			// 视频开始播放
			videoView.start();
			if (attachmentId != null) {
				if (videoView.getDuration() < 120 * 1000) {
					createTimerTwentyPercent();
				} else {
					createTimerTwoMinus();
				}
			}
		} else {
			// The first-start view is created only once, only in vid mode and only when playback
			// is not started at once. Its start button starts the video and picks the timer by
			// duration.
			if (playType == PlayType.vid && playerFirstStartView == null) {
				//配置播放器启动首播放界面
				playerFirstStartView = new PolyvPlayerFirstStartView(this);
				playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
					@Override
					public void onClickStart() {
						videoView.start();
						playerFirstStartView.hide();
						if (attachmentId != null) {
							if (videoView.getDuration() < 120 * 1000) {
								createTimerTwentyPercent();
							} else {
								createTimerTwoMinus();
							}
						}
					}
				});
			}
		}
	}

	private void initData() {
		getEcChaptersForMobile();
	}

	/**
	 * finish does not end this method, so the position is read and the final submit sent after it
	 * is called.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				currentTimes = videoView.getCurrentPosition();
				requestVideo();
				overridePendingTransition(0, R.anim.right_out);
				break;
			// Returns the inner pager to the chapter list page, index 0.
			case R.id.chapter_title_rl:
				viewPagerTask.setCurrentItem(0, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Chapter last clicked in the list; sent with the child-node request and compared with
	 * chapterIdOnshow when the reply arrives.
	 */
	private String ecChapterId;
	private String ecLessonId;

	/**
	 * The user is loaded lazily from MyDbUtils, and user.userId is read directly, so a stored user
	 * is required. A JSONException is only logged, and the request is still sent with the keys
	 * that were added.
	 */
	private void getEcChaptersForMobile() {
		JSONObject requestParam = new JSONObject();
		if (user == null) {
			user = MyDbUtils.getUser();
		}
		try {
			requestParam.put("memberId", user.userId);
			requestParam.put("executeCourseId", executeCourseId);
			requestParam.put("inquireType", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getEcChaptersForMobile", requestParam);
	}

	/**
	 * Same shape as the chapter request but keyed by ecChapterId with inquireType 1. The reply
	 * switches the inner pager to the child list.
	 */
	private void getEcChaptersChildNodeForMobile() {
		JSONObject requestParam = new JSONObject();
		if (user == null) {
			user = MyDbUtils.getUser();
		}
		try {
			requestParam.put("memberId", user.userId);
			requestParam.put("ecChapterId", ecChapterId);
			requestParam.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getEcChaptersChildNodeForMobile", requestParam);
	}

	/**
	 * Can be called from the Timer thread as well as the UI thread. The request is sent only when
	 * both ecLessonId and attachmentId are set; the reply updates longestViewTimes.
	 */
	private void requestVideoViewTimeData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		if (user == null) {
			user = MyDbUtils.getUser();
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("currentTimes", currentTimes);
			requestParam.put("ecLessonId", ecLessonId);
			requestParam.put("attachmentId", attachmentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ecLessonId != null && attachmentId != null) {
			httpUtils.getDataByJSONObject("submitEcVideoViewTimeForMobile", requestParam);
		}
	}

	/**
	 * Final submit when leaving. It stops the timer and sends only if a video was selected and the
	 * position reached longestViewTimes; for example longestViewTimes 300000 with currentTimes
	 * 200000 sends nothing.
	 */
	public void requestVideo() {
		if (timer != null) {
			timer.cancel();
		}
		if (attachmentId != null && longestViewTimes <= currentTimes) {
			requestVideoViewTimeData();
		}
	}


	@Override
	public void successfulResponse(String action, JsonObject response) {
		switch (action) {
			case "getEcChaptersForMobile":
				JsonArray dataArray = response.getAsJsonArray("ecChapters");
				// The list is cleared before the refill, so a reply without "ecChapters" leaves it
				// empty.
				ecChapters.clear();
				if (dataArray != null) {
					for (int i = 0; i < dataArray.size(); i ++) {
						EcChapter object = Utils.jsonToObject(
								dataArray.get(i).getAsJsonObject().toString(),
								EcChapter.class);
						ecChapters.add(object);
					}
				}
				chapterAdapter.notifyDataSetChanged();
				break;
            case "getEcChaptersChildNodeForMobile":
                JsonArray childDataArray = response.getAsJsonArray("ecChapterChildren");
                chapterChildren.clear();
                // Index of the first type-1 node, which is expanded automatically; for example
                // types [2, 1, 1] give 1.
                int expandPos = -1;
                if (childDataArray != null) {
                    for (int i = 0; i < childDataArray.size(); i ++) {
                        EcChapterChild object = Utils.jsonToObject(
                                childDataArray.get(i).getAsJsonObject().toString(),
                                EcChapterChild.class);
                        if (object.getEcChapterChildType() == 1 && expandPos == -1) {
                            expandPos = i;
                        }
                        chapterChildren.add(object);
                    }
                }
				if (expandPos != -1) {
					taskList.expandGroup(expandPos);
				}
				// The previous highlight is restored only when this chapter is the one the playing
				// node came from; otherwise the selection is cleared. chapterIdOnshow starts as
				// "", so this equals call has a non-null receiver.
				if (chapterIdOnshow.equals(ecChapterId)) {
					chapterChildAdapter.setSelection(groupPos, childPos);
				} else {
					chapterChildAdapter.setSelection(-1, -1);
				}
                viewPagerTask.setCurrentItem(1, true);
                break;
			case "submitEcVideoViewTimeForMobile":
				// Stored for the next comparison in the timer tasks and in requestVideo.
				longestViewTimes = response.get("longestViewTimes").getAsInt();
				break;
		}
	}

	@Override
	public void reLoginResponse() {

	}

	@Override
	public void errorResponse(VolleyError error) {

	}
	/**
	 * The toast is shown only for the "getCourseForMobile" action and only while courseCardId is
	 * null or empty.
	 */
	@Override
	public void failResponse(String action, JsonObject response) {
		if (courseCardId == null || courseCardId.equals("")) {
			switch (action) {
				case "getCourseForMobile":
					showToast("网络加载失败，课程将不统计，请重新进入页面");
					break;
			}
		}
	}

	/**
	 * The position is read before destroy, because the player cannot report it afterwards;
	 * requestVideo then sends the final submit.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (videoView != null) {
			currentTimes = videoView.getCurrentPosition();
			videoView.destroy();
		}
		if (playerFirstStartView != null) {
			playerFirstStartView.hide();
		}
		requestVideo();
	}

	/**
	 * Releases the player, hides the first-start view and stops the timer, so no tick reads a
	 * destroyed player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			videoView.destroy();
		}
		if (playerFirstStartView != null) {
			playerFirstStartView.hide();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Resets the video layout, hides the controller, and re-lays out the first-start view if it is
	 * showing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		mediaController.hide();
		if (playerFirstStartView != null && playerFirstStartView.isShowing()) {
			playerFirstStartView.hide();
			playerFirstStartView.refresh();
		}
	}

	// 横竖屏控制逻辑
	@ViewInject(R.id.title_bar)
	private RelativeLayout titleBar;

	/**
	 * Milliseconds saved on each orientation switch and zeroed for each new video; onPrepared
	 * seeks to it when it is above 0.
	 */
	private int stopPosition = 0;
	/**
	 * Default true means auto-play; the controller can change it through OnUpdateStartNow.
	 */
	private boolean startNow = true;

	/**
	 * 旋转到横屏模式
	 */
	public void changeToLandscape() {
		// Uses the stored width and height swapped, so the container fills the screen after
		// rotation. The position is saved first so a re-prepare can seek back to it.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				h, w);
		rl.setLayoutParams(p);
		stopPosition = videoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		titleBar.setVisibility(View.GONE);
	}

	/**
	 * 旋转到竖屏模式
	 */
	public void changeToPortrait() {
		// Restores the 16:9 portrait container and shows the title bar again.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				w, adjusted_h);
		rl.setLayoutParams(p);
		stopPosition = videoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Ticks start again only when a timer is created anew, in onPrepared or in the first-start
	 * callback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			videoView.pause();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * onPageSelected and onTabSelect mirror each other, so swiping the pager and tapping a tab
	 * keep the same index.
	 */
	@Override
	public void onPageSelected(int position) {
		tab.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabSelect(int position) {
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onTabReselect(int position) {

	}

	/**
	 * Reloads the chapter list; the reply clears and refills ecChapters.
	 */
	@Override
	public void onRefresh() {
		getEcChaptersForMobile();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Position 0 is ignored and the rest are offset by one, so position 3 maps to ecChapters index
	 * 2. A chapter with hasChildNode 0 shows a toast instead of sending a request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.list_view:
				if (position == 0) {

				} else {
					EcChapter ecChapter = (EcChapter)ecChapters.get(position - 1);
					chapterTitle.setText(ecChapter.getEcChapterTitle());
					ecChapterId = ecChapter.getEcChapterId();
					if (ecChapter.getHasChildNode() != 0) {
						getEcChaptersChildNodeForMobile();
					} else {
						showToast("没有子节点");
					}
				}
				break;
		}
	}

	/**
	 * AlertView 按钮点击回调
	 */
	@Override
	public void onItemClick(Object o, int position) {
		// The alert has a single button, so any position simply dismisses it.
		alert.dismiss();
	}

	/**
	 * Serves the fixed views in mViews, attaching and detaching them by position; a page matches
	 * its object by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	/**
	 * Same pattern over mTaskViews for the inner pager.
	 */
	private class MyTaskPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mTaskViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mTaskViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mTaskViews.get(position));
			return mTaskViews.get(position);
		}
	}

	/**
	 * Chapter of the node that was last played; it starts as "" so successfulResponse can call
	 * equals on it safely.
	 */
	private String chapterIdOnshow = "";
	private int selected = 1;
	/**
	 * -1 means no selection; these hold the group and child last passed to onVideoClick.
	 */
	private int groupPos = -1;
	private int childPos = -1;
}
