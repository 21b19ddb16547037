/*
 * Holds the data for one row of a list: its title, description, icon name, counter and flags for
 * how the row is shown. Each constructor fills a different subset of fields and leaves the rest at
 * their defaults. Which constructor made an item therefore decides what a list can read from it.
 */
package com.elvenix.hafidz.Table;

public class NavDrawerItem {

    private String title;
    private String desc;
    private String icon;
    /**
     * Starts as the text "0", so an item built without a count still returns a non-null count.
     */
    private String count = "0";
    // boolean to set visiblity of the counter
    private boolean isCounterVisible = false;
    private boolean isInfo;
    private boolean isHeader;
    private boolean isSpinner;
    private boolean isSelected;
    /**
     * No constructor sets this, so it stays 0 until setTypeList is called.
     */
    private int typeList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public NavDrawerItem(){}

    /**
     * Sets the description and the info flag; the counter stays hidden and count stays "0".
     */
    public NavDrawerItem(String title, String desc, String icon, boolean isHeader, boolean isinfo){
        this.title = title;
        this.desc = desc;
        this.icon = icon;
        this.isHeader = isHeader;
        this.isInfo = isinfo;
    }

    /**
     * Sets the counter fields and the header flag; desc stays null and isInfo stays false.
     */
    public NavDrawerItem(String title, String icon, boolean isCounterVisible, String count, boolean isHeader){
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
        this.isHeader = isHeader;
    }

    /**
     * Leaves title, icon and desc null; only the spinner flag is set.
     */
    public NavDrawerItem(boolean isSpinner){
        this.isSpinner = isSpinner;
    }

    public String getTitle(){
        return this.title;
    }

    public String getIcon(){
        return this.icon;
    }

    public String getCount(){
        return this.count;
    }

    public boolean getCounterVisibility(){
        return this.isCounterVisible;
    }


    public void setTitle(String title){
        this.title = title;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }

    public void setCount(String count){
        this.count = count;
    }

    public void setCounterVisibility(boolean isCounterVisible){
        this.isCounterVisible = isCounterVisible;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isSpinner() {
        return isSpinner;
    }

    public void setSpinner(boolean isSpinner) {
        this.isSpinner = isSpinner;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getTypeList() {
        return typeList;
    }

    public void setTypeList(int typeList) {
        this.typeList = typeList;
    }

    public boolean isInfo() {
        return isInfo;
    }

    public void setIsInfo(boolean isInfo) {
        this.isInfo = isInfo;
    }

}
