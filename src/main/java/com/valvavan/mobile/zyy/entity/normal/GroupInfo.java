package com.valvavan.mobile.zyy.entity.normal;

/**
 * Describes where a list item sits inside its group, for the sticky section headers.
 */
public class GroupInfo {
    private int groupId;
    private String title;
    private int groupLength;
    private int position;

    public GroupInfo(int groupId, String title) {
        this.groupId = groupId;
        this.title = title;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupLength(int groupLength) {
        this.groupLength = groupLength;
    }

    /**
     * Position of the item inside its group, starting at 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFirstViewInGroup() {
        return position == 0;
    }

    public boolean isLastViewInGroup() {
        return position == groupLength - 1;
    }
}
