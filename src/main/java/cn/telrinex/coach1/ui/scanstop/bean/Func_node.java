/*
 * Holds one record of string properties as a mutable bean: each private field has its own getter
 * and setter, and toString prints every field by name. All instance fields start as empty strings
 * rather than null. No method validates, converts or relates one field to another, so callers read
 * and write the raw text. The static constant is a fixed comma-separated string, and no method in
 * this class reads it.
 */
package cn.telrinex.coach1.ui.scanstop.bean;

public class Func_node {
    /**
     * Four comma-separated numbers in one string. A caller testing membership has to split on
     * commas first, because String.contains on the whole value would also match fragments such as
     * "4" inside "40".
     */
    public static final String ZHUANCHENGFN = "37,40,41,42";

    /**
     * Every field starts as "", so a fresh or partly filled instance returns "" rather than null
     * from its getters. Only a setter called with null can make a getter return null.
     */
    private String FN_ID = "";
    private String FN_Name = "";
    private String FN_Name_En = "";
    private String FN_Nature = "";
    /**
     * GN_ID and GN_Name are separate strings with nothing keeping them in step, so setting one
     * leaves the other unchanged.
     */
    private String GN_ID = "";
    /**
     * Flag-like values such as this one and FN_OnOrOff are plain strings. Any text is accepted,
     * and no boolean conversion happens here.
     */
    private String FN_IsActive = "";
    private String FN_ArriveLine = "";
    private String FN_Creater = "";
    private String FN_Abbr = "";
    private String FN_Marks = "";
    /**
     * Dates and times in this class are plain strings with no parsing or format check, so their
     * format is whatever the setter received.
     */
    private String FN_CreatDate = "";
    private String FN_SpecNo = "";
    private String FN_XCArea = "";
    private String FN_XCTime = "";
    private String FN_Image = "";
    /**
     * Unlike the prefixed fields, its accessors are getPageInfo and setPageInfo, so name-based
     * mapping sees the property as pageInfo.
     */
    private String pageInfo = "";
    private String FN_Modifier = "";
    private String FN_ModifyTime = "";
    private String FN_Introduce = "";
    private String GN_Name = "";
    private String FN_ScenicSpots = "";
    private String FN_ScenicSpotsLogo = "";

    /**
     * These four are declared apart from the rest but behave the same way: they are empty by
     * default, stored and returned unchanged, and printed at the end of toString.
     */
    private String GN_Order = "";
    private String FN_Sort = "";
    private String FN_OnOrOff = "";
    private String FN_OffAbbr = "";

    /**
     * The sort value is text, so comparing two of these as strings puts "10" before "9". Numeric
     * ordering needs parsing first.
     */
    public String getFN_Sort() {
        return FN_Sort;
    }

    /**
     * Stores the argument unchanged, including null, which replaces the empty default; the other
     * setters do the same.
     */
    public void setFN_Sort(String FN_Sort) {
        this.FN_Sort = FN_Sort;
    }

    public String getGN_Order() {
        return GN_Order;
    }

    public void setGN_Order(String GN_Order) {
        this.GN_Order = GN_Order;
    }

    public String getFN_ID() {
        return FN_ID;
    }

    public void setFN_ID(String FN_ID) {
        this.FN_ID = FN_ID;
    }

    public String getFN_Name() {
        return FN_Name;
    }

    public void setFN_Name(String FN_Name) {
        this.FN_Name = FN_Name;
    }

    public String getFN_Name_En() {
        return FN_Name_En;
    }

    public void setFN_Name_En(String FN_Name_En) {
        this.FN_Name_En = FN_Name_En;
    }

    public String getFN_Nature() {
        return FN_Nature;
    }

    public void setFN_Nature(String FN_Nature) {
        this.FN_Nature = FN_Nature;
    }

    public String getGN_ID() {
        return GN_ID;
    }

    public void setGN_ID(String GN_ID) {
        this.GN_ID = GN_ID;
    }

    public String getFN_IsActive() {
        return FN_IsActive;
    }

    public void setFN_IsActive(String FN_IsActive) {
        this.FN_IsActive = FN_IsActive;
    }

    public String getFN_ArriveLine() {
        return FN_ArriveLine;
    }

    public void setFN_ArriveLine(String FN_ArriveLine) {
        this.FN_ArriveLine = FN_ArriveLine;
    }

    public String getFN_Creater() {
        return FN_Creater;
    }

    public void setFN_Creater(String FN_Creater) {
        this.FN_Creater = FN_Creater;
    }

    public String getFN_Abbr() {
        return FN_Abbr;
    }

    public void setFN_Abbr(String FN_Abbr) {
        this.FN_Abbr = FN_Abbr;
    }

    public String getFN_Marks() {
        return FN_Marks;
    }

