/*
 * Builds a fixed list of stage rows, each a name and a formatted time, from a GameProcessSecond.
 * Type 1 gives three rows and type 2 gives five. ListView draws the rows through getView, reusing
 * inflated views via a ViewHolder in the view tag. setStageStatus colours each row by comparing
 * its position with current_stage. setCurrentStage updates that value and asks the list to redraw,
 * while the stage list itself never changes after construction.
 */
package com.jalvavio.platform.view.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.GameProcessSecond;
import com.jalvavio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomTimelineAdapter extends BaseAdapter {

    private GameProcessSecond gameProcessSecond;
    private List<GameControlStage> gameControlStageList;
    private Context context;
    /**
     * String resources for the type 1 rows in display order, where index i matches case i in
     * initData.
     */
    private int[] yearArray = {R.string.game_control_ad
                                , R.string.game_control_first_choose_order
                                , R.string.game_control_second_choose_order};

    /**
     * The type 2 rows are four quarters followed by the year end, matched by index to the seconds
     * getters in initData.
     */
    private int[] quarterArray = {R.string.game_control_first_quarter
            , R.string.game_control_second_quarter
            , R.string.game_control_third_quarter
            , R.string.game_control_fourth_quarter
            , R.string.game_control_year_end};

    private int type;
    /**
     * Position of the highlighted stage, kept as a double and compared with int positions. The
     * starting -1 is below every position, so until setCurrentStage runs, all rows draw as
     * pending.
     */
    private double current_stage = -1;

    public CustomTimelineAdapter(int type, Context context, GameProcessSecond gameProcessSecond) {
        gameControlStageList = new ArrayList<>();
        this.type = type;
        this.context = context;
        this.gameProcessSecond = gameProcessSecond;
        initData(type);
    }

    /**
     * Runs once from the constructor and appends rows in array order, so a list position equals
     * the stage index.
     */
    private void initData(int type){
        if(type == 1){
            for(int i = 0; i < yearArray.length; i++){
                GameControlStage gameControlStage = new GameControlStage();
                gameControlStage.setStageName(context.getResources().getString(yearArray[i]));
                // The index picks the matching GameProcessSecond field, and Utils.getTimeBySeconds
                // turns its seconds into the display text.
                switch (i){
                    case 0:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getAdvertisingSeconds()));
                        break;
                    case 1:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getFirstOrderSeconds()));
                        break;
                    case 2:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getSecondOrderSeconds()));
                        break;
                    default:
                        break;
                }
                gameControlStageList.add(gameControlStage);
            }
        }else if(type == 2){
            for(int i = 0; i < quarterArray.length; i++){
                GameControlStage gameControlStage = new GameControlStage();
                gameControlStage.setStageName(context.getResources().getString(quarterArray[i]));
                switch (i){
                    case 0:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getFirstQuarterSeconds()));
                        break;
                    case 1:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getSecondQuarterSeconds()));
                        break;
                    case 2:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getThirdQuarterSeconds()));
                        break;
                    case 3:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getFourthQuarterSeconds()));
                        break;
                    case 4:
                        gameControlStage.setStageTime(Utils.getTimeBySeconds(gameProcessSecond.getEndSeconds()));
                    default:
                        break;
                }
                gameControlStageList.add(gameControlStage);
            }
        }else{
            // For any other type the list stays empty, so getCount returns 0 and the timeline
            // shows no rows.
            Toast.makeText(context, "type error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return gameControlStageList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameControlStageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which holds because the list is never reordered after
        // initData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when ListView offers no recycled row, and the ViewHolder stored in the tag
        // avoids repeated findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_process_second_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder item = (ViewHolder) convertView.getTag();
        final GameControlStage gameControlStage = gameControlStageList.get(position);
        // INVISIBLE keeps the line's space, so the first row lines up with the others while its
        // line is hidden.
        if(position == 0){
            item.line.setVisibility(View.INVISIBLE);
        }else{
            item.line.setVisibility(View.VISIBLE);
        }
        // Status depends only on current_stage, which is why setCurrentStage can restyle every row
        // by calling notifyDataSetChanged.
        setStageStatus(position, item);

        item.content.setText(gameControlStage.getStageName());
        item.time.setText(gameControlStage.getStageTime());
        return convertView;
    }
    private void setStageStatus(int position, ViewHolder item){
        // Rows before current_stage are done, the equal row is active, and later rows are pending.
        // With current_stage 1, row 0 is done, row 1 is active and labelled 2, and rows 2 and up
        // are pending. A fraction such as 1.5 leaves no active row, with rows 0 and 1 done. Each
        // branch sets the line colour, label and background because rows are recycled.
        if(position < current_stage){
            item.line.setBackgroundResource(R.color.primary_green);
            item.stage.setText("");
            item.stage.setBackgroundResource(R.mipmap.console_icon_cancel_n);
        }else if (position == current_stage){
            item.line.setBackgroundResource(R.color.primary_green);
            // Labels are 1-based, so position 0 shows 1.
            item.stage.setText(String.valueOf(position+1));
            item.stage.setTextColor(context.getResources().getColor(R.color.primary_white));
            item.stage.setBackgroundResource(R.drawable.game_control_green_shape);
        }else{
            item.line.setBackgroundResource(R.color.empty_hint_color);
            item.stage.setText(String.valueOf(position+1));
            item.stage.setTextColor(context.getResources().getColor(R.color.empty_hint_color));
            item.stage.setBackgroundResource(R.drawable.game_control_gray_shape);
        }
    }

    /**
     * CustomGameTimeline passes Integer.MIN_VALUE for not started and Integer.MAX_VALUE for
     * already over, which make every row pending or every row done.
     */
    public void setCurrentStage(double current_stage){
        this.current_stage = current_stage;
        notifyDataSetChanged();
    }

    /**
     * One row's label and formatted time, filled once in initData.
     */
    private class GameControlStage{
        private String stageName;
        private String stageTime;

        public GameControlStage() {
        }

        public String getStageName() {
            return stageName;
        }

        public void setStageName(String stageName) {
            this.stageName = stageName;
        }

        public String getStageTime() {
            return stageTime;
        }

        public void setStageTime(String stageTime) {
            this.stageTime = stageTime;
        }

        @Override
        public String toString() {
            return "GameControlStage{" +
                    "stageName='" + stageName + '\'' +
                    ", stageTime='" + stageTime + '\'' +
                    '}';
        }
    }

    /**
     * Holds a row's four views, looked up once at inflation and reused whenever the row is
     * recycled.
     */
    private class ViewHolder{
        private TextView stage;
        private TextView content;
        private  TextView time;
        private View line;

        public ViewHolder(View itemView) {
            line = itemView.findViewById(R.id.item_game_process_line);
            stage = (TextView) itemView.findViewById(R.id.item_game_process_stage);
            content = (TextView) itemView.findViewById(R.id.item_game_process_content);
            time = (TextView) itemView.findViewById(R.id.item_game_process_time);
        }
    }

}
