/*
 * Binds a list of CommentaryModel entries to a RecyclerView with two row kinds: single-ball rows
 * and over-summary rows. When loadMore is set, a trailing load-more row is added after the last
 * entry. getViewType picks the kind per position, getViewHolder inflates the matching layout, and
 * each holder's setData fills it from list. Over rows look up the team short name and player names
 * through getTeamMap and getPlayersMap; both return null here, so those names are left empty.
 */
package com.app.ui.main.cricket.mycontest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CommentaryModel;
import com.app.model.MatchPlayerModelCommentary;
import com.app.model.TeamModel;
import com.base.BaseRecycleAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentaryAdapter extends AppBaseRecycleAdapter {
    public static final int VIEW_TYPE_BALL = 1;
    public static final int VIEW_TYPE_OVER = 2;
    /**
     * Only needs to differ from the other two types; getViewHolder maps any unknown type to the
     * load-more row.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 404;
    /**
     * When true, one extra footer row sits at position list.size(), just past the data.
     */
    private boolean loadMore = false;
    Context context;
    List<CommentaryModel> list;

    public CommentaryAdapter(Context context, List<CommentaryModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The footer slot is always index list.size(): with 10 entries, turning loadMore on inserts
     * position 10 and turning it off removes it.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        if (this.list == null) return;
        if (this.loadMore) {
            notifyItemInserted(list.size());
        } else {
            notifyItemRemoved(list.size());
        }
    }

    /**
     * With a null list the result is unused, since getDataCount reports 0 rows. Position
     * list.size() can only be reached when the footer is present.
     */
    @Override
    public int getViewType(int position) {
        if (this.list == null) {
            return VIEW_TYPE_BALL;
        } else {
            if (loadMore && position == list.size()) {
                return VIEW_TYPE_LOAD_MORE;
            } else {
                if (list.get(position).isOverEvent()) {
                    return VIEW_TYPE_OVER;
                } else {
                    return VIEW_TYPE_BALL;
                }
            }
        }
    }

    /**
     * Adds one row for the footer: 10 entries with loadMore on gives 11.
     */
    @Override
    public int getDataCount() {
        if (this.list == null) {
            return 0;
        } else {
            int itemCount = list.size();
            if (loadMore) {
                itemCount++;
            }
            return itemCount;
        }
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE_BALL == viewType) {
            return new ViewHolder(inflateLayout(R.layout.item_commentary_adapter));
        } else if (VIEW_TYPE_OVER == viewType) {
            return new ViewHolderOver(inflateLayout(R.layout.item_commentary_over_adapter));
        } else {
            return new BaseRecycleAdapter.LoadMoreViewHolder(inflateLayout(R.layout.item_load_more_adapter));
        }
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return null;
    }

    /**
     * Holder for a single-ball row: score, over.ball text and commentary line.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        CardView cv_data;
        TextView tv_score, tv_overball, tv_commentary;

        public ViewHolder(View view) {
            super(view);
            cv_data = (CardView) view.findViewById(R.id.cv_data);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_overball = (TextView) view.findViewById(R.id.tv_overball);
            tv_commentary = (TextView) view.findViewById(R.id.tv_commentary);
        }

        /**
         * The score background is picked by the first flag that matches, in the order six, four,
         * wicket, no run. A ball flagged as both four and wicket therefore gets the four
         * background.
         */
        @Override
        public void setData(int pos) {
            int position = pos;
            final CommentaryModel model = list.get(position);
            if (model != null) {

                tv_score.setText(model.getScore());
                tv_overball.setText(model.getOverBallText());
                tv_commentary.setText(model.getCommentary());

                if(model.isSix()) {
                    tv_score.setBackgroundResource(R.drawable.bg_commentary_six);
                } else if(model.isFour()) {
                    tv_score.setBackgroundResource(R.drawable.bg_commentary_four);
                } else if(model.isWicket()) {
                    tv_score.setBackgroundResource(R.drawable.bg_commentary_wicket);
                } else if(model.isNoRun()) {
                    tv_score.setBackgroundResource(R.drawable.bg_commentary_norun);
                } else {
                    tv_score.setBackgroundResource(R.drawable.bg_commentary_default);
                }

            }

        }

        /**
         * The clicked position is taken from the view's Integer tag and passed to
         * performItemClick.
         */
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            performItemClick(position, v);
        }
    }

    /**
     * Returns null here; ViewHolderOver checks for null before using the result.
     */
    public HashMap<Integer, TeamModel> getTeamMap() {
        return null;
    }

    public HashMap<Integer, MatchPlayerModelCommentary> getPlayersMap() {
        return null;
    }

    /**
     * Holder for an over summary: over score, batting team, over number, up to two batsmen and one
     * bowler.
     */
    private class ViewHolderOver extends BaseRecycleAdapter.BaseViewHolder {

        CardView cv_data;
        TextView tv_score, tv_team_name, tv_over_number;
        LinearLayout ll_bat1, ll_bat2, ll_bowl1;
        TextView tv_bat1, tv_bat1_value, tv_bat2, tv_bat2_value, tv_bowl1, tv_bowl1_value;

        public ViewHolderOver(View view) {
            super(view);

            cv_data = (CardView) view.findViewById(R.id.cv_data);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
            tv_over_number = (TextView) view.findViewById(R.id.tv_over_number);

            ll_bat1 = (LinearLayout) view.findViewById(R.id.ll_bat1);
            tv_bat1 = (TextView) view.findViewById(R.id.tv_bat1);
            tv_bat1_value = (TextView) view.findViewById(R.id.tv_bat1_value);

            ll_bat2 = (LinearLayout) view.findViewById(R.id.ll_bat2);
            tv_bat2 = (TextView) view.findViewById(R.id.tv_bat2);
            tv_bat2_value = (TextView) view.findViewById(R.id.tv_bat2_value);

            ll_bowl1 = (LinearLayout) view.findViewById(R.id.ll_bowl1);
            tv_bowl1 = (TextView) view.findViewById(R.id.tv_bowl1);
            tv_bowl1_value = (TextView) view.findViewById(R.id.tv_bowl1_value);

        }

        @Override
        public void setData(int pos) {
            int position = pos;
            final CommentaryModel model = list.get(position);
            if (model != null) {

                tv_score.setText(model.getOverScore());

                HashMap<Integer, TeamModel> teamHashMap = CommentaryAdapter.this.getTeamMap();
                HashMap<Integer, MatchPlayerModelCommentary> playerHashMap = CommentaryAdapter.this.getPlayersMap();

                // The name is cleared when no match is found, so a recycled row does not keep a
                // previous team's name.
                if (teamHashMap != null && teamHashMap.containsKey(model.getBattingTeamId())) {
                    tv_team_name.setText(teamHashMap.get(model.getBattingTeamId()).getSort_name());
                } else {
                    tv_team_name.setText("");
                }

                tv_over_number.setText("Over : " + model.getOver());

                // The first entry of the batsmen array fills ll_bat1 and the second fills ll_bat2.
                // Each row is hidden when the array is null, too short, the entry is null, or
                // reading it throws JSONException. For example, an array of length 1 shows only
                // ll_bat1.
                JSONArray batsArray = model.getOverBatsArray();

                if (batsArray == null) {
                    CommentaryAdapter.this.updateViewVisibitity(ll_bat1, View.GONE);
                    CommentaryAdapter.this.updateViewVisibitity(ll_bat2, View.GONE);
                } else {
                    if (batsArray.length() > 0) {
                        try {
                            JSONObject batsJsonObject = batsArray.getJSONObject(0);
                            if (batsJsonObject != null) {
                                CommentaryAdapter.this.updateViewVisibitity(ll_bat1, View.VISIBLE);
                                // The id may be any JSON value; it is turned into a string and
                                // parsed to an int to match the map's keys. An unknown id leaves
                                // the name empty, but the row and its value are still shown.
                                if (playerHashMap != null && playerHashMap.containsKey(Integer.parseInt(batsJsonObject.get("batsman_id").toString()))) {
                                    tv_bat1.setText(playerHashMap.get(Integer.parseInt(batsJsonObject.get("batsman_id").toString())).getName());
                                } else {
                                    tv_bat1.setText("");
                                }
                                // The figures text comes from CommentaryModel.getBatValue applied
                                // to this array entry.
                                tv_bat1_value.setText(model.getBatValue(batsJsonObject));
                            } else {
                                CommentaryAdapter.this.updateViewVisibitity(ll_bat1, View.GONE);
                            }
                        } catch (JSONException ex) {
                            CommentaryAdapter.this.updateViewVisibitity(ll_bat1, View.GONE);
                        }
                    } else {
                        CommentaryAdapter.this.updateViewVisibitity(ll_bat1, View.GONE);
                    }

                    // Same steps as the first batsman, using index 1.
                    if (batsArray.length() > 1) {
                        try {
                            JSONObject batsJsonObject = batsArray.getJSONObject(1);
                            if (batsJsonObject != null) {
                                CommentaryAdapter.this.updateViewVisibitity(ll_bat2, View.VISIBLE);
                                if (playerHashMap != null && playerHashMap.containsKey(Integer.parseInt(batsJsonObject.get("batsman_id").toString()))) {
                                    tv_bat2.setText(playerHashMap.get(Integer.parseInt(batsJsonObject.get("batsman_id").toString())).getName());
                                } else {
                                    tv_bat2.setText("");
                                }
                                tv_bat2_value.setText(model.getBatValue(batsJsonObject));
                            } else {
                                CommentaryAdapter.this.updateViewVisibitity(ll_bat2, View.GONE);
                            }
                        } catch (JSONException ex) {
                            CommentaryAdapter.this.updateViewVisibitity(ll_bat2, View.GONE);

                        }
                    } else {
                        CommentaryAdapter.this.updateViewVisibitity(ll_bat2, View.GONE);
                    }
                }

                // Only the first bowler entry is used, filling ll_bowl1. It is hidden under the
                // same conditions as the batsmen rows.
                JSONArray bowlArray = model.getOverBowlsArray();

                if (bowlArray == null) {
                    CommentaryAdapter.this.updateViewVisibitity(ll_bowl1, View.GONE);
                } else {
                    if (bowlArray.length() > 0) {
                        try {
                            JSONObject bowlJsonObject = bowlArray.getJSONObject(0);
                            if (bowlJsonObject != null) {
                                CommentaryAdapter.this.updateViewVisibitity(ll_bowl1, View.VISIBLE);
                                // Matched by "bowler_id" the same way the batsmen are matched by
                                // "batsman_id".
                                if (playerHashMap != null && playerHashMap.containsKey(Integer.parseInt(bowlJsonObject.get("bowler_id").toString()))) {
                                    tv_bowl1.setText(playerHashMap.get(Integer.parseInt(bowlJsonObject.get("bowler_id").toString())).getName());
                                } else {
                                    tv_bowl1.setText("");
                                }
                                tv_bowl1_value.setText(model.getBowlerValue(bowlJsonObject));
                            } else {
                                CommentaryAdapter.this.updateViewVisibitity(ll_bowl1, View.GONE);
                            }
                        } catch (JSONException ex) {
                            CommentaryAdapter.this.updateViewVisibitity(ll_bowl1, View.GONE);
                        }
                    } else {
                        CommentaryAdapter.this.updateViewVisibitity(ll_bowl1, View.GONE);
                    }
                }
            }
        }

        /**
         * Same tag-based position lookup as the ball row holder.
         */
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            performItemClick(position, v);
        }
    }

}
