/*
 * Binds each ScoreboardRunningBallModal in the supplied list to a row that holds a single TextView
 * showing the ball's score text. The base adapter gets the row count from getDataCount and new
 * rows from getViewHolder, then calls setData with a position. setData picks the row's background
 * drawable from the ball's flags.
 */
package com.app.ui.main.cricket.mycontest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ScoreboardRunningBallModal;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class RunningOverBallAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<ScoreboardRunningBallModal> list;

    public RunningOverBallAdapter(Context context, List<ScoreboardRunningBallModal> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_running_over_ball_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so the adapter can be built before any balls exist and
        // simply shows no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * No extra space is added below the last row.
     */
    public int getLastItemBottomMargin() {
        return 0;
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_ball;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_ball = (TextView) itemView.findViewById(R.id.tv_ball);
        }

        @Override
        public void setData(int position) {
            try {
                ScoreboardRunningBallModal runningBallModal = list.get(position);
                tv_ball.setText(runningBallModal.getScore());
                // The flags are checked in a fixed order, so a ball flagged as both six and wicket
                // gets the six background. The default background is used only when none of the
                // four flags is set.
                if (runningBallModal.isSix()) {
                    tv_ball.setBackgroundResource(R.drawable.bg_commentary_six);
                } else if (runningBallModal.isFour()) {
                    tv_ball.setBackgroundResource(R.drawable.bg_commentary_four);
                } else if (runningBallModal.isWicket()) {
                    tv_ball.setBackgroundResource(R.drawable.bg_commentary_wicket);
                } else if (runningBallModal.isNoRun()) {
                    tv_ball.setBackgroundResource(R.drawable.bg_commentary_norun);
                } else {
                    tv_ball.setBackgroundResource(R.drawable.bg_commentary_default);
                }
            } catch (Exception e) {

            }
        }
    }
}
