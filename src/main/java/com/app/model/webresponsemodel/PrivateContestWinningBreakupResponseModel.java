/*
 * Lists the ways a private contest's prize pool can be split. data holds the private contest
 * category and a list of WinnerBreakUpData, each with its id, how many ranks win and the per-rank
 * prizes in pre_rank. RankModel is a separate nested type for one rank or range with its amount.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseModel;
import com.app.appbase.AppBaseResponseModel;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestWinnerBreakUpModel;

import java.util.List;

public class PrivateContestWinningBreakupResponseModel extends AppBaseResponseModel {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        ContestCategoryModel private_contest_category;
        List<WinnerBreakUpData> winning_breakups;

        public ContestCategoryModel getPrivate_contest_category() {
            return private_contest_category;
        }

        public List<WinnerBreakUpData> getWinning_breakups() {
            return winning_breakups;
        }
    }

    /**
     * One way of splitting the prize pool, sent back as winning_breakup_id.
     */
    public static class WinnerBreakUpData {
        String id;
        /**
         * How many ranks win in this split; pre_rank spells out their prizes.
         */
        int total_winners;
        /**
         * Per-rank prizes are held as ContestWinnerBreakUpModel, not as the RankModel declared
         * below.
         */
        List<ContestWinnerBreakUpModel> pre_rank;

        public String getId() {
            return id;
        }

        public int getTotal_winners() {
            return total_winners;
        }

        public List<ContestWinnerBreakUpModel> getPre_rank() {
            return pre_rank;
        }
    }

    /** The prize of one rank or range of ranks ("2-10"). */
    public static class RankModel {
        String rank;
        double amount;

        public String getRank() {
            return rank;
        }

        public double getAmount() {
            return amount;
        }
    }

}
