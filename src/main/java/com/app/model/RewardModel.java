/*
 * Represents one reward: several ids, the deposit and bonus amounts it grants, a title and images,
 * creation and expiry timestamps, and three Y/N text flags (opened, claimed, contest result). The
 * derived methods combine these fields. isClaimAvailable needs a contest result, no earlier claim
 * and a non-empty reward. isRewardExpired compares a time the caller supplies with expiredAt, and
 * getMessage picks a hint text. isClaimProcessing is a separate flag changed only through its
 * setter. Amount and date text go through AppBaseModel's formatting helpers.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class RewardModel extends AppBaseModel {

    /**
     * Primitive ids and times default to 0. An expiredAt of 0 means "no expiry" for both
     * getExpiredText and isRewardExpired.
     */
    long id,sportId,customerId,rewardId,expiredAt,createdAt;
    float depositAmount,bonusAmount;

    String title,image,isOpened,isClaimed,isContestResult;
    /**
     * Boxed Longs, so an absent series, match or contest id can stay null. getMessage checks
     * matchContestId for null before comparing it.
     */
    Long seriesId,matchUniqueId,matchContestId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSportId() {
        return sportId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Long getMatchUniqueId() {
        return matchUniqueId;
    }

    public void setMatchUniqueId(Long matchUniqueId) {
        this.matchUniqueId = matchUniqueId;
    }

    public Long getMatchContestId() {
        return matchContestId;
    }

    public void setMatchContestId(Long matchContestId) {
        this.matchContestId = matchContestId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(float depositAmount) {
        this.depositAmount = depositAmount;
    }

    public float getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(float bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(String isOpened) {
        this.isOpened = isOpened;
    }

    public String getIsClaimed() {
        return isClaimed;
    }

    public void setIsClaimed(String isClaimed) {
        this.isClaimed = isClaimed;
    }

    public String getIsContestResult() {
        return isContestResult;
    }

    public void setIsContestResult(String isContestResult) {
        this.isContestResult = isContestResult;
    }

    String imageThumb,imageLarge;
    /**
     * Holds a claim-in-progress state set by callers; nothing else in this class reads it.
     */
    boolean isClaimProcessing;

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public boolean isClaimProcessing() {
        return isClaimProcessing;
    }

    public void setClaimProcessing(boolean claimProcessing) {
        isClaimProcessing = claimProcessing;
    }

    public String getDepositAmountText() {
        return getFormattedAmount(getDepositAmount());
    }

    public String getBonusAmountText() {
        return getFormattedAmount(getBonusAmount());
    }

    public String getCreatedText(){
        return getFormatedDateString("dd-MM-yyyy hh:mm:ss a",getCreatedAt());
    }

    /**
     * Returns an empty string unless expiredAt is positive.
     */
    public String getExpiredText(){
        String date = "";
        if (getExpiredAt()>0){
            date = getFormatedDateString("dd MMM | hh:mm a",getExpiredAt());
        }
        return date;
    }

    public String getCreatedDateText(){
        return getFormatedDateString("dd-MM-yyyy",getCreatedAt());
    }

    public boolean isRewardOpened(){
        // The flag checks call equals on the raw field. Only an exact "Y" counts as true, and a
        // null flag throws NullPointerException.
        return getIsOpened().equals("Y");
    }

    public boolean isRewardClaimed(){
        return getIsClaimed().equals("Y");
    }

    public boolean isRewardContestResult(){
        return getIsContestResult().equals("Y");
    }

    /**
     * Example: contest result "Y", claimed "N", empty title and both amounts 0 makes isNoReward
     * true, so the claim is not available.
     */
    public boolean isClaimAvailable(){
        return isRewardContestResult() && !isRewardClaimed() && !isNoReward();
    }

    /**
     * A claimed reward is never expired. With expiredAt 1000 and the reward unclaimed, a date of
     * 1001 gives true, but 1000 gives false because the comparison is strict. The date must use
     * the same unit as expiredAt.
     */
    public boolean isRewardExpired(long date){
        return !isRewardClaimed() && (getExpiredAt() > 0 && date > getExpiredAt());
    }

    /**
     * Before the contest result is in, the waiting message wins even if matchContestId is set.
     * After it, a positive contest id gives the join message, and otherwise the result is empty.
     */
    public String getMessage(){
        String message = "";
        if (!isRewardContestResult()){
            message = "Claim available after match result";
        } else if (getMatchContestId()!=null && getMatchContestId() > 0){
            message = "Reward on contest join";
        }
        return message;
    }

    /**
     * True only when the title fails isValidString and both amounts are exactly 0.
     */
    public boolean isNoReward(){
        return !isValidString(getTitle()) && getDepositAmount() == 0 && getBonusAmount() == 0;
    }

    /**
     * Uses the same scaling as the prize text: 10,000,000 and up becomes Cr, 100,000 and up
     * becomes Lakh. For example, 150000 becomes 1.5 before formatting and gets " Lakh" appended,
     * while amounts below 100,000 stay unscaled.
     */
    public String getFormattedAmount(float amount){
        double value = amount;
        if (value >= 10000000) {
            return getValidDecimalFormat(value / 10000000).replaceAll("\\.00","")+" Cr";
        } else if (value >= 100000) {
            return getValidDecimalFormat(value / 100000).replaceAll("\\.00","")+" Lakh";
        } else{
            return getValidDecimalFormat(value).replaceAll("\\.00","");
        }
    }

}
