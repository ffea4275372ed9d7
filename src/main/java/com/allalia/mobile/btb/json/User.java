/*
 * Holds a user profile that Jackson fills from JSON: each setter carries a JsonProperty key, and
 * several keys differ from the field names (Accuracy, Number, Concount, Comcount,
 * Screennameencode). It extends the chat SDK's EMContact, and identity comes from the inherited
 * username rather than the ID field. That is what equals and hashCode compare. header and
 * unreadMsgCount hold list-display state and have no JSON key annotation.
 */
package com.allalia.mobile.btb.json;

import com.easemob.chat.EMContact;
import com.fasterxml.jackson.annotation.JsonProperty;

public class User extends EMContact{

    public String ID;
    public String UserName;
    public String UserPwd;
    public String Screenname;
    public String Profileimg;
    public String Email;
    public String Signname;
    public String F_A_Percent;// 准确率
    public String F_Count;// 关注数
    public String Article_Count;// 文章
    public String Comment_Count;// 评论
    public String Rownum;// 排名
    public String ScreenNameEncode;// URL编码后的S用户昵称




    public String getID() {
        return ID;
    }

    @JsonProperty("ID")
    public void setID(String iD) {
        ID = iD;
    }

    public String getUserName() {
        return UserName;
    }

    @JsonProperty("UserName")
    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    @JsonProperty("UserPwd")
    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }

    public String getScreenname() {
        return Screenname;
    }

    @JsonProperty("Screenname")

    public void setScreenname(String screenname) {
        Screenname = screenname;
    }

    public String getProfileimg() {
        return Profileimg;
    }

    @JsonProperty("Profileimg")

    public void setProfileimg(String profileimg) {
        Profileimg = profileimg;
    }

    public String getEmail() {
        return Email;
    }

    @JsonProperty("Email")

    public void setEmail(String email) {
        Email = email;
    }

    public String getSignname() {
        return Signname;
    }

    @JsonProperty("Signname")
    public void setSignname(String signname) {
        Signname = signname;
    }

    public String getF_A_Percent() {
        return F_A_Percent;
    }

    /**
     * The JSON key "Accuracy" feeds F_A_Percent. Binding depends on this exact string, not the
     * field name, so renaming the field alone does not change parsing.
     */
    @JsonProperty("Accuracy")
    public void setF_A_Percent(String f_A_Percent) {
        F_A_Percent = f_A_Percent;
    }

    public String getF_Count() {
        return F_Count;
    }

    /**
     * "Number" maps to F_Count, and below "Concount" maps to Article_Count and "Comcount" to
     * Comment_Count. Keep these pairs together when editing.
     */
    @JsonProperty("Number")
    public void setF_Count(String f_Count) {
        F_Count = f_Count;
    }

    public String getArticle_Count() {
        return Article_Count;
    }

    @JsonProperty("Concount")
    public void setArticle_Count(String article_Count) {
        Article_Count = article_Count;
    }

    public String getComment_Count() {
        return Comment_Count;
    }

    @JsonProperty("Comcount")
    public void setComment_Count(String comment_Count) {
        Comment_Count = comment_Count;
    }

    public String getRownum() {
        return Rownum;
    }

    @JsonProperty("Rownum")
    public void setRownum(String rownum) {
        Rownum = rownum;
    }


    public String getScreenNameEncode() {
        return ScreenNameEncode;
    }
    /**
     * The key is written in lower case, unlike the field ScreenNameEncode, so the annotation
     * decides the match.
     */
    @JsonProperty("Screennameencode")

    public void setScreenNameEncode(String screenNameEncode) {
        ScreenNameEncode = screenNameEncode;
    }



    /**
     * Not annotated like the profile fields above. They carry display state for the contact list.
     */
    public String header;
    public int unreadMsgCount;


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }


    @Override
    public int hashCode() {
        // Hashes only the inherited username, matching equals, so users with the same username but
        // different ID share a hash. A null username makes this throw NullPointerException.
        return 17 * getUsername().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof User)) {
            return false;
        }

        // Equality ignores ID and every profile field. Two objects with the same username are
        // equal, and a subclass instance can equal a plain User.
        return getUsername().equals(((User) o).getUsername());
    }

    @Override
    public String toString() {
        // nick and username are inherited from EMContact. The nickname is shown when set,
        // otherwise the username.
        return nick == null ? username : nick;
    }
}
