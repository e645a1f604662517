/*
 * Wraps the full scoreboard: data holds a DataBean whose full_score lists InningModel entries,
 * each with its batting side, total and batsmen.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import java.util.List;

public class MatchFullScoreResponseModel extends AppBaseResponseModel {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<InningModel> full_score;

        public List<InningModel> getFull_score() {
            return full_score;
        }
    }

}
