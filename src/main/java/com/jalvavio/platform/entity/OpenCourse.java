/*
 * Maps a row of the SQLite table open_course, holding an attachment link and a title, through
 * xUtils column annotations. A unique index on attachmentLink, created along with the table,
 * allows only one row per link, so the link serves as the key; toString prints both columns.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "open_course", execAfterTableCreated = "CREATE UNIQUE INDEX opencourse_index ON open_course(attachmentLink)")
public class OpenCourse  extends  EntityBase {

    @Column(column = "attachmentLink")
    public String attachmentLink;

    public String getAttachmentLink() {
        return attachmentLink;
    }

    public void setAttachmentLink(String attachmentLink) {
        this.attachmentLink = attachmentLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Column(column = "title")
    public String title;

    @Override
    public String toString() {
        return "OpenCourse{" +
                "attachmentLink='" + attachmentLink + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
