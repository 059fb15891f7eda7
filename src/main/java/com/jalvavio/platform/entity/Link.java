/*
 * Maps one link, with its id, ref, title, type and href, to the Link table, with a unique index on
 * linkId created after the table, and GameEvents holds these records in its links list.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="Link",execAfterTableCreated="CREATE UNIQUE INDEX index_links "+
		"ON Link(linkId)")
public class Link extends EntityBase{

	@Column(column = "linkId")
	public String linkId;
	@Column(column = "ref")
	public String ref;
	@Column(column = "title")
	public String title;
	@Column(column = "type")
	public String type;
	@Column(column = "href")
	public String href;
	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// type and href are Strings but print without quotes, unlike linkId, ref and title, so a
		// null href shows as href=null.
		return "Link{" +
				"linkId='" + linkId + '\'' +
				", ref='" + ref + '\'' +
				", title='" + title + '\'' +
				", type=" + type +
				", href=" + href +
				'}';
	}
	public void setHref(String href) {
		this.href = href;
	}
	public String getLinkId() {
		return linkId;
	}
	public String getRef() {
		return ref;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getHref() {
		return href;
	}
	
}
