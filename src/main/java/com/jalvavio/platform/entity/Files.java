/*
 * Persistent description of one attachment, mapped by xUtils DbUtils annotations onto the Files
 * table, with a unique index on attachmentId created after the table. Lesson and chapter records
 * hold lists of these. Its toString leaves out the class name, so those lists print compactly.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Files", execAfterTableCreated = "CREATE UNIQUE INDEX index_files ON Files(attachmentId)")
public class Files extends EntityBase {
    /**
     * Unique key: the index rejects a second row with the same non-null attachmentId, while nulls
     * do not collide in SQLite.
     */
    @Column(column = "attachmentId")
    public String attachmentId;
    @Column(column = "attachmentName")
    public String attachmentName;
    @Column(column = "attachmentLink")
    public String attachmentLink;
    /**
     * Duration as a whole number of seconds that stays 0 when never set; a 90-second clip stores
     * 90.
     */
    @Column(column = "attachmentSeconds")
    public int attachmentSeconds;
    /**
     * Both type fields are free text, and no set of allowed values is checked here.
     */
    @Column(column = "attachmentMajorType")
    public String attachmentMajorType;
    @Column(column = "attachmentType")
    public  String attachmentType;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentLink() {
        return attachmentLink;
    }

    public void setAttachmentLink(String attachmentLink) {
        this.attachmentLink = attachmentLink;
    }

    public int getAttachmentSeconds() {
        return attachmentSeconds;
    }

    public void setAttachmentSeconds(int attachmentSeconds) {
        this.attachmentSeconds = attachmentSeconds;
    }

    public String getAttachmentMajorType() {
        return attachmentMajorType;
    }

    public void setAttachmentMajorType(String attachmentMajorType) {
        this.attachmentMajorType = attachmentMajorType;
    }

    public String getAttachmentType() {
        return attachmentType;
    }


    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    @Override
    public String toString() {
        // Prints, for example, {attachmentId='a1', attachmentName='intro', ...}; a null string
        // shows as null inside the quotes.
        return "{" +
                "attachmentId='" + attachmentId + '\'' +
                ", attachmentName='" + attachmentName + '\'' +
                ", attachmentLink='" + attachmentLink + '\'' +
                ", attachmentSeconds=" + attachmentSeconds +
                ", attachmentMajorType='" + attachmentMajorType + '\'' +
                ", attachmentType='" + attachmentType + '\'' +
                '}';
    }
}
