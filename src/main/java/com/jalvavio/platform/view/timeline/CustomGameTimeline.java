/*
 * Shows a game's stage timeline as a list that measures itself to full height instead of
 * scrolling. The list is backed by a CustomTimelineAdapter. setGameProcessSecondList stores the
 * type, context and stage seconds, then init styles the list and builds a new adapter from them.
 * The three stage setters forward a position to that adapter, so they work only after
 * setGameProcessSecondList has run, because before that the adapter field is null.
 */
package com.jalvavio.platform.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.GameProcessSecond;

public class CustomGameTimeline extends ListView {

    private GameProcessSecond gameProcessSecond;
    private CustomTimelineAdapter timelineAdapter;
    private Context context;
    private int type;

    public CustomGameTimeline(Context context) {
        super(context);
    }

    public CustomGameTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGameTimeline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every item is shown (no scrolling)
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    private void init(){
        setCacheColorHint(getResources().getColor(R.color.primary_transparent));
        setDivider(null);
        setSelector(getResources().getDrawable(R.drawable.game_control_selector));
        // Each call replaces the adapter, so a stage set earlier is dropped and the new adapter
        // starts at -1.
        timelineAdapter = new CustomTimelineAdapter(type, context, gameProcessSecond);
        setAdapter(timelineAdapter);
    }

    public void setGameProcessSecondList(int type, Context mContext, GameProcessSecond gameProcessSecond){
        this.type = type;
        this.context = mContext;
        this.gameProcessSecond = gameProcessSecond;
        init();
    }

    public void setStageNotStarted(){
        // Integer.MIN_VALUE is below every position, so all rows draw as pending.
        timelineAdapter.setCurrentStage(Integer.MIN_VALUE);
    }

    public void setCurrentStage(double current_stage){
        timelineAdapter.setCurrentStage(current_stage);
    }

    public void setStageAlreadyOver(){
        // Integer.MAX_VALUE is above every position, so all rows draw as done.
        timelineAdapter.setCurrentStage(Integer.MAX_VALUE);
    }

}
