/*
 * Holds one user's weekly driving report as eighteen String values: speed, mileage, hundred and
 * driving-time groups that each have a week and a rank field, plus totals, average fuel use and a
 * logo. Every field is read and written only through its own getter and setter, with no parsing,
 * so numbers and chart data stay as text.
 */
package com.ralbelia.model;

/*
 * 周报詳情
 */
public class WeeklyJson {
    /**
     * Rank values are Strings, so comparing them as text puts "10" before "9"; parse them to
     * numbers before sorting or comparing.
     */
    private String personalTopSpeedWeek;      //最高車速周
    private String personalSpeedRank;      //车速排名
    private String personalTopSpeed;      //最高车速
    /**
     * personalTopSpeedFloat and personalTopMileageFloat each hold their chart series as a single
     * string, and this class neither splits nor validates it.
     */
    private String personalTopSpeedFloat;      //最高车速半年图表数据
    private String personalMileageRank;     //行驶里程排名
    private String personalTopMileageWeek;     //连续无重大事故行驶里程最多周
    private String personalTopMileage;     //连续无重大事故行驶里程最多
    private String personalTopMileageFloat;     //連續無重大事故行使里程半年数据

    private String personalHundredRank;     //百公里排名
    /**
     * personalHundredTime and personalHundredWeek pair with personalHundredRank above, following
     * the week-and-rank grouping of the other metrics.
     */
    private String personalHundredTime;
    private String personalHundredWeek;

    private String personalTopTimeWeek;     //驾驶时间最长周
    private String personalTopTime;     //驾驶时间最长
    private String personalTimeRank;     //驾驶时间排名

    /**
     * Average fuel use, the totals and the logo are single values with no week or rank companion.
     */
    private String personalWeekAvgOilConsum;     //周平均油耗
    private String personalTotalTime;     //总共驾驶时间
    private String personalTotalMileage;     //总共行驶里程
    private String personalUserLogo;     //头像

    /**
     * No field has an initialiser, so every getter returns null for a field whose setter has not
     * been called.
     */
    public String getPersonalTopSpeedWeek() {
        return personalTopSpeedWeek;
    }

    /**
     * Setters accept any string, including null or empty, and store it unchanged.
     */
    public void setPersonalTopSpeedWeek(String personalTopSpeedWeek) {
        this.personalTopSpeedWeek = personalTopSpeedWeek;
    }

    public String getPersonalSpeedRank() {
        return personalSpeedRank;
    }

    public void setPersonalSpeedRank(String personalSpeedRank) {
        this.personalSpeedRank = personalSpeedRank;
    }

    public String getPersonalTopSpeed() {
        return personalTopSpeed;
    }

    public void setPersonalTopSpeed(String personalTopSpeed) {
        this.personalTopSpeed = personalTopSpeed;
    }

    public String getPersonalTopSpeedFloat() {
        return personalTopSpeedFloat;
    }

    public void setPersonalTopSpeedFloat(String personalTopSpeedFloat) {
        this.personalTopSpeedFloat = personalTopSpeedFloat;
    }

    public String getPersonalMileageRank() {
        return personalMileageRank;
    }

    public void setPersonalMileageRank(String personalMileageRank) {
        this.personalMileageRank = personalMileageRank;
    }

    public String getPersonalTopMileageWeek() {
        return personalTopMileageWeek;
    }

    public void setPersonalTopMileageWeek(String personalTopMileageWeek) {
        this.personalTopMileageWeek = personalTopMileageWeek;
    }

    public String getPersonalTopMileage() {
        return personalTopMileage;
    }

    public void setPersonalTopMileage(String personalTopMileage) {
        this.personalTopMileage = personalTopMileage;
    }

    public String getPersonalTopMileageFloat() {
        return personalTopMileageFloat;
    }

    public void setPersonalTopMileageFloat(String personalTopMileageFloat) {
        this.personalTopMileageFloat = personalTopMileageFloat;
    }

    public String getPersonalHundredRank() {
        return personalHundredRank;
    }

    public void setPersonalHundredRank(String personalHundredRank) {
        this.personalHundredRank = personalHundredRank;
    }

    public String getPersonalHundredTime() {
        return personalHundredTime;
    }

    public void setPersonalHundredTime(String personalHundredTime) {
        this.personalHundredTime = personalHundredTime;
    }

    public String getPersonalHundredWeek() {
        return personalHundredWeek;
    }

    public void setPersonalHundredWeek(String personalHundredWeek) {
        this.personalHundredWeek = personalHundredWeek;
    }

    public String getPersonalTopTimeWeek() {
        return personalTopTimeWeek;
    }

    public void setPersonalTopTimeWeek(String personalTopTimeWeek) {
        this.personalTopTimeWeek = personalTopTimeWeek;
    }

    public String getPersonalTopTime() {
        return personalTopTime;
    }

    public void setPersonalTopTime(String personalTopTime) {
        this.personalTopTime = personalTopTime;
    }

    public String getPersonalTimeRank() {
        return personalTimeRank;
    }

    public void setPersonalTimeRank(String personalTimeRank) {
        this.personalTimeRank = personalTimeRank;
    }

    /**
     * Getters and setters follow the field order with one pair per field, so a new field needs its
     * own pair added here.
     */
    public String getPersonalWeekAvgOilConsum() {
        return personalWeekAvgOilConsum;
    }

    public void setPersonalWeekAvgOilConsum(String personalWeekAvgOilConsum) {
        this.personalWeekAvgOilConsum = personalWeekAvgOilConsum;
    }

    /**
     * personalTotalTime and personalTotalMileage are independent of the weekly maximums above;
     * nothing derives one from the other.
     */
    public String getPersonalTotalTime() {
        return personalTotalTime;
    }

    public void setPersonalTotalTime(String personalTotalTime) {
        this.personalTotalTime = personalTotalTime;
    }

    public String getPersonalTotalMileage() {
        return personalTotalMileage;
    }

    public void setPersonalTotalMileage(String personalTotalMileage) {
        this.personalTotalMileage = personalTotalMileage;
    }

    /**
     * The logo is stored as given; this class neither loads nor checks it.
     */
    public String getPersonalUserLogo() {
        return personalUserLogo;
    }

    public void setPersonalUserLogo(String personalUserLogo) {
        this.personalUserLogo = personalUserLogo;
    }
}
