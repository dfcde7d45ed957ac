/*
 * A plain mutable holder with a getter and setter for each field. GridViewAdapterAll reads title
 * and opimage for a service tile; GridViewAdapterLevelReport reads title as the level, opcode as
 * the member count, and users, active and deactive as display text.
 */
package com.mobile.androidapprecharge;

/** One tile of a grid: a service on the home screen, or a level of the team report. */
public class GridItem {
    private String title;
    /**
     * A drawable resource id, handed straight to setImageResource.
     */
    private int opimage;
    private String opcode;
    private String users;
    private String active;
    private String deactive;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOpimage() {
        return opimage;
    }

    public void setOpimage(int opimage) {
        this.opimage = opimage;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDeactive() {
        return deactive;
    }

    public void setDeactive(String deactive) {
        this.deactive = deactive;
    }
}
