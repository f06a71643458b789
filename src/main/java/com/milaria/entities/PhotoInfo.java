package com.milaria.entities;

/** One row of the gallery: a date header (type PhotoFragment.GROUP_TYPE, groupDate) or a photo (path, selected in edit mode). */
public class PhotoInfo {
    public int type;
    public long groupDate;
    public String path;
    public boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(long groupDate) {
        this.groupDate = groupDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