    public void setFN_Marks(String FN_Marks) {
        this.FN_Marks = FN_Marks;
    }

    public String getFN_CreatDate() {
        return FN_CreatDate;
    }

    public void setFN_CreatDate(String FN_CreatDate) {
        this.FN_CreatDate = FN_CreatDate;
    }

    public String getFN_SpecNo() {
        return FN_SpecNo;
    }

    public void setFN_SpecNo(String FN_SpecNo) {
        this.FN_SpecNo = FN_SpecNo;
    }

    public String getFN_XCArea() {
        return FN_XCArea;
    }

    public void setFN_XCArea(String FN_XCArea) {
        this.FN_XCArea = FN_XCArea;
    }

    public String getFN_XCTime() {
        return FN_XCTime;
    }

    public void setFN_XCTime(String FN_XCTime) {
        this.FN_XCTime = FN_XCTime;
    }

    public String getFN_Image() {
        return FN_Image;
    }

    public void setFN_Image(String FN_Image) {
        this.FN_Image = FN_Image;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getFN_Modifier() {
        return FN_Modifier;
    }

    public void setFN_Modifier(String FN_Modifier) {
        this.FN_Modifier = FN_Modifier;
    }

    public String getFN_Introduce() {
        return FN_Introduce;
    }

    public void setFN_Introduce(String FN_Introduce) {
        this.FN_Introduce = FN_Introduce;
    }

    public String getFN_ModifyTime() {
        return FN_ModifyTime;
    }

    public void setFN_ModifyTime(String FN_ModifyTime) {
        this.FN_ModifyTime = FN_ModifyTime;
    }

    public String getGN_Name() {
        return GN_Name;
    }

    public void setGN_Name(String GN_Name) {
        this.GN_Name = GN_Name;
    }

    public String getFN_ScenicSpots() {
        return FN_ScenicSpots;
    }

    public void setFN_ScenicSpots(String FN_ScenicSpots) {
        this.FN_ScenicSpots = FN_ScenicSpots;
    }

    public String getFN_ScenicSpotsLogo() {
        return FN_ScenicSpotsLogo;
    }

    public void setFN_ScenicSpotsLogo(String FN_ScenicSpotsLogo) {
        this.FN_ScenicSpotsLogo = FN_ScenicSpotsLogo;
    }

    public String getFN_OnOrOff() {
        return FN_OnOrOff;
    }

    public void setFN_OnOrOff(String FN_OnOrOff) {
        this.FN_OnOrOff = FN_OnOrOff;
    }

    public String getFN_OffAbbr() {
        return FN_OffAbbr;
    }

    public void setFN_OffAbbr(String FN_OffAbbr) {
        this.FN_OffAbbr = FN_OffAbbr;
    }

    @Override
    public String toString() {
        // Builds one line naming each field with its value in single quotes, in declaration order.
        // An empty field prints as FN_Name='' and a null one as FN_Name='null'.
        return "Func_node{" +
                "FN_ID='" + FN_ID + '\'' +
                ", FN_Name='" + FN_Name + '\'' +
                ", FN_Name_En='" + FN_Name_En + '\'' +
                ", FN_Nature='" + FN_Nature + '\'' +
                ", GN_ID='" + GN_ID + '\'' +
                ", FN_IsActive='" + FN_IsActive + '\'' +
                ", FN_ArriveLine='" + FN_ArriveLine + '\'' +
                ", FN_Creater='" + FN_Creater + '\'' +
                ", FN_Abbr='" + FN_Abbr + '\'' +
                ", FN_Marks='" + FN_Marks + '\'' +
                ", FN_CreatDate='" + FN_CreatDate + '\'' +
                ", FN_SpecNo='" + FN_SpecNo + '\'' +
                ", FN_XCArea='" + FN_XCArea + '\'' +
                ", FN_XCTime='" + FN_XCTime + '\'' +
                ", FN_Image='" + FN_Image + '\'' +
                ", pageInfo='" + pageInfo + '\'' +
                ", FN_Modifier='" + FN_Modifier + '\'' +
                ", FN_ModifyTime='" + FN_ModifyTime + '\'' +
                ", FN_Introduce='" + FN_Introduce + '\'' +
                ", GN_Name='" + GN_Name + '\'' +
                ", FN_ScenicSpots='" + FN_ScenicSpots + '\'' +
                ", FN_ScenicSpotsLogo='" + FN_ScenicSpotsLogo + '\'' +
                ", GN_Order='" + GN_Order + '\'' +
                ", FN_Sort='" + FN_Sort + '\'' +
                ", FN_OnOrOff='" + FN_OnOrOff + '\'' +
                ", FN_OffAbbr='" + FN_OffAbbr + '\'' +
                '}';
    }
}
