/*
 * Plain serializable holder for a group's name, introduction text and a Date, with no JSON
 * annotations. The fields are public, so callers can also read and write them without the
 * accessors.
 */
package com.allalia.mobile.btb.json;

import java.io.Serializable;
import java.util.Date;

public class GroupInfoBean implements Serializable{
    public String GroupName;
    public String GroupIntroduction;
    public Date date;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupIntroduction() {
        return GroupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        GroupIntroduction = groupIntroduction;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
